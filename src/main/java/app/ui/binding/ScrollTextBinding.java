/*
 * Binds a TextView and a ScrollView found under any root View and keeps the root uncast. bind
 * finds text_tv, then text_scroll, and throws a NullPointerException that names the first one
 * missing. With no inflate method here, callers bind a view they already hold.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class ScrollTextBinding implements ViewBinding {
    /**
     * Typed as plain View, so bind needs no cast of the root and getRoot returns it as a View.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ScrollView textScroll;

    @NonNull
    public final TextView textTv;

    private ScrollTextBinding(@NonNull View rootView, @NonNull TextView textTv,
                              @NonNull ScrollView textScroll) {
        this.rootView = rootView;
        this.textTv = textTv;
        this.textScroll = textScroll;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.text_tv;
            TextView textTv = ViewBindings.findChildViewById(rootView, id);
            if (textTv == null) {
                break missingId;
            }

            id = R.id.text_scroll;
            // Each lookup searches all descendants of the root independently, so bind does not
            // require text_scroll to contain text_tv.
            ScrollView textScroll = ViewBindings.findChildViewById(rootView, id);
            if (textScroll == null) {
                break missingId;
            }

            return new ScrollTextBinding(rootView, textTv, textScroll);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
