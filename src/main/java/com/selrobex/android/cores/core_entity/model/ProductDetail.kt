package com.selrobex.android.cores.core_entity.model

/**
 * A subscription product from the store with its prices, under the name the subscription helper
 * keeps; the class is [SubscriptionProductDetails].
 */
typealias ProductDetail = SubscriptionProductDetails
