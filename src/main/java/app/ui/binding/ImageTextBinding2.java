/*
 * Gives typed access to the four child views of the image_text layout, two ImageViews and two
 * TextViews under a ConstraintLayout root. Both inflate overloads end in bind. bind resolves each
 * child by ID in a fixed order, then either builds the binding through the private constructor or
 * throws naming the first ID it could not find. Once bind returns, the binding holds only final
 * references and has no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

public final class ImageTextBinding2 implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final ImageView rightIcon;

    @NonNull
    public final TextView topText;

    @NonNull
    public final TextView bottomText;

    private ImageTextBinding2(@NonNull ConstraintLayout rootView, @NonNull ImageView leftIcon,
            @NonNull ImageView rightIcon, @NonNull TextView topText,
            @NonNull TextView bottomText) {
        this.rootView = rootView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.topText = topText;
        this.bottomText = bottomText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageTextBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is left detached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageTextBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so the view can be bound before it is attached. A
        // non-null parent still supplies layout params, and passing attachToParent true needs a
        // non-null parent for the addView below.
        View root = inflater.inflate(R.layout.image_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageTextBinding2 bind(@NonNull View rootView) {
        int id;
        // Each step writes its ID into id before searching, so a null result breaks out of the
        // block with id naming exactly the view that was not found.
        missingId: {
            id = R.id.icon_image;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.right_icon;
            ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = R.id.top_text;
            TextView topText = ViewBindings.findChildViewById(rootView, id);
            if (topText == null) {
                break missingId;
            }

            id = R.id.bottom_text;
            TextView bottomText = ViewBindings.findChildViewById(rootView, id);
            if (bottomText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a ConstraintLayout, and it
            // runs only once all four lookups have succeeded.
            return new ImageTextBinding2((ConstraintLayout) rootView, leftIcon, rightIcon, topText,
                    bottomText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
