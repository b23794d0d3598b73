/*
 * Maps consent kinds to and from fixed strings. parse turns a string into a ConsentType, and
 * toLeanPlumString turns a value back into the same string. The two round-trip for every value:
 * None becomes an empty string, and parse sends that to None through its fallback.
 */
package com.selrobex.android.cores.core_entity.enums

import com.selrobex.android.cores.core_common_utils.abstract_entity.LeanPlumConvertible

enum class ConsentType: LeanPlumConvertible {

    None,
    TermsAndConditions,
    MarketingMaterial,
    Emails,
    PushNotifications;

    companion object {

        private const val TERMS_AND_CONDITIONS = "TermsAndConditions"
        private const val MARKETING_MATERIAL = "MarketingMaterial"
        private const val EMAILS = "Emails"
        private const val PUSH_NOTIFICATIONS = "PushNotifications"

        /**
         * Matching is exact and case-sensitive, so "emails" or " Emails" both yield None, as does
         * any unknown string.
         */
        fun parse(string: String): ConsentType {
            return when (string) {
                getTermsAndConditions() -> { TermsAndConditions }
                getMarketingMaterial() -> { MarketingMaterial }
                getEmails() -> { Emails }
                getPushNotifications() -> { PushNotifications }
                else -> { None }
            }
        }

        fun getTermsAndConditions(): String { return TERMS_AND_CONDITIONS }

        fun getMarketingMaterial(): String { return MARKETING_MATERIAL }

        fun getEmails(): String { return EMAILS }

        fun getPushNotifications(): String { return PUSH_NOTIFICATIONS }

    }

    /**
     * None takes the else branch and yields an empty string.
     */
    override fun toLeanPlumString(): String {
        return when (this) {
            TermsAndConditions -> { TERMS_AND_CONDITIONS }
            MarketingMaterial -> { MARKETING_MATERIAL }
            Emails -> { EMAILS }
            PushNotifications -> { PUSH_NOTIFICATIONS }
            else -> {""}
        }
    }

}
