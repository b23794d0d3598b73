/*
 * Supplies widget data for a day by refreshing that day's cached CommonVariables from a fresh load
 * and returning the cached instance.
 */
package com.selrobex.android.gateway

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.usecase.account.AccountWidgetUseCase

class GetWidgetDataGateway(private val appCtx: Context) : AccountWidgetUseCase.WidgetDayCallback {
    override suspend fun run(day: Int): CommonVariables? {
        val existingCV = CommonVariables.getOrCreateInstance(day)
        val loadedCV = CommonVariables.refreshAll(appCtx, day)
        // When loading yields null, the existing instance is returned unchanged and no broadcast
        // is sent.
        if (loadedCV != null) existingCV.refreshWithBroadcast(appCtx, loadedCV)
        return existingCV
    }
}
