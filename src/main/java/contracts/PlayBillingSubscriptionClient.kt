/*
 * Asks the billing library for the member's subscription purchases, opening one connection per
 * query. queryPurchases builds a fresh client and starts its connection. Once setup reports OK, it
 * queries SUBS purchases. Setup errors, disconnects and non-OK query results all end in onFailure.
 * Every outcome passes through finish, which closes the connection and lets only the first outcome
 * answer.
 */
package contracts

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.QueryPurchasesParams

/**
 * Asks Google Play, through the billing library, for the member's subscription purchases. Each
 * query opens its own connection and closes it once answered; a store that can't be reached
 * (no Play Store, setup failure, lost connection) answers through onFailure.
 */
class PlayBillingSubscriptionClient(context: Context) : SubscriptionClient {
    /**
     * Held instead of the given context, so a client built on a later query is tied to the
     * application rather than to an activity.
     */
    private val appContext = context.applicationContext

    override fun queryPurchases(onFailure: () -> Unit, listener: SubscriptionClient.PurchasesListener) {
        val client = BillingClient.newBuilder(appContext)
            .setListener { _, _ -> }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        client.startConnection(object : BillingClientStateListener {
            // Set by the first outcome, so a disconnect that arrives after the purchases were
            // delivered is ignored instead of also calling onFailure.
            private var answered = false

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    finish { onFailure() }
                    return
                }
                val params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
                // The connection stays open until this callback runs, and finish then ends it.
                client.queryPurchasesAsync(params) { result, purchases ->
                    finish {
                        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                            listener.onPurchases(purchases)
                        } else {
                            onFailure()
                        }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                finish { onFailure() }
            }

            private fun finish(answer: () -> Unit) {
                if (answered) return
                answered = true
                client.endConnection()
                answer()
            }
        })
    }
}
