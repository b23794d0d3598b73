package billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.selrobex.android.cores.core_entity.model.SubscriptionProductDetails

/**
 * What the subscription helper offers besides its BillingListener side: the subscription products
 * loaded from the store, and the handling of the store's purchase updates.
 */
interface BillingCallbacks {
    val availableProducts: List<SubscriptionProductDetails>

    fun handlePurchasesUpdate(billingResult: BillingResult, skuDetailsList: List<Purchase>?)
}
