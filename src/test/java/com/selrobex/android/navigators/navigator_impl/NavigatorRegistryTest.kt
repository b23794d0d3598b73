/*
 * Checks that NavigatorRegistry returns the very instance registered, whether looked up by key or
 * by the key's customOrdinal, and throws IllegalStateException for an unregistered key. The
 * registry is process-wide, so the failure case holds only while nothing else in the process has
 * registered ComposeTesting.
 */
package com.selrobex.android.navigators.navigator_impl

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import navigation.FragmentNavigator
import org.junit.Assert.assertSame
import org.junit.Test

class NavigatorRegistryTest {

    /**
     * Each Screen carries its key's customOrdinal; fragment creation throws, so a lookup that
     * tried to build a fragment would fail the test.
     */
    private class Screen(override val customOrdinal: Int) : FragmentNavigator {
        override val activityClass: Class<*> get() = FragmentActivity::class.java
        override fun createFragment(context: Context): Fragment = throw UnsupportedOperationException()
        override fun createFragmentFromIntent(intent: Intent, context: Context): Fragment =
            throw UnsupportedOperationException()
        override fun navigate(currentActivity: FragmentActivity, intent: Intent?) {}
        override fun navigateForResult(activity: FragmentActivity?, intent: Intent?, requestCode: Int) {}
        override fun navigateClearingTask(activity: FragmentActivity?, intent: Intent) {}
    }

    @Test
    fun aScreenIsFoundAgainByTheOrdinalItsHostReceivesAndAnUnknownKeyFails() {
        val registry = NavigatorRegistry.getInstance()
        val signIn = Screen(GlobalNavigatorKey.Signin.customOrdinal())
        val reports = Screen(GlobalNavigatorKey.Reports.customOrdinal())
        registry.register(GlobalNavigatorKey.Signin, signIn)
        registry.register(GlobalNavigatorKey.Reports, reports)

        assertSame(reports, registry.getScreenInfo(GlobalNavigatorKey.Reports))
        assertSame(signIn, registry.findByCustomOrdinal(GlobalNavigatorKey.Signin.customOrdinal()))
        try {
            registry.getScreenInfo(GlobalNavigatorKey.ComposeTesting)
            // This AssertionError isn't caught by the IllegalStateException clause, so a lookup
            // that returns normally fails the test.
            throw AssertionError("an unregistered key must fail")
        } catch (expected: IllegalStateException) {
        }
    }
}
