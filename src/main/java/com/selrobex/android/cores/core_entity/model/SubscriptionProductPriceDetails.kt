/*
 * Holds a price string, currency code and micro-unit price. Being a data class, its equality and
 * hash use all three fields.
 */
package com.selrobex.android.cores.core_entity.model

data class SubscriptionProductPriceDetails(
    private var productPrice: String?,
    private var productCurrencyCode: String?,
    private var productPriceInMicro: Long
) {
    fun getProductCurrencyCode() = productCurrencyCode

    fun getProductPrice() = productPrice

    fun getProductPriceInMicro() = productPriceInMicro
}
