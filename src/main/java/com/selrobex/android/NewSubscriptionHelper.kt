/*
 * Wraps a Play Billing client in one shared helper that queues operations and runs them once the
 * client is connected. Callers go through startWith or enqueue, which create the helper if needed,
 * add PendingOperation objects to a queue and call connect. connect builds the client lazily, then
 * runs the queue at once if the client is ready, or starts a connection and lets
 * onBillingSetupFinished drain the queue on an OK result. Billing callbacks are passed on to
 * listeners held through weak references, so a listener that has been collected is skipped without
 * notice.
 */
package com.selrobex.android

import android.content.Context
import billing.BillingListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.selrobex.android.cores.core_common_utils.utils.ErrorReporter
import com.selrobex.android.cores.core_common_utils.utils.AppContexts
import com.selrobex.android.cores.core_entity.model.ProductDetail
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.util.Logger
import java.lang.ref.WeakReference

class NewSubscriptionHelper private constructor(private val context: Context) :
    BillingListener, BillingClientProvider {
    private var purchases: List<Purchase> = ArrayList()
    private var pendingPurchases = ArrayList<Any>()
    private var productDetails: List<ProductDetail> = mutableListOf()
    private var billingClient: BillingClient? = null
    /**
     * Set by endConnection; while true, createBillingClient builds a new client even if one is
     * held, and startWith clears it before connecting.
     */
    private var reconnectPending: Boolean = false
    /**
     * Operations waiting for a ready client; each receives this helper as its
     * BillingClientProvider, and the list is emptied after every run.
     */
    private var onConnectedStrategies: MutableList<PendingOperation> = mutableListOf()
    private var noPurchasesUpdatedListener: WeakReference<NoPurchasesListener>? = null
    private var purchasesUpdatedListener: WeakReference<PurchasesUpdatedListener>? = null
    private var purchaseStatusListener: WeakReference<PurchaseStatusListener>? = null

    private fun createBillingClient() {
        // The new client reports purchase updates back to this helper, which is its listener.
        if ((!hasBillingClient() && context != null) || reconnectPending) {
            setBillingClient(
                BillingClient.newBuilder(context).enablePendingPurchases().setListener(this)
                    .build()
            )
        }
    }

    private fun hasBillingClient(): Boolean {
        return getBillingClient() != null
    }

    private fun connect() {
        createBillingClient()
        try {
            getBillingClient()?.apply {
                // An already connected client runs the queue now; otherwise the queue waits for
                // onBillingSetupFinished.
                if (isReady) {
                    runPendingOperations()
                } else {
                    startConnection(this@NewSubscriptionHelper)
                }
            }
        } catch (e: Exception) {
            // Connection errors are reported and swallowed, so the queued operations stay queued
            // until a later connect succeeds.
            ErrorReporter.log(
                AppContexts.appContext,
                TAG,
                "Subscription Connection Error",
                e
            )
        }
    }

    private fun runPendingOperations() {
        // Operations run in the order they were added, and clearing happens only after all of them
        // have run.
        onConnectedStrategies.forEach { strategy -> strategy.execute(this) }

        onConnectedStrategies.clear()
    }

    fun setPurchasesUpdatedListener(
        purchasesUpdatedListener: PurchasesUpdatedListener
    ) {
        this.purchasesUpdatedListener = WeakReference(purchasesUpdatedListener)
    }

    fun enqueue(appContext: Context, operation: PendingOperation) {
        startWith(appContext, mutableListOf(operation))
    }

    override fun setPurchases(newPurchases: List<Purchase>) {
        purchases = newPurchases;
    }

    override fun onQueryPurchasesResponse(result: BillingResult, purchases: MutableList<Purchase>?) {
        purchaseStatusListener?.get()?.onPurchasesResponse(result, purchases ?: emptyList());
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A failed setup leaves the queue in place, so the operations run on the next successful
        // connect.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            runPendingOperations()
        }
    }

    override fun onNoPurchases() {
        noPurchasesUpdatedListener?.get()?.onNoPurchasesFound()
    }

    override fun getBillingClient(): BillingClient? {
        return billingClient
    }

    override fun setProductDetails(list: List<ProductDetail>?) {
        // A null or empty list is stored as a new empty list, so getProductDetails never returns
        // null.
        productDetails = if (list.isNullOrEmpty()) ArrayList() else list
    }

    /**
     * The client is not reset here; the next connect finds it not ready and calls startConnection
     * on the same client.
     */
    override fun onBillingServiceDisconnected() {
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        list: MutableList<Purchase>?,
    ) {
        // The status listener is called for every response code, including errors, and only with
        // the first purchase, or null when the list is null or empty.
        var purchase = list?.firstOrNull();
        purchaseStatusListener?.get()?.onPurchaseStatus(billingResult, purchase);

        // Only an OK result with a non-null list replaces the stored purchases and notifies the
        // purchases listener.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && (list != null)) {
            setPurchases(list);
            purchasesUpdatedListener?.get()?.onPurchasesUpdated(list);
            for (purchaseEntity in list) {
                if (AppSettings.instance.get().isDaInspecting()) {
                    Logger.debug(
                        TAG,
                        "DA is inspecting subscription, onPurchaseUpdated, originalJson: " + purchaseEntity.originalJson
                    )
                    // Only the first product id of each purchase is logged.
                    val productId = purchaseEntity.skus[0]
                    val orderId = purchaseEntity.orderId
                    val isAutoRenewing = purchaseEntity.isAutoRenewing
                    Logger.debug(
                        TAG,
                        "DA is inspecting subscription, onPurchaseUpdated, productID: $productId, orderId: $orderId, isAutoRenewing: $isAutoRenewing"
                    )
                }
            }
        }
    }

    fun addOnConnectedStrategies(onConnectedStrategyList: List<PendingOperation>) {
        onConnectedStrategies.addAll(onConnectedStrategyList)
    }

    fun clearReconnectPending() {
        reconnectPending = false;
    }

    fun endConnection() {
        // A client that exists but is not ready is left in place, and the reconnect flag stays
        // unchanged.
        if (hasBillingClient() && getBillingClient()?.isReady == true) {
            getBillingClient()?.endConnection()
            setBillingClient(null)
            reconnectPending = true
        }
    }

    /**
     * Returns the first detail whose id matches ignoring case, so "Premium_Monthly" matches
     * "premium_monthly"; returns null when no details are loaded.
     */
    fun findProductDetail(premiumProduct: NewPremiumInterceptFragment.PremiumProducts): ProductDetail? =
        if (hasProductDetails()) {
            getProductDetails().firstOrNull { productDetail ->
                premiumProduct.productId.equals(
                    productDetail.productId,
                    ignoreCase = true
                )
            }
        } else {
            null
        }


    override fun getProductDetails(): List<ProductDetail> {
        return productDetails
    }

    fun hasProductDetails(): Boolean {
        // Checks the shared instance's list rather than this object's, which is the same list when
        // this helper is the shared one.
        return isCreated() && instance?.getProductDetails()?.isNullOrEmpty() == false
    }

    override fun setBillingClient(billingClient: BillingClient?) {
        this.billingClient = billingClient
    }

    fun setNoPurchasesUpdatedListener(
        noPurchasesUpdatedListener: NoPurchasesListener
    ) {
        this.noPurchasesUpdatedListener = WeakReference(noPurchasesUpdatedListener)
    }

    fun setPurchaseStatusListener(
        purchaseStatusListener: PurchaseStatusListener
    ) {
        this.purchaseStatusListener = WeakReference(purchaseStatusListener)
    }

    companion object {
        private const val TAG = "SubscriptionHelper"
        private var instance: NewSubscriptionHelper? = null

        /**
         * The context from the first call is kept; contexts passed in later calls are ignored once
         * the instance exists.
         */
        fun getOrCreate(appContext: Context): NewSubscriptionHelper {
            var helper = instance
            if (helper == null) {
                helper = NewSubscriptionHelper(appContext)
                instance = helper
            }

            return helper
        }

        fun isCreated(): Boolean {
            return instance != null
        }

        fun startWith(appContext: Context, list: List<PendingOperation>?) {
            // A null or empty list returns before any helper is created or connected.
            if (list.isNullOrEmpty()) {
                return
            }

            val helper = getOrCreate(appContext)
            // Clearing the flag first means an existing client is reused, and createBillingClient
            // builds one only when none is held.
            helper.clearReconnectPending()
            helper.addOnConnectedStrategies(list)
            helper.connect()
        }
    }
}
