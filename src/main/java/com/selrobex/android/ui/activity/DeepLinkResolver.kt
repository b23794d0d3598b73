/*
 * Turns a deep link's scheme, host and path into a DeepLinkAction, and offers two checks that spot
 * wearable markers in a source string or a query. resolveDeepLink picks the destination by scheme,
 * rejects empty ones, sends logged-out users to the fallback flow and maps aliases before
 * resolveDestination looks up the tab, flag keys or premium intercept options. Unrecognised
 * schemes or destinations give Unknown.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum

/**
 * Matches substrings anywhere and is case-sensitive, so "my-garmin-app" is true but "Garmin" is
 * false.
 */
fun isWearableSource(source: String?): Boolean {
    if (source.isNullOrEmpty()) return false
    return source.contains("utpac") ||
            source.contains("bruid") ||
            source.contains("fitbit") ||
            source.contains("googlehealth") ||
            source.contains("garmin")
}

// True when the first query parameter is googlehealth=1
fun isGoogleHealthSource(query: String?): Boolean {
    if (query.isNullOrEmpty()) return false
    // Only the first parameter counts: "googlehealth=1&x=2" is true, "x=2&googlehealth=1" is
    // false.
    val queryPart = query.substringBefore('&')
    // With limit 2, "googlehealth=1=2" splits into "googlehealth" and "1=2", which fails the value
    // check.
    val tokenParts = queryPart.split("=", limit = 2)
    return tokenParts.size == 2 &&
            tokenParts[0] == "googlehealth" &&
            tokenParts[1] == "1"
}

fun resolveDeepLink(
    scheme: String?,
    host: String?,
    path: String?,
    isLoggedIn: Boolean,
    isPremiumHomeEnabled: Boolean
): DeepLinkAction {
    // Only the scheme is lowercased; host and path keep their case, so a host of "Diary" ends up
    // as Unknown.
    val normalizedScheme = scheme?.lowercase() ?: return DeepLinkAction.Unknown
    // App-scheme links carry the destination in the host, web links in the path
    val destination = when (normalizedScheme) {
        "selrobex" -> host
        "http", "https" -> path
        else -> return DeepLinkAction.Unknown
    }

    // This runs before the login check, so an empty destination gives Unknown even when the user
    // is logged out.
    if (destination.isNullOrEmpty()) return DeepLinkAction.Unknown

    // Logged-out users get the fallback for any non-empty destination, even one the table would
    // reject.
    if (!isLoggedIn) {
        return DeepLinkAction.FallbackToDefaultFlow
    }

    // Aliases are mapped to the names resolveDestination matches. "solriLor" itself also passes
    // through unchanged.
    val normalizedDestination = when (destination) {
        "solrilor" -> "solriLor"
        "rdi" -> "rdi-calculator"
        else -> destination
    }

    return resolveDestination(
        normalizedDestination,
        isLoggedIn,
        isPremiumHomeEnabled
    )
}

private fun resolveDestination(
    destination: String,
    isLoggedIn: Boolean,
    isPremiumHomeEnabled: Boolean
): DeepLinkAction {
    // The match is exact, so a web path must equal a key such as "diary" with no leading slash or
    // extra segments.
    return when (destination) {
        "talvanex" -> DeepLinkAction.LaunchTab(
            tabIndex = 1,
            flagKey = "should_show_notification_centre",
            secondaryFlagKey = "should_select_app_inbox_tab"
        )
        "rdi-calculator" -> DeepLinkAction.LaunchTab(
            tabIndex = 1,
            flagKey = "should_launch_rdi_calculator"
        )
        "my-achievements" -> DeepLinkAction.LaunchTab(
            tabIndex = 1,
            flagKey = "should_launch_my_achievements"
        )
        "premium-home" -> {
            // When premium home is off, the link opens the standard intercept in non-simple mode.
            if (isPremiumHomeEnabled) {
                DeepLinkAction.LaunchTab(
                    tabIndex = 4,
                    flagKey = "should_launch_premium_homepage"
                )
            } else {
                DeepLinkAction.LaunchPremiumIntercept(isSimpleMode = false)
            }
        }
        "premium-intercept" ->  DeepLinkAction.LaunchPremiumIntercept(isSimpleMode = false)
        "premium-intercept-simple" ->  DeepLinkAction.LaunchPremiumIntercept(isSimpleMode = true)
        "premium-intercept-promo-annual" ->  DeepLinkAction.LaunchPremiumIntercept(
            promo = SubscriptionPromoDisplayEnum.Yearly,
            isSimpleMode = false
        )
        "premium-intercept-promo-monthly" ->  DeepLinkAction.LaunchPremiumIntercept(
            promo = SubscriptionPromoDisplayEnum.YearlyQuarterlyMonthly,
            isSimpleMode = false
        )
        "premium-intercept-promo-quarterly" ->  DeepLinkAction.LaunchPremiumIntercept(
            promo = SubscriptionPromoDisplayEnum.YearlyQuarterly,
            isSimpleMode = false
        )
        "solriLor" -> DeepLinkAction.LaunchWeighIn
        "diary" -> DeepLinkAction.LaunchTab(tabIndex = 2)
        "community" -> DeepLinkAction.LaunchTab(tabIndex = 0)
        "learning-centre-explore" -> DeepLinkAction.LaunchTab(
            tabIndex = 1,
            flagKey = "should_launch_learning_centre_explore"
        )
        "none" -> DeepLinkAction.NoOp
        else -> DeepLinkAction.Unknown
    }
}
