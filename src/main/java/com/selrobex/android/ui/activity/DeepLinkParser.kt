package com.selrobex.android.ui.activity

import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.cores.core_entity.model.SurveyLinks

/**
 * Returns true if [link] contains one of the "utpac", "bruid", "fitbit", "googlehealth" or "garmin" keys.
 */
fun isIntegrationLink(link: String?): Boolean {
    if (link.isNullOrEmpty()) return false
    // Plain substring match, so a key anywhere in the link counts, even inside another word or a
    // value.
    return link.contains("utpac") || link.contains("bruid") ||
        link.contains("fitbit") ||
        link.contains("googlehealth") || link.contains("garmin")
}

/**
 * Returns true if the first parameter of [link] is exactly `googlehealth=1`.
 */
fun isGoogleHealthLink(link: String?): Boolean {
    if (!link.isNullOrEmpty()) {
        // Only the first parameter before '&' is checked. "googlehealth=1&x=2" is true, but
        // "x=2&googlehealth=1" is false. With limit 2, "googlehealth=1=x" yields the value "1=x",
        // so it is false.
        val parts = link.substringBefore('&').split("=", limit = 2)
        if (parts.size == 2 && parts[0] == "googlehealth" && parts[1] == "1") {
            return true
        }
    }
    return false
}

/**
 * Resolves a deep link into a [DeepLinkAction].
 *
 * @param scheme              link scheme; compared case-insensitively
 * @param host                link host; used as the target for the `selrobex` scheme
 * @param path                link path segment; used as the target for `https`/`http`
 * @param autoLoginTokenValid when false, a non-empty target yields [DeepLinkAction.FallbackAction]
 * @param willShowPremiumHome selects the premium tab over the premium intercept for `premium-home`
 * @param triggerPoint        label used for [DeepLinkAction.LaunchSurveyAction]
 */
fun resolveDeepLink(
    scheme: String?,
    host: String?,
    path: String?,
    autoLoginTokenValid: Boolean,
    willShowPremiumHome: Boolean,
    triggerPoint: String,
): DeepLinkAction {
    // A null scheme maps to UnknownAction through the else branch.
    val lowerScheme = scheme?.lowercase()
    return when (lowerScheme) {
        // Custom scheme: the host is the link target (e.g. selrobex://community)
        "selrobex" -> {
            val effectivePath = host
            // Check order matters: an empty target is Unknown before the token is considered, and
            // survey links also need a valid token.
            if (effectivePath.isNullOrEmpty()) DeepLinkAction.UnknownAction
            else if (!autoLoginTokenValid) DeepLinkAction.FallbackAction
            else if (SurveyLinks.isSurveyLink(effectivePath)) DeepLinkAction.LaunchSurveyAction(triggerPoint)
            else resolveFlowForPath(effectivePath.normalizeWeighIn(), autoLoginTokenValid, willShowPremiumHome)
        }
        // https/http: the path segment is the link target
        "https", "http" -> {
            // Same order as the custom scheme, but here the path is the target and the host is
            // ignored.
            if (path.isNullOrEmpty()) DeepLinkAction.UnknownAction
            else if (!autoLoginTokenValid) DeepLinkAction.FallbackAction
            else if (SurveyLinks.isSurveyLink(path)) DeepLinkAction.LaunchSurveyAction(triggerPoint)
            else resolveFlowForPath(path.normalizeWeighIn(), autoLoginTokenValid, willShowPremiumHome)
        }
        // Any other scheme is not handled
        else -> DeepLinkAction.UnknownAction
    }
}

/**
 * Maps the legacy aliases `solrilor` and `rdi` to their canonical paths.
 */
private fun String.normalizeWeighIn(): String =
    if (this == "solrilor") "solriLor"
    else if (this == "rdi") "rdi-calculator"
    else this

/**
 * Paths match exactly and case-sensitively. Callers normalise first, so "solrilor" arrives as
 * "solriLor" and "rdi" as "rdi-calculator".
 */
private fun resolveFlowForPath(path: String, autoLoginTokenValid: Boolean, willShowPremiumHome: Boolean): DeepLinkAction {
    return when (path) {
        "community" -> DeepLinkAction.LaunchTabAction(
            tabIndex = 0,
        )
        "my-achievements" -> DeepLinkAction.LaunchTabAction(
            tabIndex = 1,
            flagKey = "should_launch_my_achievements",
        )
        "premium-home" -> if (willShowPremiumHome) DeepLinkAction.LaunchTabAction(
            tabIndex = 4,
            flagKey = "should_launch_premium_homepage",
        ) else DeepLinkAction.LaunchPremiumInterceptAction()
        "rdi-calculator" -> DeepLinkAction.LaunchTabAction(
            tabIndex = 1,
            flagKey = "should_launch_rdi_calculator",
        )
        "premium-intercept-simple" -> DeepLinkAction.LaunchPremiumInterceptAction(isSimpleMode = true)
        "diary" -> DeepLinkAction.LaunchTabAction(tabIndex = 2)
        "learning-centre-explore" -> DeepLinkAction.LaunchTabAction(
            tabIndex = 1,
            flagKey = "should_launch_learning_centre_explore",
        )
        "learning-centre-saved-courses" -> DeepLinkAction.LaunchTabAction(
            tabIndex = 1,
            flagKey = "should_launch_learning_centre_saved_courses",
        )
        "premium-intercept-learning-centre" -> DeepLinkAction.LaunchTabAction(
            tabIndex = 1,
            flagKey = "should_launch_learning_centre_intercept",
        )
        "talvanex" -> DeepLinkAction.LaunchTabAction(
            tabIndex = 1,
            flagKey = "should_show_notification_centre",
            secondaryFlagKey = "should_select_app_inbox_tab",
        )
        "premium-intercept-promo-annual" ->
            DeepLinkAction.LaunchPremiumInterceptAction(promoDisplay = SubscriptionPromoDisplayEnum.Yearly)
        "premium-intercept-promo-quarterly" ->
            DeepLinkAction.LaunchPremiumInterceptAction(promoDisplay = SubscriptionPromoDisplayEnum.YearlyQuarterly)
        "premium-intercept-promo-monthly" ->
            DeepLinkAction.LaunchPremiumInterceptAction(promoDisplay = SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly)
        "premium-intercept" -> DeepLinkAction.LaunchPremiumInterceptAction()
        "free14days", "free28logs", "free90days", "free5weighs",
        "prem14days", "prem28logs", "prem90days", "prem5weighs" -> DeepLinkAction.LaunchSurveyAction(path)
        "solriLor" -> DeepLinkAction.LaunchWeighInAction
        "none" -> DeepLinkAction.NoOpAction
        else -> DeepLinkAction.UnknownAction
    }
}
