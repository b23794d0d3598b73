package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import androidx.annotation.DrawableRes
import com.selrobex.android.ListCallback
import com.selrobex.android.PurchaseListener
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.cores.core_entity.model.SubscriptionProductDetails
import com.selrobex.android.ui.customviews.NewSubscriptionProductRow
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java8.util.stream.StreamSupport
import repository.RepositoryFactory
import com.selrobex.android.R.string as StringResources
import source.SourceIdentifiable

open class NewPremiumInterceptFragment : BaseFragment2(),
    ListCallback, PurchaseListener {

    /**
     * Declares no constants, so the abstract members below have no implementations in this enum.
     */
    enum class CameFromSource: SourceIdentifiable {
        ;

        override var isGenericIntercept: Boolean = false

        /**
         * Builds a new mutable list on every call, so callers can change it without affecting
         * others.
         */
        open fun getFeatureSectionList(): MutableList<PremiumInterceptFeatureSection> {
            return mutableListOf(
                PremiumInterceptFeatureSection.Feature,
                PremiumInterceptFeatureSection.Summary,
                PremiumInterceptFeatureSection.GetCloserToYourGoals
            )
        }

        abstract fun featureContent(context: Context): FeatureContent

        abstract fun fetchFirebaseEventName(): String

        abstract fun fetchAvoEventName(): String

        abstract fun fetchPreviousScreenFirebaseString(): String

        /**
         * The default launches an empty Intent; constants that open a real feature override this.
         */
        open suspend fun openSelectedFeature(fragment: NewPremiumInterceptFragment) {
            fragment.launchIntent(Intent())
        }

        companion object
    }

    enum class PremiumProducts {

        Annually {
            override fun getPurchaseButtonTitle(context: Context): String =
                context.getString(StringResources.purchaseButtonMonths, "12")

            override fun getFirebaseAnalyticLabel(): String = "Android_yearly"

            override fun getAvoFrequencyLabel(): String = "yearly"

            override fun getTitle(context: Context): String = context.getString(StringResources.annualTitle)

            override fun getWeekNumbers(): Int = 52

            override fun getProductId(): String = "annual_subscription"

            override fun selected(
                annualRow: NewSubscriptionProductRow?,
                quarterlyRow: NewSubscriptionProductRow?,
                monthlyRow: NewSubscriptionProductRow?
            ) {
                // Exactly one row ends up selected; null rows are skipped.
                annualRow?.select()
                quarterlyRow?.deselect()
                monthlyRow?.deselect()
            }

            // Fixed whole-dollar figures reported to analytics, independent of the store price.
            override fun getPriceInAUDForAnalytics(): Int = 60
        },

        Quarterly {
            override fun getPurchaseButtonTitle(context: Context): String =
                context.getString(StringResources.purchaseButtonMonths, "3")

            override fun getFirebaseAnalyticLabel(): String = "Android_quaterly"

            override fun getAvoFrequencyLabel(): String = "quarterly"

            override fun getTitle(context: Context): String = context.getString(StringResources.quarterlyTitle)

            override fun getWeekNumbers(): Int = 13

            override fun getProductId(): String = "quarterly_subscription"

            override fun selected(
                annualRow: NewSubscriptionProductRow?,
                quarterlyRow: NewSubscriptionProductRow?,
                monthlyRow: NewSubscriptionProductRow?
            ) {
                quarterlyRow?.select()
                annualRow?.deselect()
                monthlyRow?.deselect()
            }

            override fun getPriceInAUDForAnalytics(): Int = 25
        },

        Monthly {
            override fun getPurchaseButtonTitle(context: Context): String =
                context.getString(StringResources.purchaseButtonMonth, "1")

            override fun getFirebaseAnalyticLabel(): String = "Android_monthly"

            override fun getAvoFrequencyLabel(): String = "monthly"

            override fun getTitle(context: Context): String = context.getString(StringResources.monthlyTitle)

            override fun getWeekNumbers(): Int = 4

            override fun getProductId(): String = "monthly_subscription"

            override fun selected(
                annualRow: NewSubscriptionProductRow?,
                quarterlyRow: NewSubscriptionProductRow?,
                monthlyRow: NewSubscriptionProductRow?
            ) {
                monthlyRow?.select()
                annualRow?.deselect()
                quarterlyRow?.deselect()
            }

            override fun getPriceInAUDForAnalytics(): Int = 10
        };

        abstract fun getFirebaseAnalyticLabel(): String

        abstract fun getAvoFrequencyLabel(): String

        abstract fun getTitle(context: Context): String
        abstract fun getWeekNumbers(): Int

        /**
         * Every constant overrides this, so the exception is reached only by a constant added
         * without an id.
         */
        open fun getProductId(): String =
            throw IllegalStateException("Unknown products")

        abstract fun selected(
            annualRow: NewSubscriptionProductRow?,
            quarterlyRow: NewSubscriptionProductRow?,
            monthlyRow: NewSubscriptionProductRow?
        )

        /**
         * Returns null for a null or empty list and when no entry has this product id; otherwise
         * returns the first match.
         */
        fun getSubscriptionProductDetail(productDetails: List<SubscriptionProductDetails>?): SubscriptionProductDetails? =
            productDetails?.takeIf { it.isNotEmpty() }?.let { details ->
                StreamSupport.stream(details)
                    .filter { it.hasProductId(getProductId()) }
                    .findFirst().orElse(null)
            }

        abstract fun getPurchaseButtonTitle(context: Context): String

        abstract fun getPriceInAUDForAnalytics(): Int

        /**
         * For 59,990,000 micros yearly this gives 59.99 / 52 ≈ 1.1537; Monthly divides by 4 and
         * Quarterly by 13.
         */
        fun getWeeklyPriceValue(priceInMicroDouble: Long) =
            priceInMicroDouble / NORMALIZER.toDouble() / getWeekNumbers()

        // Rewrites the formatted store price as a weekly price, trying the default and the
        // user's language number formats before falling back to replacing the numeric part.
        suspend fun createWeeklyPrice(
            context: Context,
            originalPrice: String,
            currencyCode: String,
            priceInMicro: Long
        ): String {
            // Store prices arrive in micros, so 1,000,000 micros are one currency unit; 59,990,000
            // micros become 59.99.
            val priceInDouble = priceInMicro.toDouble() / NORMALIZER.toDouble()
            val numberFormats = mutableListOf<NumberFormat>()
            // The device default format is tried first, then the format for the stored language
            // code.
            numberFormats.add(NumberFormat.getNumberInstance())
            numberFormats.add(
                NumberFormat.getNumberInstance(
                    Locale(
                        RepositoryFactory().getDataStore(
                            context
                        ).getLanguageCode(context)
                    )
                )
            )

            // An ArithmeticException anywhere in this block returns the unchanged store price.
            try {
                val currency = Currency.getInstance(currencyCode)
                for (format in numberFormats) {
                    val weeklyString = try {
                        getWeeklyString(format, currency, originalPrice, priceInDouble)
                    } catch (e: ArithmeticException) {
                        return originalPrice
                    }
                    // A format whose total is not found verbatim in the store string leaves it
                    // unchanged, so the next format is tried.
                    if (!originalPrice.equals(weeklyString, true)) {
                        return weeklyString
                    }
                }
                // Reached only when no format reproduced the store total, so the numeric part is
                // replaced directly.
                val manualWeeklyString = getManualWeeklyString(
                    numberFormats[0],
                    currency,
                    originalPrice.replace("[^0-9.,]".toRegex(), ""),
                    originalPrice,
                    priceInDouble
                )
                if (!originalPrice.equals(manualWeeklyString, true)) {
                    return manualWeeklyString
                }
            } catch (e: ArithmeticException) {
            }
            return originalPrice
        }

        private fun getWeeklyString(
            format: NumberFormat,
            currency: Currency,
            originalPrice: String,
            priceInDouble: Double
        ): String {
            // This sets the fraction digits on the shared format from the list, so later use of
            // the same instance keeps them.
            format.setMinimumFractionDigits(currency.defaultFractionDigits)
            format.setMaximumFractionDigits(currency.defaultFractionDigits)

            // With two fraction digits, 59.99 yearly formats as "59.99" and the weekly value 59.99
            // / 52 ≈ 1.1537 as "1.15".
            val originalPriceStr = format.format(priceInDouble)
            val adjustedPriceStr = format.format(priceInDouble / getWeekNumbers())
            return originalPrice.replace(originalPriceStr, adjustedPriceStr)
        }

        private fun getManualWeeklyString(
            format: NumberFormat,
            currency: Currency,
            manualPrice: String,
            originalPrice: String,
            priceInDouble: Double
        ): String {
            format.setMinimumFractionDigits(currency.defaultFractionDigits)
            format.setMaximumFractionDigits(currency.defaultFractionDigits)

            val originalPriceStr = format.format(priceInDouble)
            // The default-locale text is used only if it appears in the store string; otherwise
            // English grouping and decimal marks are used.
            val usedFormat = if (originalPrice.contains(originalPriceStr)) {
                format
            } else {
                NumberFormat.getNumberInstance(Locale.ENGLISH).apply {
                    setMinimumFractionDigits(currency.defaultFractionDigits)
                    setMaximumFractionDigits(currency.defaultFractionDigits)
                }
            }

            val adjustedPriceStr = usedFormat.format(priceInDouble / getWeekNumbers())
            return originalPrice.replace(manualPrice, adjustedPriceStr)
        }

        /**
         * The else branch is reached only by Quarterly.
         */
        fun toAnalyticsString() = when (this) {
            Annually -> "annually"
            Monthly -> "monthly"
            else -> "quarterly"
        }

        /**
         * A product is tagged as promo only when the display mode includes its period;
         * isPurchasingPromoProduct must stay in step with this mapping.
         */
        fun toMarketingAnalytics(promoDisplayEnum: SubscriptionPromoDisplayEnum) = when (this) {
            Quarterly -> when (promoDisplayEnum) {
                SubscriptionPromoDisplayEnum.YearlyQuarterly,
                SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly -> "quarterly_promo"

                else -> "quarterly"
            }

            Annually -> when (promoDisplayEnum) {
                SubscriptionPromoDisplayEnum.Yearly,
                SubscriptionPromoDisplayEnum.YearlyQuarterly,
                SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly -> "annual_promo"

                else -> "annual"
            }

            Monthly -> when (promoDisplayEnum) {
                SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly -> "monthly_promo"
                else -> "monthly"
            }
        }

        /**
         * Annually counts as promo in three modes, Quarterly in two, Monthly only in
         * YearlyQuarterlyMonthly.
         */
        fun isPurchasingPromoProduct(promoDisplayEnum: SubscriptionPromoDisplayEnum) = when (this) {
            Annually -> promoDisplayEnum == SubscriptionPromoDisplayEnum.Yearly ||
                    promoDisplayEnum == SubscriptionPromoDisplayEnum.YearlyQuarterly ||
                    promoDisplayEnum == SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly

            Quarterly -> promoDisplayEnum == SubscriptionPromoDisplayEnum.YearlyQuarterly ||
                    promoDisplayEnum == SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly

            Monthly -> promoDisplayEnum == SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly
        }

        companion object {

            /**
             * The index follows declaration order: Annually 0, Quarterly 1, Monthly 2. Any other
             * index throws ArrayIndexOutOfBoundsException.
             */
            fun getByIndex(index: Int): PremiumProducts = PremiumProducts.values()[index]
        }
    }

    data class FeatureContent(
        val pageTitle: String,
        val featureTitle: String,
        val featureDescription: String,
        @DrawableRes val premiumImage: Int
    )

    companion object {

        private const val NORMALIZER = 1000000
    }
}
