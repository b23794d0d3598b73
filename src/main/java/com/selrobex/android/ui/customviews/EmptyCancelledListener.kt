/*
 * Default cancel listener that ignores the tour-cancelled callback.
 */
package com.selrobex.android.ui.customviews

class EmptyCancelledListener : FSStartOfTourView.OnUserTourCancelledListener {
    override fun onTourCancelled() {
        // no-op by default
    }
}
