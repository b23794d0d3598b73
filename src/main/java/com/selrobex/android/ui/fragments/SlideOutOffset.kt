package com.selrobex.android.ui.fragments

/**
 * Slide target offset for the outgoing content - moves left
 */
object SlideOutOffset : (Int) -> Int {
    /**
     * Negative full width ends the content fully off-screen to the left, e.g. width 1080 gives
     * -1080.
     */
    override fun invoke(fullWidth: Int): Int = -fullWidth
}
