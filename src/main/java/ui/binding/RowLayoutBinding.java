/*
 * Binds a row whose root is a ConstraintLayout. bind finds a title text, a subtitle text and an
 * icon image under the root, in that order, and stores them along with the root. The first lookup
 * that returns null ends the method with a NullPointerException naming that ID.
 */
package ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrobex.android.cores.core_common_components.FSImageView;

import com.selrobex.android.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RowLayoutBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    /**
     * Found under R.id.rowTitleText, which is a different ID from the R.id.titleText used by
     * ListScreenBinding.
     */
    public final TextView titleText;

    public final TextView subtitleText;

    public final FSImageView iconImage;

    /**
     * The same object as the root layout, because bind passes the cast root for both.
     */
    public final ConstraintLayout rowContainer;

    private RowLayoutBinding(
            ConstraintLayout rootLayout,
            TextView titleText,
            TextView subtitleText,
            FSImageView iconImage,
            ConstraintLayout rowContainer) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.rowContainer = rowContainer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static RowLayoutBinding bind(View rootView) {
        int resolvedId = R.id.rowTitleText;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, resolvedId);
        if (titleText != null) {
            resolvedId = R.id.rowSubtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, resolvedId);
            if (subtitleText != null) {
                // This is the same ID that CardLayoutBinding uses for its thumbnail.
                resolvedId = R.id.iconImage;
                FSImageView iconImage = (FSImageView) ViewBindings.findChildViewById(rootView, resolvedId);
                if (iconImage != null) {
                    // The root is cast twice, once for rowContainer and once for the root
                    // argument. Both end up as the same object, and a root that is not a
                    // ConstraintLayout throws ClassCastException.
                    ConstraintLayout rowContainer = (ConstraintLayout) rootView;
                    return new RowLayoutBinding(
                            (ConstraintLayout) rootView, titleText, subtitleText, iconImage, rowContainer);
                }
            }
        }
        // Example: if the subtitle is missing, resolvedId still holds R.id.rowSubtitleText and the
        // message ends with id/rowSubtitleText.
        int missingId = resolvedId;
        String missingName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
