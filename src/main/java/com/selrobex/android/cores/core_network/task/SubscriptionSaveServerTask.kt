/*
 * Sends a Play Billing purchase to the server as a subscription save request. On success it
 * reloads user settings and the meal plan collection, then broadcasts a forced day reload. The
 * purchase token and original JSON fill an AppSubscription, which the mapper turns into a DTO
 * serialized with a save-specific Gson serializer. Every outcome comes back as a RemoteOpResult,
 * exceptions included. The purchase accessors are open, so subclasses can supply the values
 * without a Purchase.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context

import com.android.billingclient.api.Purchase
import com.selrobex.android.cores.core_common_utils.utils.BroadcastSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.model.AppSubscription
import com.selrobex.android.cores.core_network.dto.DTOAppSubscription
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.google.gson.GsonBuilder
import mapping.AppSubscriptionMapper
import com.selrobex.android.R.string as LearningCentreCodes

open class SubscriptionSaveServerTask(
    successListener: WorkerTask.TaskCallbacks?,
    errorListener: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val purchase: Purchase?
) : NetworkWorkerTask(
    successListener,
    errorListener
) {

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        return try {
            val appSubscription = AppSubscription()
            appSubscription.applyPurchase(getPurchaseToken(), getOriginalJson())
            val mapper = AppSubscriptionMapper()
            val gson = GsonBuilder()
                .registerTypeAdapter(
                    DTOAppSubscription::class.java,
                    DTOAppSubscription.DTOAppSubscriptionSaveSerializer()
                )
                .create()

            val body = gson.toJson(mapper.toDto(appSubscription))
            // Each option is a key/value pair, and the query string passed with it repeats the
            // same save action.
            val options = arrayListOf<Array<String>>()
            options.add(arrayOf("action", "save"))
            val response = CommunicationHelper.executeWithDefaults(
                appContext,
                LearningCentreCodes.SUBSCRIPTION,
                options.toTypedArray(),
                body,
                "action=save",
                true
            )

            // The reloads and the broadcast run only after the server accepts the save. A failed
            // response is logged as an exception without one being thrown.
            if (response.isSuccessful) {
                PremiumOperationTask.loadUserSettings(appContext)
                PremiumOperationTask.loadMealPlanCollection(appContext)
                BroadcastSupportHolder.broadcastSupport.broadcastForceReloadDay(appContext, true)
                RemoteOpResult.success()
            } else {
                LoggerHolder.logger.logException(
                    TAG,
                    IllegalStateException("Server is returning non 200 result")
                )
                RemoteOpResult.failure()
            }
        } catch (fex: HttpForbiddenException) {
            RemoteOpResult(false, null, fex)
        } catch (ex: Exception) {
            LoggerHolder.logger.logException(TAG, ex)
            RemoteOpResult(false, null, ex)
        }
    }

    /**
     * With a null purchase, both accessors return empty strings rather than failing.
     */
    protected open fun getPurchaseToken(): String {
        return purchase?.purchaseToken ?: ""
    }

    protected open fun getOriginalJson(): String {
        return purchase?.originalJson ?: ""
    }

    companion object {
        private val TAG = "SubscriptionSaveServerTask"
    }
}
