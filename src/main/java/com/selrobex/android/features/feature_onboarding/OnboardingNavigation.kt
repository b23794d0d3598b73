package com.selrobex.android.features.feature_onboarding

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.NewRegistrationActivity
import com.selrobex.android.R.string as LayoutIds

/**
 * Each target is one shared instance created with the companion; the getters return that same
 * object.
 */
abstract class OnboardingNavigation(): NavigationTarget() {
    companion object {
        /**
         * Only this target requests a new task. The other two keep NavigationTarget's default.
         */
        private val signInTarget = object : NavigationTarget() {
            // Every createFragment call builds a fresh fragment.
            override fun createFragment(context: Context): Fragment = SignInComposeFragment()
            override fun isNewTaskRequired(): Boolean = true
            override fun getTitleResId(): Int = LayoutIds.registrationTitle
            // All three targets are hosted in NewRegistrationActivity under the registration
            // title.
            override fun getActivityClass(): Class<*> = NewRegistrationActivity::class.java
            // Each target is identified by its GlobalNavigatorKey ordinal, so keys must not be
            // shared between targets.
            override fun getCustomOrdinal(): Int = GlobalNavigatorKey.Signin.customOrdinal()
        }
        private val passwordRecoveryTarget = object : NavigationTarget() {
            override fun createFragment(context: Context): Fragment = PasswordRecoveryComposeFragment()
            override fun getTitleResId(): Int = LayoutIds.registrationTitle
            override fun getActivityClass(): Class<*> = NewRegistrationActivity::class.java
            override fun getCustomOrdinal(): Int = GlobalNavigatorKey.PasswordRecovery.customOrdinal()
        }
        private val passwordResetConfirmationTarget = object : NavigationTarget() {
            override fun createFragment(context: Context): Fragment = PasswordResetConfirmationComposeFragment()
            override fun getTitleResId(): Int = LayoutIds.registrationTitle
            override fun getActivityClass(): Class<*> = NewRegistrationActivity::class.java
            override fun getCustomOrdinal(): Int = GlobalNavigatorKey.PasswordResetConfirmation.customOrdinal()
        }

        val signIn: NavigationTarget get() = signInTarget
        val passwordRecovery: NavigationTarget get() = passwordRecoveryTarget
        val passwordResetConfirmation: NavigationTarget get() = passwordResetConfirmationTarget
    }
}
