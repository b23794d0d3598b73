/*
 * Refreshes shared data, then either closes the screen or records the save, broadcasts the change
 * and shows the saved value.
 */
package com.selrobex.android.ui.rdi.viewmodel

import android.content.Context
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import notifier.DataRefresher

internal suspend fun RdiSplashFragmentViewModel.saveAndNotify(context: Context, currentRdi: Int) {
    DataRefresher.getInstance().refresh(context, null)
    // A null flag takes the else branch.
    if (modelFromReport == true) {
        closeAfterSave()
    } else {
        Utils.onRdiSaved()
        BroadcastSupport.broadcastRdiChanged(context)
        showSavedRdiMessage(context, currentRdi)
    }
}
