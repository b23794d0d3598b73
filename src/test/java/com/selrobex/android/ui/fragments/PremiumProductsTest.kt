/*
 * Checks two mappings on PremiumProducts: a store price in micros (millionths of a currency unit)
 * becomes a weekly price by dividing by the plan's number of weeks, and the promo-purchase flag
 * agrees with the analytics label ending in "_promo" for every product and promo display value.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment.PremiumProducts
import org.junit.Assert.assertEquals
import org.junit.Test

class PremiumProductsTest {

    @Test
    fun storePricesInMicrosBecomeWeeklyPricesPerPlan() {
        // 52, 13 and 4 weeks: the same weekly price from each plan's total
        assertEquals(1.0, PremiumProducts.Annually.getWeeklyPriceValue(52_000_000L), 1e-9)
        assertEquals(1.0, PremiumProducts.Quarterly.getWeeklyPriceValue(13_000_000L), 1e-9)
        assertEquals(1.0, PremiumProducts.Monthly.getWeeklyPriceValue(4_000_000L), 1e-9)
        // 59_990_000 micros is 59.99, so the annual plan costs 59.99 / 52, about 1.1537 a week.
        assertEquals(59.99 / 52, PremiumProducts.Annually.getWeeklyPriceValue(59_990_000L), 1e-9)
    }

    @Test
    fun aPurchaseCountsAsPromoExactlyWhenItsMarketingLabelSaysSo() {
        // Every product is paired with every promo value, so a new enum constant on either side is
        // covered without editing the test.
        for (product in PremiumProducts.values()) {
            for (promo in SubscriptionPromoDisplayEnum.values()) {
                assertEquals(
                    "$product / $promo",
                    product.toMarketingAnalytics(promo).endsWith("_promo"),
                    product.isPurchasingPromoProduct(promo)
                )
            }
        }
        // A Yearly promo gives the annual plan its "_promo" label, but the quarterly plan keeps
        // its plain label.
        assertEquals("annual_promo", PremiumProducts.Annually.toMarketingAnalytics(SubscriptionPromoDisplayEnum.Yearly))
        assertEquals("quarterly", PremiumProducts.Quarterly.toMarketingAnalytics(SubscriptionPromoDisplayEnum.Yearly))
    }
}
