/*
 * Models which subscription promotion layout the app shows, chosen by a short code sent by the
 * backend. findByBackendCode turns that code into a constant, and each constant then supplies
 * page, section and subtitle texts from string resources, plus the offer tags for the promo. The
 * three promo constants build on each other, each adding one tag to the previous one's list.
 * NoPromo returns empty texts and no tags, and it is also the fallback for unknown codes.
 */
package com.selrobex.android.cores.core_entity.enums

import android.content.Context
import com.selrobex.android.R.string as StringResources

enum class SubscriptionPromoDisplayEnum {
    Yearly {
        override fun backendObfuscatedCode(): String = "py"

        override fun retrievePromoDisplaySectionSubTitle(context: Context): String = context.getString(StringResources.promo_yearly_section_subtitle)

        override fun retrievePromoDisplaySectionTitle(context: Context): String = context.getString(StringResources.promo_yearly_section_title)

        override fun retrievePromoDisplayPageTitle(context: Context): String = context.getString(StringResources.promo_yearly_page_title)

        override fun retrieveOfferTags(): List<String> = listOf(_ROOT_TAG)
    },
    YearlyQuarterly {
        override fun backendObfuscatedCode(): String = "pyq"

        override fun retrievePromoDisplaySectionSubTitle(context: Context): String = context.getString(StringResources.promo_yearly_quarterly_section_subtitle)

        override fun retrievePromoDisplaySectionTitle(context: Context): String = context.getString(StringResources.promo_yearly_quarterly_section_title)

        override fun retrievePromoDisplayPageTitle(context: Context): String = context.getString(StringResources.promo_yearly_quarterly_page_title)

        override fun retrieveOfferTags(): List<String> = listOf(
            _ROOT_TAG,
            _QUARTERLY_TAG,
        )
    },
    YearlyQuarterlyMonthly {
        override fun backendObfuscatedCode(): String = "pyqm"

        override fun retrievePromoDisplaySectionSubTitle(context: Context): String = context.getString(StringResources.promo_yearly_quarterly_monthly_section_subtitle)

        override fun retrievePromoDisplaySectionTitle(context: Context): String = context.getString(StringResources.promo_yearly_quarterly_monthly_section_title)

        override fun retrievePromoDisplayPageTitle(context: Context): String = context.getString(StringResources.promo_yearly_quarterly_monthly_page_title)

        override fun retrieveOfferTags(): List<String> = listOf(
            _ROOT_TAG,
            _QUARTERLY_TAG,
            _MONTHLY_TAG,
        )
    },
    NoPromo {
        override fun backendObfuscatedCode(): String = "np"

        // Empty strings are returned directly rather than looked up, so NoPromo never reads from
        // the Context.
        override fun retrievePromoDisplaySectionSubTitle(context: Context): String = ""

        override fun retrievePromoDisplaySectionTitle(context: Context): String = ""

        override fun retrievePromoDisplayPageTitle(context: Context): String = ""

        override fun retrieveOfferTags(): List<String> = emptyList()
    };

    abstract fun backendObfuscatedCode(): String

    abstract fun retrievePromoDisplaySectionSubTitle(context: Context): String

    abstract fun retrievePromoDisplaySectionTitle(context: Context): String

    abstract fun retrievePromoDisplayPageTitle(context: Context): String

    abstract fun retrieveOfferTags(): List<String>

    /**
     * This is true only for the three-tier variant, so Yearly and YearlyQuarterly return false.
     */
    fun isAnnualTheBestValue(): Boolean = this == YearlyQuarterlyMonthly

    fun isDefault(): Boolean = this == NoPromo

    companion object {
        /**
         * These tags are shared by the lists of the three promo constants, and being private, only
         * this enum can hand them out.
         */
        private const val _ROOT_TAG = "annual-promo"
        private const val _QUARTERLY_TAG = "quarterly-promo"
        private const val _MONTHLY_TAG = "monthly-promo"

        fun findByBackendCode(text: String): SubscriptionPromoDisplayEnum {
            // The comparison is exact and case-sensitive over every entry. For example, "pyq"
            // yields YearlyQuarterly, while "PYQ", an empty string or any unlisted code yields
            // NoPromo, so callers never receive null.
            return SubscriptionPromoDisplayEnum.entries.find { it.backendObfuscatedCode() == text } ?: NoPromo
        }
    }
}
