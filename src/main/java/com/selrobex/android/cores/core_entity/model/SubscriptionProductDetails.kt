/*
 * Holds a subscription product's id, title, description, original price, an optional discounted
 * price and an untyped params list. Hand-written equals, hashCode and toString all cover the same
 * six fields. That keeps equal objects at equal hashes.
 */
package com.selrobex.android.cores.core_entity.model

class SubscriptionProductDetails (
    private var productId: String?,
    private var productTitle: String?,
    private var productDescription: String?,
    private val discountedProductPriceDetail: SubscriptionProductPriceDetails?,
    private val originalProductPriceDetail: SubscriptionProductPriceDetails,
    private var productDetailsParamsList: List<*>
) {

    fun getDiscountedProductPriceDetail() = discountedProductPriceDetail

    fun getOriginalProductPriceDetail() = originalProductPriceDetail

    fun getProductDetailsParamsList() = productDetailsParamsList

    fun getProductId() = productId

    /**
     * Compares ignoring case, so "ABC" matches "abc". A null productId returns false, because the
     * target is never null.
     */
    fun hasProductId(targetProductId: String) = productId.equals(targetProductId, true)

    /**
     * True only when a discounted price detail was supplied, since that constructor argument may
     * be null.
     */
    fun hasDiscountedProductPriceDetail() = (discountedProductPriceDetail != null)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other has a null javaClass and returns false here. Any other class returns false
        // as well.
        if (javaClass != other?.javaClass) return false

        other as SubscriptionProductDetails

        if (productId != other.productId) return false
        if (productTitle != other.productTitle) return false
        if (productDescription != other.productDescription) return false
        // SubscriptionProductPriceDetails is a data class, so prices compare by value and not by
        // identity.
        if (discountedProductPriceDetail != other.discountedProductPriceDetail) return false
        if (originalProductPriceDetail != other.originalProductPriceDetail) return false
        // List equality compares elements pairwise in order, so the same params in a different
        // order are not equal.
        if (productDetailsParamsList != other.productDetailsParamsList) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash. A null field adds 0, so null
        // and absent values hash the same way.
        var result = productId?.hashCode() ?: 0
        result = 31 * result + (productTitle?.hashCode() ?: 0)
        result = 31 * result + (productDescription?.hashCode() ?: 0)
        result = 31 * result + (discountedProductPriceDetail?.hashCode() ?: 0)
        result = 31 * result + originalProductPriceDetail.hashCode()
        result = 31 * result + productDetailsParamsList.hashCode()
        return result
    }

    override fun toString(): String {
        // The nested price details print through their data class toString, so price, currency and
        // micro amount all appear.
        return "SubscriptionProductDetails(productId=$productId, productTitle=$productTitle, productDescription=$productDescription, discountedProductPriceDetail=$discountedProductPriceDetail, originalProductPriceDetail=$originalProductPriceDetail, productDetailsParamsList=$productDetailsParamsList)"
    }
}
