package contracts

import com.android.billingclient.api.Purchase

/** The app store's view of the member's subscription purchases. */
interface SubscriptionClient {
    /** Asks the store for the purchases; [onFailure] runs instead when the store can't answer. */
    fun queryPurchases(onFailure: () -> Unit, listener: PurchasesListener)

    fun interface PurchasesListener {
        fun onPurchases(purchases: List<Purchase>)
    }
}
