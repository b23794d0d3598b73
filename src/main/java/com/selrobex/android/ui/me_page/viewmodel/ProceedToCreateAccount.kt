/*
 * When a bottom-nav handler is present, hands it an intent that carries the stored bottom-nav tab
 * index; a null handler does nothing.
 */
package com.selrobex.android.ui.me_page.viewmodel

import android.app.Activity
import android.content.Intent
import com.selrobex.android.ui.bottom_nav.ui.BottomNavIntentHandler

internal suspend fun MeFragmentViewModel.proceedToCreateAccount(active: BottomNavIntentHandler?, activity: Activity) {
    if (active != null) {
        val intent = Intent()
        intent.putExtra(
            "others_last_tab_position_key",
            dataStoreManager.getNavScreenInfo(activity).fetchIndexInBottomNav()
        )
        active.handleIntent(intent)
    }
}
