package com.selrobex.android.features.feature_onboarding

import android.content.Context

import androidx.fragment.app.Fragment

import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FragmentInfo

abstract class OnboardingNavigation : FragmentInfo() {
    companion object {
        /**
         * Created once with the companion object. Every getOnboardingFactory call returns this
         * same instance.
         */
        private val onboardingComposeInfo: FragmentInfo = object : FragmentInfo() {
            override fun getTitleResId(): Int = R.layout.activity_onboarding

            override fun createFragment(context: Context): Fragment = OnboardingComposeFragment()

            override fun getActivityClass(): Class<*> = OnboardingActivity::class.java

            // The ordinal comes from GlobalNavigatorKey.OnboardingCompose, so this screen keeps
            // the same identity as that navigator key.
            override fun getCustomOrdinal(): Int = GlobalNavigatorKey.OnboardingCompose.customOrdinal()
        }

        fun getOnboardingFactory(): FragmentInfo {
            return onboardingComposeInfo
        }
    }
}
