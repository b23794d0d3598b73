/*
 * Binds a RelativeLayout card to its title text, info text and info image, and exposes the root a
 * second time as rootContainer. bind looks up the three children in order and throws a
 * NullPointerException that names the first missing ID. With no inflate method here, callers bind
 * a view they already hold.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.selrobex.android.R;

public final class RelativeCardBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * The same object that getRoot returns. bind fills it by casting the root, not by an ID
     * lookup.
     */
    @NonNull
    public final RelativeLayout rootContainer;

    @NonNull
    public final TextView rowInfo;

    @NonNull
    public final ImageView rowInfoImage;

    @NonNull
    public final TextView rowTitle;

    private RelativeCardBinding(@NonNull RelativeLayout rootView,
                                @NonNull RelativeLayout rootContainer, @NonNull TextView rowInfo,
                                @NonNull ImageView rowInfoImage, @NonNull TextView rowTitle) {
        this.rootView = rootView;
        this.rootContainer = rootContainer;
        this.rowInfo = rowInfo;
        this.rowInfoImage = rowInfoImage;
        this.rowTitle = rowTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RelativeCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.row_info;
            TextView rowInfo = ViewBindings.findChildViewById(rootView, id);
            if (rowInfo == null) {
                break missingId;
            }

            id = R.id.row_info_image;
            ImageView rowInfoImage = ViewBindings.findChildViewById(rootView, id);
            if (rowInfoImage == null) {
                break missingId;
            }

            id = R.id.row_title;
            TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
            if (rowTitle == null) {
                break missingId;
            }

            // findChildViewById never returns the root, so the root is cast instead. A root that
            // is not a RelativeLayout throws ClassCastException here, after all three children
            // were found.
            RelativeLayout rootContainer = (RelativeLayout) rootView;

            return new RelativeCardBinding((RelativeLayout) rootView, rootContainer, rowInfo,
                rowInfoImage, rowTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
