/*
 * Binds a card layout whose root is a ConstraintLayout. bind finds a thumbnail, a title and a
 * footer by ID, in that order, and keeps them in final fields. It throws a NullPointerException
 * naming the first ID whose lookup returns null.
 */
package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrobex.android.cores.core_common_components.FSImageView;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardLayoutBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final FSImageView thumbnail;

    public final TextView titleText;

    /**
     * The same object as the root layout, because bind passes the cast root for both.
     */
    public final ConstraintLayout cardContainer;

    public final TextView footerText;

    private CardLayoutBinding(
            ConstraintLayout rootLayout,
            FSImageView thumbnail,
            TextView titleText,
            ConstraintLayout cardContainer,
            TextView footerText) {
        this.rootLayout = rootLayout;
        this.thumbnail = thumbnail;
        this.titleText = titleText;
        this.cardContainer = cardContainer;
        this.footerText = footerText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static CardLayoutBinding bind(View rootView) {
        // The thumbnail uses R.id.iconImage, the same ID RowLayoutBinding uses for its icon.
        int viewId = R.id.iconImage;
        FSImageView thumbnail = (FSImageView) ViewBindings.findChildViewById(rootView, viewId);
        if (thumbnail != null) {
            viewId = R.id.cardTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, viewId);
            if (titleText != null) {
                // A root that is not a ConstraintLayout fails here with ClassCastException, not
                // with the missing-view message.
                ConstraintLayout container = (ConstraintLayout) rootView;
                viewId = R.id.cardFooterText;
                TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, viewId);
                if (footerText != null) {
                    return new CardLayoutBinding(container, thumbnail, titleText, container, footerText);
                }
            }
        }
        // viewId is reassigned before each lookup, so it names the one that failed. For example,
        // it names id/cardTitleText when the title is absent.
        String missingName = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
