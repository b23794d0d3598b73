/*
 * Default listener the overlay installs; it forwards to the interface's DefaultImpls, whose method
 * body is empty, so taps inside the highlighted area do nothing.
 */
package com.selrobex.android.ui.customviews;

import android.view.MotionEvent;

public final class DefaultHighlightedAreaListener implements FSTooltipOverlayView.HighlightedAreaClickedListener {
    @Override // com.selrobex.android.ui.customviews.FSTooltipOverlayView.HighlightedAreaClickedListener
    public void onHighlightedAreaClicked(MotionEvent motionEvent) {
        FSTooltipOverlayView.HighlightedAreaClickedListener.DefaultImpls.onHighlightedAreaClicked(this, motionEvent);
    }

    DefaultHighlightedAreaListener() {
    }
}
