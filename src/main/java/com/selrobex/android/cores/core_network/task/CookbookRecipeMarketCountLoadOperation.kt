/*
 * Refreshes the cookbook recipe market count for the current language. It runs only when
 * credentials are stored, saves the fetched count, then notifies listeners.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_network.util.ContextualTask
import app.factories.WidgetComponentProvider

class CookbookRecipeMarketCountLoadOperation : ContextualTask() {
    private suspend fun Context.hasNoCredentials() =
        Credentials.load(this) == null

    override suspend fun run(context: Context) {
        // With no stored credentials it returns before any network call.
        if (context.hasNoCredentials()) return

        try {
            val helper = WidgetComponentProvider().getUtilityHelper(context)
            val languageCode = helper.getLanguageCode(context)
            val count =
                CommunicationHelper.getCookBookRecipeCounts(context, languageCode)
            // The count is saved under the language code it was fetched for.
            helper.setCookbookRecipeMarketCount(context, languageCode, count)

            // Listeners are notified only after the new count is saved; any exception skips both
            // steps silently.
            BroadcastSupportHolder.broadcastSupport.notifyRecipeCountChanged(context)
        } catch (e: Exception) {
            // failures are ignored
        }
    }
}
