/*
 * Starts the Play purchase flow for one SubscriptionProductDetails once SubscriptionHelper runs
 * this operation, using the ProductDetailsParams stored on that product when its details were
 * loaded.
 */
package com.selrobex.android

import android.app.Activity
import com.android.billingclient.api.BillingFlowParams
import com.selrobex.android.cores.core_entity.model.SubscriptionProductDetails

class SubscriptionPurchaseOperation(
    private val activity: Activity?,
    private val subscriptionProduct: SubscriptionProductDetails?
) : BillingListenerRegistrar {

    companion object {
        private const val TAG = "SubscriptionPurchaseOperation"
    }

    private var operationFinishedListener: Resettable? = null

    /**
     * Nothing happens when the activity or the product is null. The result of launchBillingFlow is
     * not read here; the purchase outcome reaches SubscriptionHelper.handlePurchasesUpdate through
     * the client's purchases listener.
     */
    override fun setBillingListener(subscriptionHelper: BillingListener) {
        activity?.let { act ->
            subscriptionProduct?.let { product ->
                @Suppress("UNCHECKED_CAST")
                val purchaseParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(
                    product.getProductDetailsParamsList() as List<BillingFlowParams.ProductDetailsParams>
                ).build()

                subscriptionHelper.billingClient?.launchBillingFlow(
                    act,
                    purchaseParams
                )
                operationFinishedListener?.reset()
            }
        }
    }
}
