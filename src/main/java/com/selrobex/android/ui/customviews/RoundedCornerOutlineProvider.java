package com.selrobex.android.ui.customviews;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outline provider whose mode and radius are fixed at construction; the outline is recomputed from
 * the view's current size on every call.
 */
final class RoundedCornerOutlineProvider extends ViewOutlineProvider {

    private final int mode;
    private final int radius;

    public RoundedCornerOutlineProvider(int mode, int radius) {
        this.mode = mode;
        this.radius = radius;
    }

    // Mode 0 rounds all corners, 1 only the top ones (bottom edge pushed past the view),
    // 2 only the bottom ones (top edge pushed past the view); any other mode is not rounded.
    @Override
    public void getOutline(View view, Outline outline) {
        // With a null view or outline the outline is left untouched.
        if (view == null || outline == null) {
            return;
        }

        switch (mode) {
            case 0:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                break;

            case 1:
                // For radius 16 on a 100x50 view, the rectangle spans 0..66 vertically, so the
                // bottom corners fall outside the view.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight()+radius, radius);
                break;

            case 2:
                outline.setRoundRect(0, 0 - radius, view.getWidth(), view.getHeight(), radius);
                break;

            default:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 0);
        }
    }
}
