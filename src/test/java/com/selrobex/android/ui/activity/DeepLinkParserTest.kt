/*
 * Calls resolveDeepLink directly, with no Android runtime, and checks the action it returns for
 * app links, web links, the premium-home choice, the survey trigger, and links that fall back, are
 * unknown or do nothing.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import org.junit.Assert.assertEquals
import org.junit.Test

class DeepLinkParserTest {

    @Test
    fun resolvesTargetsOfAppAndWebLinks() {
        // App links name the target in the host, web links in the path; aliases are normalised.
        assertEquals(
            DeepLinkAction.LaunchTabAction(tabIndex = 2),
            resolveDeepLink("selrobex", "diary", null, true, false, "")
        )
        // The scheme is given in capitals and the host is ignored: the web link's target comes
        // from its path.
        assertEquals(
            DeepLinkAction.LaunchWeighInAction,
            resolveDeepLink("HTTPS", "link.nutrition.example", "solrilor", true, false, "")
        )
        assertEquals(
            DeepLinkAction.LaunchPremiumInterceptAction(promoDisplay = SubscriptionPromoDisplayEnum.YearlyQuarterly),
            resolveDeepLink("selrobex", "premium-intercept-promo-quarterly", null, true, false, "")
        )
        // The premium home opens as a tab only when it will be shown; otherwise the intercept.
        assertEquals(
            DeepLinkAction.LaunchTabAction(tabIndex = 4, flagKey = "should_launch_premium_homepage"),
            resolveDeepLink("selrobex", "premium-home", null, true, true, "")
        )
        // The same link with the fifth argument false gives the intercept with its default
        // arguments instead of tab 4.
        assertEquals(
            DeepLinkAction.LaunchPremiumInterceptAction(),
            resolveDeepLink("selrobex", "premium-home", null, true, false, "")
        )
        // The last argument is passed through as the survey action's value.
        assertEquals(
            DeepLinkAction.LaunchSurveyAction("trigger"),
            resolveDeepLink("selrobex", "fpssurvey", null, true, false, "trigger")
        )
    }

    @Test
    fun fallsBackWithoutSignInAndIgnoresUnknownLinks() {
        assertEquals(DeepLinkAction.FallbackAction, resolveDeepLink("selrobex", "diary", null, false, false, ""))
        // With no host and the fourth argument false, the result is UnknownAction, not
        // FallbackAction as for diary above.
        assertEquals(DeepLinkAction.UnknownAction, resolveDeepLink("selrobex", "", null, false, false, ""))
        // An unknown scheme gives UnknownAction, even though diary appears as both the host and
        // the path.
        assertEquals(DeepLinkAction.UnknownAction, resolveDeepLink("ftp", "diary", "diary", true, false, ""))
        assertEquals(DeepLinkAction.UnknownAction, resolveDeepLink("selrobex", "nowhere", null, true, false, ""))
        // The none target resolves to NoOpAction, which is kept apart from UnknownAction.
        assertEquals(DeepLinkAction.NoOpAction, resolveDeepLink("selrobex", "none", null, true, false, ""))
    }
}
