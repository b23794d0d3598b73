/*
 * Runs the after-weigh-in check-in step for the given date, then broadcasts a widget refresh once
 * that call returns.
 */
package com.selrobex.android.ui.me_page.viewmodel

import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.ui.goal_checkin.CheckInTrigger

internal suspend fun MeFragmentViewModel.afterWeighInAndRefreshWidgets(weighInDateInt: Int) {
    CheckInTrigger.afterWeighIn(context = appContext, weighInDateInt = weighInDateInt)
    BroadcastSupportHolder.broadcastSupport.broadcastWidgetRefresh(appContext)
}
