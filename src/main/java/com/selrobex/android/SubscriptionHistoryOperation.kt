/*
 * Queries current subscription purchases and replays them to the BillingListener. If any exist,
 * they go to onSkuDetailsLoaded and then to onPurchasesUpdated; otherwise onBillingSetupFinished
 * is called. A null billing client counts as an empty list. In that case the listener is called at
 * once, and with a client it is called later, when the async query completes.
 */
package com.selrobex.android

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.selrobex.android.util.Logger

class SubscriptionHistoryOperation: BillingListenerRegistrar {

    companion object {
        private const val TAG = "SubscriptionGetLocalPurchaseHistoryOperation"
    }

    private var listener: Resettable? = null

    override fun setBillingListener(subscriptionHelper: BillingListener) {
        queryPurchases(subscriptionHelper.billingClient) { billingResult, purchases ->
            this.handleResult(subscriptionHelper, billingResult, purchases)
        }
    }

    /**
     * Wraps the async query for product type "subs" so that both the client path and the no-client
     * path end in the same callback.
     */
    private fun queryPurchases(billingClient: BillingClient?, callback: (BillingResult?, List<Purchase>) -> Unit) {
        if (billingClient != null) {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                    .setProductType("subs")
                    .build()
            ) { billingResult, purchaseList -> callback(billingResult, purchaseList) }
        } else {
            // With no client, this runs synchronously on the caller's thread and leads to
            // onBillingSetupFinished.
            callback(null, emptyList())
        }
    }
    private fun handleResult(subscriptionHelper: BillingListener, billingResult: BillingResult?, purchaseList: List<Purchase>) {
        if (purchaseList.isNotEmpty()) {
            purchaseList.forEach {
                if (ApplicationUtils.getInstance().isSyncPending())
                    // Raw purchase JSON is logged only while a sync is pending.
                    Logger.debug(TAG, "DA is inspecting subscription, localPurchaseHistory, originalJson: ${it.originalJson}")
            }
            subscriptionHelper.onSkuDetailsLoaded(purchaseList)

            // 0 is the billing library's OK response code. It is sent with the queried list
            // whatever the query itself returned.
            val result = BillingResult.newBuilder().setResponseCode(0).build()
            subscriptionHelper.onPurchasesUpdated(result, purchaseList)
        } else {
            subscriptionHelper.onBillingSetupFinished()
        }
        listener?.let{ it.reset() }
    }
}
