/*
 * Runs the welcome step of the registration flow. It hides the action bar and, on first creation
 * only, logs an onboarding view event. It enables the next button once loading finishes and sends
 * the user to the diet goal screen. On each resume it reapplies the action bar backgrounds when
 * the arguments ask for a progress reset.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import kotlinx.coroutines.launch

class RegistrationWelcomeFragment : AbstractRegistrationFragment(NavigationTarget.registrationWelcome()) {
    override fun getCurrentStepIndex(): Int {
        return -1
    }

    override fun getHeaderText(): String {
        return getString(StringIds.welcomeHeaderText)
    }

    override val defaultHeaderRes: Int get() {
        return 0
    }

    override fun getLogSuffix(): String {
        return "welcome_screen"
    }

    override val defaultNavigationIconRes: Int get() {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registrationActivity?.supportActionBar?.hide()
        // A saved state means the fragment is being recreated, so skipping the log there means the
        // view event is counted only once per visit.
        if (savedInstanceState == null) {
            // The event is logged from a coroutine started by this fragment, not on the caller's
            // line of execution.
            launch {
                IAnalyticsUtils.logEvent(
                    context = requireContext(),
                    eventName = "getting_started_welcome",
                    params = arrayOf(arrayOf("category", "onboarding"),
                    arrayOf("non_interaction", "false"),
                    arrayOf("action", "view"))
                )
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.registration_welcome, container, false)

    override fun proceedToNext() {
        super.proceedToNext()
        // The empty Intent carries no extras to the diet goal screen.
        launchRegistrationScreen(GlobalNavigatorKey.RegistrationDietGoal, Intent())
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // requireView() throws if there is no view yet or it is already destroyed, so loading must
        // finish while the view exists.
        enableNextButton(requireView(), true)
    }

    private fun handleResetProgress() {
        arguments?.let {
            // A missing key reads as false, so the backgrounds are reapplied only when the caller
            // explicitly passes true.
            if (it.getBoolean("reset_progress_key")) {
                applyActionBarBackgrounds()
            }
        }
    }

    override fun onResume() {
        // The reset check runs before the base class's resume logic.
        handleResetProgress()
        super.onResume()
    }

    companion object {
    }
}
