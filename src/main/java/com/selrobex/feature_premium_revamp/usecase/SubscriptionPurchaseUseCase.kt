/*
 * Contract for handling a billing purchase that reports one of three outcomes: Error with its
 * cause, Success or Completed.
 */
package com.selrobex.feature_premium_revamp.usecase

import com.android.billingclient.api.Purchase

interface SubscriptionPurchaseUseCase {
    suspend fun execute(purchase: Purchase): PurchaseResult

    sealed class PurchaseResult {
        data class Error(val throwable: Throwable) : PurchaseResult()
        object Success : PurchaseResult()
        object Completed : PurchaseResult()
    }
}
