/*
 * Queries the billing client for subscription purchases and hands the result to the provider. A
 * non-empty list is processed first and then reported as a purchase update with response code 0,
 * the billing library's OK code. An empty list goes to handleNoPurchases, and so does the case
 * with no billing client. The completion callback runs after either branch.
 */
package com.selrobex.android

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.selrobex.android.util.Logger

class SubscriptionGetLocalPurchaseHistoryOperation : PendingOperation {
    companion object {
        private const val TAG = "SubscriptionGetLocalPurchaseHistoryOperation"
    }

    /**
     * Invoked after the query result has been handled, when it is set.
     */
    private var callback: OperationCallback? = null

    override fun runOperation(subscriptionHelper: BillingClientProvider) =
        queryPurchases(subscriptionHelper.getBillingClient()) { _, purchaseList ->
            if (purchaseList.isNotEmpty()) {
                purchaseList.forEach {
                    // Each purchase's JSON is logged only while debug logging is enabled.
                    if (AppSettings.getInstance().isDebugLoggingEnabled()) {
                        Logger.debug(TAG, "DA is inspecting subscription, localPurchaseHistory, originalJson: ${it.originalJson}")
                    }
                }
                subscriptionHelper.processPurchases(purchaseList)
                // A result with response code 0 is built here because runOperation ignores the
                // result returned by the query.
                subscriptionHelper.handlePurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), purchaseList)
            } else subscriptionHelper.handleNoPurchases()
            callback?.onComplete()
        }

    // Without a billing client the result is reported as an empty purchase list
    private fun queryPurchases(
        client: BillingClient?,
        onResult: (BillingResult?, List<Purchase>) -> Unit
    ) = client?.queryPurchasesAsync("subs") { billingResult, purchaseList ->
        deliverPurchases(onResult, billingResult, purchaseList)
    } ?: deliverPurchases(onResult, null, emptyList())

    /**
     * Both the async query and the missing-client case reach onResult through this single path.
     */
    private fun deliverPurchases(onResult: (BillingResult?, List<Purchase>) -> Unit,
                                 billingResult: BillingResult?,
                                 purchaseList: List<Purchase>) = onResult(billingResult, purchaseList)

}
