/*
 * Runs a marketing attribute update with its flag set to true, for a signed-in user only. Before
 * the update it resets the stored server-call attempt count to zero, sets the next server-call
 * time to the current UTC time and sends a broadcast. Any exception is swallowed, so callers never
 * see a failure.
 */
package com.selrobex.android.cores.core_network.task

import app.factories.WidgetComponentProvider
import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_common_utils.utils.NamedItem
import com.selrobex.android.cores.core_network.util.NetworkOperation
import domain.MarketingAttributeUpdater
import java.util.Calendar

internal class UploadUserMarketingAttributeTrackingOperation : NetworkOperation() {
    override suspend fun startOperation(context: Context) {
        try {
            if (!Credentials.isSignedIn()) return

            val dsService = WidgetComponentProvider().getNutritionCache(context)
            val dsManager = WidgetComponentProvider().getUtilityHelper(context)

            dsManager.setServerCallAttempts(context, 0)
            val sessionStartDate = GeneralUtilsHolder.generalUtils.toUtcCalendar(Calendar.getInstance()).timeInMillis
            dsManager.setNextServerCallTime(context, sessionStartDate)
            BroadcastSupportHolder.broadcastSupport.broadcastAccountDeleted(context)
            // The first callback does nothing. Only the second records tracking as enabled and
            // stores a consent id taken from the result's name, which is an empty string when the
            // result is not a NamedItem.
            dsService.execute( MarketingAttributeUpdater.UpdateOptions(true),
                {},
                {
                    dsManager.setUserSettingsMarketingAttributeTracking(context, true)
                    dsManager.setConsentGuid(context, (it as? NamedItem)?.name.orEmpty())
                }
            )
        } catch (e: Exception) {
            // failures are ignored
        }
    }
}
