/*
 * Sends an update with enabled set to false when the stored setting asks for it and tracking is
 * enabled globally, then clears that setting in the update's callback.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.NamedItem
import com.selrobex.android.cores.core_network.util.NetworkOperation
import domain.MarketingAttributeUpdater.UpdateOptions
import app.factories.WidgetComponentProvider

class FixMarketingAttributeOperation : NetworkOperation() {

     override suspend fun startOperation(context: Context) {
         val dataStore = WidgetComponentProvider().getUtilityHelper(context)
         val needsMarketingFix = dataStore.getUserSettingsMarketingAttributeTracking(context)

         // If either check fails, the method returns before any request and the stored setting is
         // left as it is.
         if (!GeneralUtilsHolder.generalUtils.isEnabled() || !needsMarketingFix) {
             return
         }

         val saver = WidgetComponentProvider().getNutritionCache(context)
         val request = UpdateOptions(enabled = false)

         // The setting is cleared only when the callback runs. A provider that is not a NamedItem
         // stores an empty consent id, and log output is dropped.
         saver.execute(
             options = request,
             callback = { provider ->
                 dataStore.setUserSettingsMarketingAttributeTracking(context, false)
                 dataStore.setConsentGuid(context, (provider as? NamedItem)?.name.orEmpty())
             },
             logSink = { _ -> }
         )

    }

}
