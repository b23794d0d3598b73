package com.selrobex.android;

/**
 * The listener for bounds changed events (for both x and y coordinates) of the view
 */
public interface BoundsListener {
    /**
     * Method to be executed with the new view bounds
     *
     * @param left the left view bounds to set
     * @param top the top view bounds to set
     * @param right the right view bounds to set
     * @param bottom the bottom view bounds to set
     */
    void onBoundsChanged(int left, int top, int right, int bottom);
}
