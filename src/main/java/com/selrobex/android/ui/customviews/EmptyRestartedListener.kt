/*
 * Default tour-action listener that does nothing when called.
 */
package com.selrobex.android.ui.customviews

class EmptyRestartedListener : FSEndOfTourView.OnUserTourListener {
    override fun onTourAction() {
        // no-op by default
    }
}
