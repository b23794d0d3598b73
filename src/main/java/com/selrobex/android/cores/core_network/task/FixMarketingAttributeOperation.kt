package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.util.ContextualTask
import marketing.MarketingTrackingSaver.MarketingTrackingRequest
import repository.RepositoryFactory
import app.factories.WidgetComponentProvider

class FixMarketingAttributeOperation : ContextualTask() {

     override suspend fun run(context: Context) {
         val dataStore = WidgetComponentProvider().getUtilityHelper(context)
         val needsMarketingFix = dataStore.needsMarketingFix(context)

         // Returns early when the feature is off or no fix is pending. needsMarketingFix is read
         // before the feature check, so the data store is queried either way.
         if (!GeneralUtilsHolder.generalUtils.isFeatureEnabled() || !needsMarketingFix) {
             return
         }

         val saver = RepositoryFactory().createMarketingTrackingSaver(context)
         val request = MarketingTrackingRequest(isAcceptMarketing = false)

         // Local attribute and label change only on success. Failure is swallowed and leaves local
         // state untouched.
         saver.track(
             request = request,
             onSuccess = { provider ->
                 dataStore.updateMarketingAttribute(context, false)
                 dataStore.saveLabel(context, provider.getLabel())
             },
             onFailure = { _ -> }
         )

    }

}
