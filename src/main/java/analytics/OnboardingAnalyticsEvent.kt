package analytics

import com.selrobex.android.features.feature_onboarding.RouteName

/**
 * What the onboarding flow reports for analytics: a page view of the route that came on screen.
 */
sealed interface OnboardingAnalyticsEvent {
    data class PageView(val route: RouteName) : OnboardingAnalyticsEvent
}
