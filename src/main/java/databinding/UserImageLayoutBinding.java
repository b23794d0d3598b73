/*
 * Holds typed references to the user_image_layout views: the FrameLayout root, exposed again as
 * imageContainer, and the userImage child. There is no inflate here. bind casts an existing view
 * to FrameLayout, and the constructor looks up userImage, throwing if it is absent.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;
import com.selrobex.android.gallery.CircleRemoteImageView;

/**
 * The user's photo (layout user_image_layout), included by the survey screens: its container and
 * the round remote image.
 */
public final class UserImageLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout imageContainer;

    @NonNull
    public final CircleRemoteImageView userImage;

    private UserImageLayoutBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        imageContainer = rootView;
        // A null result throws inside the constructor, so no binding ever holds a null userImage.
        userImage = rootView.findViewById(R.id.userImage);
        if (userImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.userImage)));
        }
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserImageLayoutBinding bind(@NonNull View rootView) {
        return new UserImageLayoutBinding((FrameLayout) rootView);
    }
}
