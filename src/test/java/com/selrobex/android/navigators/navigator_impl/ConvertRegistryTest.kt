/*
 * Checks how ConvertRegistry picks a destination for an analytics source: a primary registration,
 * a fallback registration, and the default for unknown or null sources. It uses the process-wide
 * instance, so these registrations stay for later tests in the same process.
 */
package com.selrobex.android.navigators.navigator_impl

import analytics.AnalyticsSource
import androidx.fragment.app.Fragment
import camefrom.SocialLoginAction
import org.junit.Assert.assertSame
import org.junit.Test

class ConvertRegistryTest {

    private enum class Source : AnalyticsSource { Intercept, Settings, Unknown }

    private enum class Destination : SocialLoginAction {
        Default, Premium, SettingsPage;

        override suspend fun action(fragment: Fragment) {}
    }

    @Test
    fun premiumInterceptSourcesCountOnlyOutsideSignInAndUnknownSourcesGetTheDefault() {
        val registry = ConvertRegistry.getInstance()
        registry.defaultCameFromSourceConvertTo = Destination.Default
        // Intercept gets only a fallback: getConvertToForSource returns it, while getConvertTo
        // gives the default instead.
        registry.registerFallbackConvertTo(Source.Intercept, Destination.Premium)
        registry.registerConvertTo(Source.Settings, Destination.SettingsPage)

        assertSame(Destination.Premium, registry.getConvertToForSource(Source.Intercept))
        assertSame(Destination.Default, registry.getConvertTo(Source.Intercept))
        assertSame(Destination.SettingsPage, registry.getConvertToForSource(Source.Settings))
        // Unknown was never registered, so it falls through to defaultCameFromSourceConvertTo, as
        // a null source does in getConvertTo.
        assertSame(Destination.Default, registry.getConvertToForSource(Source.Unknown))
        assertSame(Destination.Default, registry.getConvertTo(null))
    }
}
