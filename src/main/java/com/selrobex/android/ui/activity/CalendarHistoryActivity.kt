package com.selrobex.android.ui.activity

import android.os.Bundle

open class CalendarHistoryActivity : MemberNameCheckContract() {
    /**
     * Off here because this screen supplies its own slide-in on create and slide-out on back.
     */
    override val hasTransitionAnimation: Boolean
        get() = false

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(AppResources.AnimIds.stay, AppResources.AnimIds.slideOut)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(AppResources.AnimIds.slideIn, AppResources.AnimIds.stay)
        super.onCreate(savedInstanceState)
    }
}
