/*
 * Queries Play Billing for the annual, quarterly and monthly subscription products and turns the
 * response into SubscriptionProductDetails for SubscriptionHelper. The helper runs it by calling
 * setBillingListener, which starts an async query on the helper's client. The callback picks one
 * offer per product, reads its prices and wraps the offer token into purchase params. It then
 * replaces the helper's product list through onPurchasesRestored and resets the finished listener.
 */
package com.selrobex.android

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.cores.core_entity.model.SubscriptionProductDetails
import com.selrobex.android.cores.core_entity.model.SubscriptionProductPriceDetails
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment

class SubscriptionProductDetailsOperation(private val subscriptionPromoDisplayEnum: SubscriptionPromoDisplayEnum) :
    BillingListenerRegistrar {

    companion object {
        private const val TAG = "SubscriptionGetProductDetailsOperation"

        /**
         * Whatever the billingResult, the helper's products are replaced: an empty
         * productDetailsList passes an empty list, which clears them.
         */
        private fun onProductDetailsResponse(
            subscriptionHelper: BillingListener,
            operation: SubscriptionProductDetailsOperation,
            billingResult: BillingResult,
            productDetailsResult: QueryProductDetailsResult
        ) {
            val productList =
                mutableListOf<SubscriptionProductDetails>()

            val productDetailsList = productDetailsResult.productDetailsList

            if (productDetailsList.isNotEmpty()) {
                productDetailsList.forEach { productDetails ->
                    val offerDetails = productDetails.subscriptionOfferDetails ?: emptyList()
                    // Prefer an offer tagged for the current promo, then a base offer without tags, then any offer
                    val offerDetailIntroductoryFilter =
                        offerDetails.firstOrNull { offerDetail ->
                            offerDetail.offerTags.any { offerTag ->
                                operation.subscriptionPromoDisplayEnum.retrieveOfferTags()
                                    .contains(offerTag)
                            }
                        }
                            ?: offerDetails.firstOrNull { offerDetail -> offerDetail.offerTags.isEmpty() }
                            ?: offerDetails.firstOrNull()

                    // Products without any offer are skipped. For example, with offers tagged
                    // ["a"], [] and ["promo"] and a promo whose retrieveOfferTags contains
                    // "promo", the third offer is chosen; if it contained only "b", the untagged
                    // second offer would be chosen.
                    offerDetailIntroductoryFilter?.let { offer ->
                        val offerToken = offer.offerToken
                        val offerTags = offer.offerTags
                        val pricingPhases = offer.pricingPhases.pricingPhaseList
                        val phaseList = pricingPhases.toList()
                        val offerPhase = phaseList.first()

                        var promotionalPrice: SubscriptionProductPriceDetails? = null
                        // With several pricing phases, the last one becomes promotionalPrice and
                        // the first one priceDetails; with one phase, promotionalPrice stays null.
                        // For phases of 1990000 and 9990000 micros, priceDetails holds 1990000 and
                        // promotionalPrice holds 9990000.
                        if (phaseList.size > 1) {
                            val motion = phaseList.last()
                            val pricingPhaseCurrencyCode = motion.priceCurrencyCode
                            val pricingPhaseFormattedPrice = motion.formattedPrice
                            val pricingPhasePriceMicros = motion.priceAmountMicros

                            promotionalPrice = SubscriptionProductPriceDetails(
                                pricingPhaseFormattedPrice,
                                pricingPhaseCurrencyCode,
                                pricingPhasePriceMicros
                            )
                        }

                        val pricingPhaseCurrencyCode = offerPhase.priceCurrencyCode
                        val pricingPhaseFormattedPrice = offerPhase.formattedPrice
                        val pricingPhasePriceMicros = offerPhase.priceAmountMicros

                        val priceDetails = SubscriptionProductPriceDetails(
                            pricingPhaseFormattedPrice,
                            pricingPhaseCurrencyCode,
                            pricingPhasePriceMicros
                        )

                        // Each product carries a single ProductDetailsParams built with the chosen
                        // offer's token; SubscriptionPurchaseOperation reads it back via
                        // getProductDetailsParamsList to launch the purchase of that offer.
                        productList.add(
                            SubscriptionProductDetails(
                                productDetails.productId,
                                productDetails.title,
                                productDetails.description,
                                promotionalPrice,
                                priceDetails,
                                listOf(
                                    operation.buildProductParams(
                                        productDetails,
                                        offerToken
                                    )
                                )
                            )
                        )
                    }
                }
            }

            subscriptionHelper.onPurchasesRestored(
                productList
            )

            // Resets the finished listener only after the helper holds the new products.
            operation.operationFinishedListener?.reset()
        }
    }

    /**
     * Null until setOperationFinishedListener is called; reset only after a product details
     * response has been handled.
     */
    private var operationFinishedListener: Resettable? = null

    private fun buildProductParams(
        productDetails: ProductDetails,
        offerToken: String
    ): BillingFlowParams.ProductDetailsParams {
        return BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(offerToken).build()
    }

    private fun buildSubsProductParams(productId: String): QueryProductDetailsParams.Product {
        return QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.SUBS).build()
    }

    /**
     * Asks for the three PremiumProducts ids as SUBS products in one request. When the helper has
     * no billing client, nothing is queried, so neither onPurchasesRestored nor the finished
     * listener's reset happens.
     */
    private fun queryProductDetails(
        subscriptionHelper: BillingListener
    ) {
        val productList = listOf<QueryProductDetailsParams.Product>(
            buildSubsProductParams(
                NewPremiumInterceptFragment.PremiumProducts.Annually.getProductId()
            ),
            buildSubsProductParams(
                NewPremiumInterceptFragment.PremiumProducts.Quarterly.getProductId()
            ),
            buildSubsProductParams(
                NewPremiumInterceptFragment.PremiumProducts.Monthly.getProductId()
            )
        )
        val params = QueryProductDetailsParams.newBuilder().setProductList(
            productList
        )

        subscriptionHelper.billingClient?.queryProductDetailsAsync(
            params.build()
        ) { billingResult: BillingResult, productDetailsResult: QueryProductDetailsResult ->
            onProductDetailsResponse(
                subscriptionHelper,
                this,
                billingResult,
                productDetailsResult
            )
        }
    }

    /**
     * Called from SubscriptionHelper.executePendingOperations once the client is ready; the helper
     * is used only by this query and its callback.
     */
    override fun setBillingListener(subscriptionHelper: BillingListener) {
        queryProductDetails(
            subscriptionHelper
        )
    }

    fun setOperationFinishedListener(operationFinishedListener: Resettable) {
        this.operationFinishedListener = operationFinishedListener
    }
}
