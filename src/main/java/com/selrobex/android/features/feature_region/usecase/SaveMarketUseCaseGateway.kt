/*
 * Applies a newly chosen market across the app in a fixed order inside one try block. It builds an
 * account market request when credentials are active, and passes the market to the widget utility
 * helper and the locale configuration. It then creates directories, runs the meal plan and recipe
 * count tasks, and sends two broadcasts.
 */
package com.selrobex.android.features.feature_region.usecase

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.domain.AccountSettings
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_network.task.CookbookRecipeMarketCountLoadOperation
import com.selrobex.android.cores.core_network.task.MealPlanLibraryTask
import com.selrobex.android.domain.LocaleConfiguration
import app.factories.WidgetComponentProvider

class SaveMarketUseCaseGateway(private val context: Context) {

    suspend fun saveMarket(market: Market) {
        // Any Exception from a step skips every later step, including the broadcasts, and is
        // discarded, so callers get no failure signal.
        try {
            val marketCode = market.code
            val credentials = Credentials.load(context)

            // The account request is built only when saved credentials exist and report active;
            // otherwise the remaining steps still run.
            if (credentials != null && credentials.isActive()) {
                AccountSettings.buildMarketRequest(context, marketCode.toString())
            }

            WidgetComponentProvider()
                .getUtilityHelper(context)
                .setMarket(context, market)

            // If getInstance returns null, the safe call skips this step without throwing.
            LocaleConfiguration.getInstance(context)?.setMarket(market)

            FileIOSupportHolder.fileIOSupport.createDirectories(context)
            MealPlanLibraryTask(null, null, context).execute()
            CookbookRecipeMarketCountLoadOperation().run(context)
            // The broadcasts come last, so they go out only after every earlier step has returned
            // without throwing.
            BroadcastSupportHolder.broadcastSupport.broadcastSettingsChanged(context)
            BroadcastSupportHolder.broadcastSupport.sendMarketChanged(context)
        } catch (e: Exception) {
            // Failures while saving the market are ignored
        }
    }
}
