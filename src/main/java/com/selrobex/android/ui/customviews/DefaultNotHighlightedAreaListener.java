/*
 * Default listener the overlay installs; it forwards to the interface's DefaultImpls, whose method
 * body is empty, so taps outside the highlighted area do nothing.
 */
package com.selrobex.android.ui.customviews;

import android.view.MotionEvent;

public final class DefaultNotHighlightedAreaListener implements FSTooltipOverlayView.NotHighlightedAreaClickedListener {
    @Override // com.selrobex.android.ui.customviews.FSTooltipOverlayView.NotHighlightedAreaClickedListener
    public void onNotHighlightedAreaClicked(MotionEvent motionEvent) {
        FSTooltipOverlayView.NotHighlightedAreaClickedListener.DefaultImpls.onNotHighlightedAreaClicked(this, motionEvent);
    }

    DefaultNotHighlightedAreaListener() {
    }
}
