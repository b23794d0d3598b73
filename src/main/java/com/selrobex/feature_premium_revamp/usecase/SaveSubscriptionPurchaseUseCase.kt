/*
 * Saves a purchase to the backend off the main thread and turns the outcome into a PurchaseResult.
 * A successful response first reloads user settings and the meal plan collection and broadcasts a
 * logout, then returns Success. An unsuccessful response, a forbidden error and any other
 * exception each map to their own result.
 */
package com.selrobex.feature_premium_revamp.usecase

import android.content.Context
import com.android.billingclient.api.Purchase
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_network.task.PremiumOperationTask
import com.selrobex.feature_premium_revamp.gateway.SaveSubscriptionPurchaseGatewayImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveSubscriptionPurchaseUseCase(
    private val appContext: Context,
    private val gateWay: SaveSubscriptionPurchaseGatewayImpl,
) : SubscriptionPurchaseUseCase {

    override suspend fun execute(purchase: Purchase): SubscriptionPurchaseUseCase.PurchaseResult {
        // Dispatchers.IO moves the network call and the follow-up loads off the caller's thread,
        // so execute can be called from the main thread.
        return withContext(Dispatchers.IO) {
            try {
                val response = gateWay.saveSubscriptionToBackend(purchase)
                if (response.isSuccessful) {
                    PremiumOperationTask.loadUserSettings(appContext)
                    PremiumOperationTask.loadMealPlanCollection(appContext)
                    BroadcastSupportHolder.broadcastSupport.broadcastLogOut(appContext)
                    return@withContext SubscriptionPurchaseUseCase.PurchaseResult.Success
                } else {
                    // The response text becomes the exception message, so callers can read what
                    // the backend returned.
                    return@withContext SubscriptionPurchaseUseCase.PurchaseResult.Error(
                        IllegalStateException(response.responseString)
                    )
                }
            } catch (e: HttpForbiddenException) {
                // This clause comes before the generic Exception clause, so a forbidden error
                // yields Completed and is not logged.
                return@withContext SubscriptionPurchaseUseCase.PurchaseResult.Completed
            } catch (e: Exception) {
                LoggerHolder.logger.logException("SaveSubscriptionPurchaseUseCase", e)
                return@withContext SubscriptionPurchaseUseCase.PurchaseResult.Error(e)
            }
        }
    }

    companion object
}
