/*
 * Tracks whether this spinner's dropdown is showing and reports each change to a single registered
 * listener. A click sets the open flag and notifies the listener before the platform shows the
 * dropdown. The closed callback fires when window focus comes back while the flag is set, or
 * whenever closeSpinner is called directly.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

class CustomSpinner : AppCompatSpinner {

    interface OnSpinnerEventsListener {
        fun onSpinnerOpened(spinner: AppCompatSpinner)
        fun onSpinnerClosed(spinner: AppCompatSpinner)
    }

    /**
     * Readable from outside but changed only by performClick and closeSpinner.
     */
    var isOpened = false
        private set
    private var spinnerEventsListener: OnSpinnerEventsListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Clears the flag and notifies the listener even if the spinner was not open, so outside
     * callers can use it to force the closed state.
     */
    fun closeSpinner() {
        isOpened = false
        spinnerEventsListener?.onSpinnerClosed(this)
    }

    // Regaining window focus while open means the dropdown has been dismissed
    override fun onWindowFocusChanged(hasBeenOpened: Boolean) {
        if (isOpened && hasBeenOpened) {
            closeSpinner()
        }
    }

    override fun performClick(): Boolean {
        isOpened = true
        spinnerEventsListener?.onSpinnerOpened(this)
        return super.performClick()
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    fun setSpinnerEventsListener(onSpinnerEventsListener: OnSpinnerEventsListener) {
        spinnerEventsListener = onSpinnerEventsListener
    }
}
