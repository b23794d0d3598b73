/*
 * Calendar history screen that sets the parent's transition flag to false and plays its own
 * animations instead: slideIn/stay when created and stay/slideOut on back.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import com.selrobex.android.R

open class CalendarHistoryActivity : InjectedCalendarHistoryActivity() {
    override val hasTransitionAnimation: Boolean
        get() = false

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.stay, R.anim.slideOut)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the animation is pending when the base creation runs.
        overridePendingTransition(R.anim.slideIn, R.anim.stay)
        super.onCreate(savedInstanceState)
    }
}
