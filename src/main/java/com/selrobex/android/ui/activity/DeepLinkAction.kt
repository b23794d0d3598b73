package com.selrobex.android.ui.activity

import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum

/** Result of parsing an inbound deep link URI. */
sealed class DeepLinkAction {
    /** Navigate to a tab, optionally with one or two flag keys. */
    data class LaunchTabAction(
        val tabIndex: Int,
        val flagKey: String? = null,
        val secondaryFlagKey: String? = null,
    ) : DeepLinkAction() {
        /**
         * These fixed toString labels replace the generated data class output, so log text keeps
         * these names even if the classes are renamed.
         */
        override fun toString(): String =
            "LaunchTab(tabIndex=$tabIndex, flagKey=$flagKey, secondaryFlagKey=$secondaryFlagKey)"
    }

    /** Open the premium intercept screen; simple or promo mode depending on [isSimpleMode]. */
    data class LaunchPremiumInterceptAction(
        val promoDisplay: SubscriptionPromoDisplayEnum? = null,
        val isSimpleMode: Boolean = false,
    ) : DeepLinkAction() {
        override fun toString(): String =
            "LaunchPremiumIntercept(promo=$promoDisplay, isSimpleMode=$isSimpleMode)"
    }

    /** Open a survey for the given trigger point. */
    data class LaunchSurveyAction(val triggerPoint: String) : DeepLinkAction() {
        /**
         * The label reads LaunchFpsSurvey, not the class name.
         */
        override fun toString(): String = "LaunchFpsSurvey(triggerPoint=$triggerPoint)"
    }

    /** Open the weigh-in entry screen. */
    data object LaunchWeighInAction : DeepLinkAction() {
        override fun toString(): String = "LaunchSolriLor"
    }

    /** The link requests no action. */
    data object NoOpAction : DeepLinkAction() {
        override fun toString(): String = "NoOp"
    }

    /** Unrecognised link. */
    data object UnknownAction : DeepLinkAction() {
        override fun toString(): String = "Unknown"
    }

    /** The link cannot be honoured without a valid auto-login token; use the default flow. */
    data object FallbackAction : DeepLinkAction() {
        override fun toString(): String = "FallbackToDefaultFlow"
    }
}
