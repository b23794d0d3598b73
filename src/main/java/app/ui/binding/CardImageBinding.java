/*
 * Wraps an already-inflated card layout whose root is a FrameLayout, resolving its required child
 * views by resource id once and exposing them as final fields. The only entry point is bind. It
 * looks the ids up in a fixed order inside a labeled block. The first lookup that returns null
 * breaks out with id still holding the failed id, which becomes the resource name in the thrown
 * message. There is no inflate method here, so callers must inflate the layout before binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

import com.selrobex.android.ui.customviews.RoundedCornerConstraintLayout;

public final class CardImageBinding implements ViewBinding {
    private final FrameLayout rootFrame;

    public final AppCompatImageView imageView;

    public final RoundedCornerConstraintLayout cardContainer;

    public final AppCompatImageView badgeIcon;

    public final TextView primaryText;

    public final TextView secondaryText;

    private CardImageBinding(@NonNull FrameLayout rootView,
                             @NonNull AppCompatImageView imageView,
                             @NonNull RoundedCornerConstraintLayout cardContainer,
                             @NonNull AppCompatImageView badgeIcon,
                             @NonNull TextView primaryText,
                             @NonNull TextView secondaryText) {
        this.rootFrame = rootView;
        this.imageView = imageView;
        this.cardContainer = cardContainer;
        this.badgeIcon = badgeIcon;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootFrame;
    }

    @NonNull
    public static CardImageBinding bind(@NonNull View rootView) {
        // Declared outside the block so that the last id assigned survives the break and
        // identifies the lookup that failed.
        int id;
        missingId: {
            id = R.id.imageView;
            // The generic result is cast to the local's declared type, so a view with this id but
            // a different class throws ClassCastException, not the missing-view error.
            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) break missingId;

            id = R.id.cardContainer;
            RoundedCornerConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
            if (cardContainer == null) break missingId;

            id = R.id.badgeIcon;
            AppCompatImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
            if (badgeIcon == null) break missingId;

            id = R.id.primaryText;
            TextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) break missingId;

            id = R.id.secondaryText;
            TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) break missingId;

            // The root cast runs only after every lookup passes, so a root that is not a
            // FrameLayout throws ClassCastException here instead.
            return new CardImageBinding((FrameLayout) rootView,
                    imageView,
                    cardContainer,
                    badgeIcon,
                    primaryText,
                    secondaryText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
