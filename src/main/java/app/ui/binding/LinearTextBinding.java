/*
 * Binds a LinearLayout root to its one required TextView, R.id.label. There is no inflate method,
 * so callers pass an existing view to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LinearTextBinding implements ViewBinding {
    public final LinearLayout container;
    public final TextView label;
    private final LinearLayout root;

    private LinearTextBinding(LinearLayout linearLayout, LinearLayout linearLayout2, TextView textView) {
        this.root = linearLayout;
        this.container = linearLayout2;
        this.label = textView;
    }

    @Override
    public LinearLayout getRoot() {
        return this.root;
    }

    public static LinearTextBinding bind(View view) {
        // The cast comes before the lookup, so a root of another type fails with
        // ClassCastException before the label check. The same object becomes both root and
        // container.
        LinearLayout linearLayout = (LinearLayout) view;
        int id = R.id.label;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
        if (textView != null) {
            return new LinearTextBinding(linearLayout, linearLayout, textView);
        }
        throw new NullPointerException("Missing required view with ID: "
            .concat(view.getResources().getResourceName(id)));
    }
}
