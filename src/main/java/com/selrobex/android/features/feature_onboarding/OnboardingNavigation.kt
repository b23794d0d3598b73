/*
 * Gathers the navigation entries for the registration flow. The companion builds three
 * NavigationTarget singletons, for sign-in, password recovery and password-reset confirmation. All
 * three open in NewRegistrationActivity under the registrationTitle string, and each takes its
 * customOrdinal from a matching GlobalNavigatorKey entry. A separate FragmentInfo describes the
 * onboarding screen in OnboardingActivity. Callers always get the same target instances, but each
 * createFragment call builds a new fragment.
 */
package com.selrobex.android.features.feature_onboarding

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.R
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.NewRegistrationActivity
import com.selrobex.android.R.string as LayoutIds

abstract class OnboardingNavigation(): NavigationTarget() {
    companion object {
        /**
         * Each anonymous object is created once, when the companion initialises. Its getters
         * compute the title, activity and ordinal on every access.
         */
        private val signInTarget = object : NavigationTarget() {
            override fun createFragment(context: Context): Fragment = SignInComposeFragment()
            override val titleResId: Int get() = LayoutIds.registrationTitle
            override val activityClass: Class<*> get() = NewRegistrationActivity::class.java
            // The ordinal is read from GlobalNavigatorKey.Signin on each access.
            override val customOrdinal: Int get() = GlobalNavigatorKey.Signin.customOrdinal()
        }
        private val passwordRecoveryTarget = object : NavigationTarget() {
            override fun createFragment(context: Context): Fragment = PasswordRecoveryComposeFragment()
            override val titleResId: Int get() = LayoutIds.registrationTitle
            override val activityClass: Class<*> get() = NewRegistrationActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.PasswordRecovery.customOrdinal()
        }
        private val passwordResetConfirmationTarget = object : NavigationTarget() {
            override fun createFragment(context: Context): Fragment = PasswordResetConfirmationComposeFragment()
            override val titleResId: Int get() = LayoutIds.registrationTitle
            override val activityClass: Class<*> get() = NewRegistrationActivity::class.java
            override val customOrdinal: Int get() = GlobalNavigatorKey.PasswordResetConfirmation.customOrdinal()
        }

        /**
         * The public getters return the stored objects typed as plain NavigationTarget, which
         * hides their anonymous types.
         */
        val signIn: NavigationTarget get() = signInTarget
        val passwordRecovery: NavigationTarget get() = passwordRecoveryTarget
        val passwordResetConfirmation: NavigationTarget get() = passwordResetConfirmationTarget

        /**
         * Unlike the three targets, this entry is a FragmentInfo and names OnboardingActivity as
         * its host.
         */
        private val onboardingComposeInfo: FragmentInfo = object : FragmentInfo() {
            override val titleResId: Int get() = LayoutIds.registrationTitle

            override fun createFragment(context: Context): Fragment = OnboardingComposeFragment()

            override val activityClass: Class<*> get() = OnboardingActivity::class.java

            override val customOrdinal: Int get() = GlobalNavigatorKey.OnboardingCompose.customOrdinal()
        }

        /**
         * Returns the same FragmentInfo on every call. A fragment is made only when createFragment
         * is invoked.
         */
        fun getOnboardingFactory(): FragmentInfo {
            return onboardingComposeInfo
        }
    }
}
