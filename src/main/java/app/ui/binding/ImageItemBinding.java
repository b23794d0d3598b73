/*
 * Gives typed access to the five child views of the image_item layout, whose root is a
 * ConstraintLayout. inflate builds the layout and passes its root to bind. bind looks up image,
 * title, subtitle, icon and divider in that order and creates the binding only when all five are
 * present; otherwise the first missing id is reported in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

import com.selrobex.android.gallery.SquareRemoteImageView;

public final class ImageItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView icon;

    public final SquareRemoteImageView image;

    /**
     * Bound as a plain View, so a view of any class with the row_divider id passes the lookup.
     */
    public final View rowDivider;

    public final TextView subtitleText;

    public final TextView titleText;

    private ImageItemBinding(ConstraintLayout rootView, ImageView icon,
    SquareRemoteImageView image, View rowDivider, TextView subtitleText, TextView titleText) {
        this.rootView = rootView;
        this.icon = icon;
        this.image = image;
        this.rowDivider = rowDivider;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached and attaches by hand, so bind always receives the item root. parent must
     * be non-null when attachToParent is true.
     */
    public static ImageItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.image_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageItemBinding bind(View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // The lookup order differs from the constructor's parameter order. When several ids are
        // missing, image is reported first if it is among them, then title_text, and so on down
        // the list.
        missingId: {
            id = R.id.image;
            SquareRemoteImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.row_divider;
            View rowDivider = ViewBindings.findChildViewById(rootView, id);
            if (rowDivider == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all five lookups succeed, so a wrong
            // root type shows up as ClassCastException rather than as a missing-view error.
            return new ImageItemBinding((ConstraintLayout) rootView, icon, image, rowDivider,
                    subtitleText, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
