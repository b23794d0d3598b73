/*
 * Gives typed access to a blur overlay layout whose root is a ConstraintLayout holding a
 * LinearLayout and a RealtimeBlurView. bind looks up both children by ID and throws with the
 * resource name of the first one missing. It stores the root cast twice: as the private root
 * returned by getRoot, and as the public parentLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mmin18.widget.RealtimeBlurView;

import com.selrobex.android.R;

public final class BlurOverlayBinding implements ViewBinding {
    public final LinearLayout blurLayout;
    public final RealtimeBlurView blurView;
    public final ConstraintLayout parentLayout;
    private final ConstraintLayout root;

    private BlurOverlayBinding(ConstraintLayout root, LinearLayout blurLayout, RealtimeBlurView blurView, ConstraintLayout parentLayout) {
        this.root = root;
        this.blurLayout = blurLayout;
        this.blurView = blurView;
        this.parentLayout = parentLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * The cast of rootView to ConstraintLayout runs only after both children are found, so a root
     * of another type fails with ClassCastException rather than the missing-view error.
     */
    public static BlurOverlayBinding bind(View rootView) {
        int i = R.id.blur_layout;
        LinearLayout blurLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, i);
        if (blurLayout != null) {
            int i2 = R.id.blur_view;
            RealtimeBlurView blurView = (RealtimeBlurView) ViewBindings.findChildViewById(rootView, i2);
            if (blurView != null) {
                ConstraintLayout parentLayout = (ConstraintLayout) rootView;
                return new BlurOverlayBinding(parentLayout, blurLayout, blurView, parentLayout);
            }
            // Copies the failing ID into i so the message names blur_view, not blur_layout.
            i = i2;
        }
        String missingId = rootView.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
