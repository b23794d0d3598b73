package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.android.billingclient.api.Purchase
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_network.task.SubscriptionSaveServerTask
import contracts.SubscriptionClient

/**
 * Hands the store's subscription purchases to the server when the loaded settings don't show the
 * member as premium: a purchase the store knows of but the server doesn't yet is saved there,
 * which reloads the settings and the premium state. Only purchased (not pending) subscriptions
 * count; nothing is sent while the settings already show premium.
 */
class CoreSubscriptionClientCallback(
    private val context: Context,
    private val userSettings: UserSettings,
    @Suppress("unused") private val dataStore: SuspendDataStore
) : SubscriptionClient.PurchasesListener {

    override fun onPurchases(purchases: List<Purchase>) {
        if (userSettings.getAppSubscription().isPremium()) return
        val purchase = purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED } ?: return
        SubscriptionSaveServerTask(null, null, context.applicationContext, purchase).execute()
    }
}
