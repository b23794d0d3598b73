/*
 * Keeps one Play Billing client, queues billing operations until it is connected, and routes
 * billing callbacks to weakly held listeners. Callers pass operations to enqueueOperations, which
 * gets or creates the single helper, queues them and starts the connection; a ready client runs
 * them at once, otherwise they run from onBillingSetupFinished on an OK result. Each operation is
 * handed this helper as its BillingListener and sends product lists back through
 * onPurchasesRestored. Purchase updates go through handlePurchasesUpdate to the status and
 * products listeners, and endConnection drops a ready client so the next connection builds a new
 * one.
 */
package com.selrobex.android

import android.content.Context
import billing.BillingCallbacks
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.model.SubscriptionProductDetails
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment
import com.selrobex.android.util.Logger
import java.lang.ref.WeakReference
import java8.util.stream.StreamSupport

class SubscriptionHelper private constructor(private val appContext: Context?) : BillingCallbacks,
    BillingListener {

    companion object {
        /**
         * The only instance: the constructor is private and just getInstance(appContext) creates
         * one, storing it here.
         */
        private var instance: SubscriptionHelper? = null

        private const val TAG = "SubscriptionHelper"

        private fun getInstance(): SubscriptionHelper? {
            return instance
        }

        private fun setInstance(instance: SubscriptionHelper?) {
            Companion.instance = instance
        }

        /**
         * Creates the helper only on the first call; later calls return it and ignore their
         * context, so the first caller's context is the one the billing client is built with.
         */
        fun getInstance(appContext: Context): SubscriptionHelper {
            return getInstance() ?: SubscriptionHelper(appContext).also {
                setInstance(it)
            }
        }

        private fun runConnection(helper: SubscriptionHelper) {
            helper.startConnection()
        }

        fun enqueueOperations(
            appContext: Context,
            operations: List<BillingListenerRegistrar>?
        ) {
            // A null or empty list does nothing, not even a connection attempt.
            if (!operations.isNullOrEmpty()) {
                val instance = getInstance(appContext)
                // With reconnectPending cleared, initBillingClient builds a client only when none
                // exists; after endConnection the client is null, so a new one is still built.
                instance.resetReconnectPending()
                instance.addPendingOperations(operations)
                runConnection(instance)
            }
        }

        private fun matchesProduct(
            products: NewPremiumInterceptFragment.PremiumProducts,
            x: SubscriptionProductDetails
        ) = products.getProductId().equals(x.getProductId(), ignoreCase = true)

        fun isInstanceCreated(): Boolean {
            return (getInstance() != null)
        }
    }

    /**
     * Set by endConnection; makes initBillingClient build a new client even if one exists.
     */
    private var reconnectPending = false
    /**
     * Listeners are held weakly, so this long-lived helper does not keep them alive; once one is
     * collected, its callbacks are skipped.
     */
    private var noPurchasesUpdatedListenerRef: WeakReference<Refreshable>? = null
    private var purchasesUpdatedListenerRef: WeakReference<ProductsListener>? = null
    private var purchaseStatusListenerRef: WeakReference<PurchaseResponseListener>? = null

    private var purchases: List<Any> = mutableListOf()
    private var cachedPurchases: List<Any> = mutableListOf()
    override var availableProducts: List<SubscriptionProductDetails> = mutableListOf()
        private set

    private val pendingOperations: MutableList<BillingListenerRegistrar> = mutableListOf()

    /**
     * Written by SubscriptionProductDetailsOperation after a product query; a null or empty result
     * clears the list, which makes hasAvailableProducts false.
     */
    override fun onPurchasesRestored(products: List<SubscriptionProductDetails>?) {
        availableProducts =
            if (products.isNullOrEmpty()) mutableListOf() else products
    }

    private var billingClient: BillingClient? = null

    override fun getBillingClient(): BillingClient? = billingClient

    private fun initBillingClient() {
        when {
            // && binds tighter than ||, so a client is built when none exists and appContext is
            // non-null, or whenever reconnectPending is true.
            !isClientCreated() && appContext != null || reconnectPending -> {
                billingClient =
                    BillingClient.newBuilder(this.appContext as Context)
                        .enablePendingPurchases(
                            PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build()
                        ).setListener { billingResult, purchases ->
                            handlePurchasesUpdate(billingResult, purchases)
                        }.build()
            }
        }
    }

    private fun isClientCreated() = billingClient != null

    private fun startConnection() {
        initBillingClient()

        try {
            // When the client is not ready, the connection is started and the operations wait for
            // onBillingSetupFinished. Otherwise they run now. An exception is logged and leaves
            // the operations queued.
            billingClient?.let { billing ->
                if (!billing.isReady) {
                    billing.startConnection(this)
                    return@let
                }
                executePendingOperations()
            }
        } catch (e: Exception) {
            LoggerHolder.logger.reportError(TAG, "Subscription Connection Error", e)
        }
    }

    /**
     * Runs each queued operation by passing it this helper, then empties the queue so those
     * entries are not run again on a later connection.
     */
    private fun executePendingOperations() {
        for (operation in pendingOperations) {
            operation.setBillingListener(this)
        }
        pendingOperations.clear()
    }

    fun setNoPurchasesUpdatedListener(noPurchasesUpdatedListener: Refreshable) {
        this.noPurchasesUpdatedListenerRef = WeakReference(noPurchasesUpdatedListener)
    }

    fun setPurchaseStatusListener(purchaseStatusListener: PurchaseResponseListener) {
        this.purchaseStatusListenerRef = WeakReference(purchaseStatusListener)
    }

    fun setPurchasesUpdatedListener(purchasesUpdatedListener: ProductsListener) {
        this.purchasesUpdatedListenerRef = WeakReference(purchasesUpdatedListener)
    }

    fun queueOperation(
        appContext: Context,
        operation: BillingListenerRegistrar
    ) {
        enqueueOperations(appContext, listOf(operation))
    }

    /**
     * Keeps only the non-null entries; called from handlePurchasesUpdate with the purchases of an
     * OK update.
     */
    override fun onSkuDetailsLoaded(purchases: List<*>?) {
        this.purchases = purchases.orEmpty().filterNotNull()
    }

    /**
     * Forwards to the status listener's onProductDetailsResponse, substituting an empty list for
     * null.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        skuDetailsList: List<Purchase>?
    ) {
        purchaseStatusListenerRef?.get()?.onProductDetailsResponse(billingResult, skuDetailsList ?: listOf<Purchase>())
    }

    /**
     * Only asks the no-purchases listener to refresh; queued operations are run by the overload
     * that takes a BillingResult.
     */
    override fun onBillingSetupFinished() {
        noPurchasesUpdatedListenerRef?.get()?.refresh()
    }

    /**
     * A non-OK result leaves the operations queued; they run only after a later enqueueOperations
     * call reaches a ready client or an OK setup.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            executePendingOperations()
        }
    }

    override fun onBillingServiceDisconnected() {
    }

    /**
     * The status listener hears about the update first and receives only the first purchase, or
     * null. On OK with a non-null list, the purchases are stored and passed to the products
     * listener. While a sync is pending, each purchase's first product id, order id and auto-renew
     * flag are also logged. Other response codes do nothing further.
     */
    override fun handlePurchasesUpdate(
        billingResult: BillingResult,
        skuDetailsList: List<Purchase>?
    ) {
        purchaseStatusListenerRef?.get()?.onPurchaseResponse(
            billingResult,
            if (skuDetailsList.isNullOrEmpty()) null else skuDetailsList[0]
        )

        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                skuDetailsList?.let { skuDetails ->
                    onSkuDetailsLoaded(skuDetails)

                    purchasesUpdatedListenerRef?.get()?.onProductsResult(skuDetails)
                    skuDetails.forEach { details: Purchase ->
                        if(ApplicationUtils.getInstance().isSyncPending()) {
                            Logger.debug(TAG, "DA is inspecting subscription, onPurchaseUpdated, originalJson: ${details.originalJson}")
                            val productID = details.products[0]
                            val orderID = details.orderId
                            val isAutoRenewing = details.isAutoRenewing
                            Logger.debug(TAG, "DA is inspecting subscription, onPurchaseUpdated, productID: $productID, orderId: $orderID, isAutoRenewing: $isAutoRenewing")
                        }
                    }
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * Only queues; nothing runs until startConnection finds a ready client or setup finishes with
     * OK.
     */
    fun addPendingOperations(operations: List<BillingListenerRegistrar>) {
        pendingOperations.addAll(operations)
    }

    fun resetReconnectPending() {
        this.reconnectPending = false
    }

    /**
     * Acts only on a client that is ready. That client is dropped and reconnectPending is
     * set, so the next startConnection builds a new one.
     */
    fun endConnection() {
        when {
            isClientCreated() -> {
                if (billingClient?.isReady == true) {
                    billingClient?.endConnection()
                    billingClient = null
                    reconnectPending = true
                }
            }
        }
    }

    /**
     * Returns the first available product whose id equals the given product's id, ignoring case,
     * or null when none matches or no products are loaded.
     */
    fun findMatchingProduct(premiumProduct: NewPremiumInterceptFragment.PremiumProducts): SubscriptionProductDetails? {
        return when {
            !hasAvailableProducts() -> null
            else -> {
                StreamSupport.stream(availableProducts)
                    .filter { x ->
                        matchesProduct(
                            premiumProduct,
                            x
                        )
                    }.findFirst().orElse(null)
            }
        }
    }

    /**
     * Reads the stored singleton's list; since only getInstance creates a helper, that is this
     * object's availableProducts.
     */
    fun hasAvailableProducts(): Boolean {
        if (!isInstanceCreated()) {
            return false
        }
        return getInstance()?.availableProducts?.isNotEmpty() ?: false
    }
}
