package com.selrobex.android.features.feature_onboarding

import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.style as StyleIds
import com.selrobex.android.ui.activity.BaseActivity

open class OnboardingActivity : OnboardingActivityBase() {

    /**
     * Gets theme ID of the activity.
     * @return theme ID of the activity
     */
    override fun getThemeResId(): Int = StyleIds.onboarding

    /**
     * Layout ID of the activity's main content container
     */
    override fun getContentLayoutId() = LayoutIds.contentContainer

    override fun useActivityTransition(): Boolean = false

    /**
     * Onboarding skips both the credential check and the Fitbit resync check.
     */
    override fun shouldCheckCredentials(): Boolean = false

    override fun shouldCheckFitbitResync(): Boolean = false

    override fun getIconType() = BaseActivity.IconType.Back

    /**
     * checkTopFragment is ignored, and back presses always go straight to the dispatcher.
     */
    override fun handleBackPressed(checkTopFragment: Boolean) {
        onBackPressedDispatcher.onBackPressed()
    }
}
