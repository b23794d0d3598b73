/*
 * Saves a subscription through SubscriptionSaveServerTask with the purchase passed along. It
 * supplies the fixed string "invalid" as both the original JSON and the purchase token.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.android.billingclient.api.Purchase

class PurchaseSaveTask(
    callbacks: WorkerTask.TaskCallbacks?,
    progressPresenter: WorkerTask.ProgressPresenter?,
    appContext: Context,
    purchase: Purchase?
) : SubscriptionSaveServerTask(callbacks, progressPresenter, appContext, purchase) {
    companion object

    protected override fun getOriginalJson(): String {
        return "invalid"
    }

    protected override fun getPurchaseToken(): String {
        return "invalid"
    }
}
