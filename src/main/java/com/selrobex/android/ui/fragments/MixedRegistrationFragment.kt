/*
 * Onboarding registration screen with two social sign-in rows, a skip row and a sign-in label.
 * Click listeners are bound only after loading finishes. Both provider rows mark the view model as
 * coming from social sign-in, then start a login that reports to one shared callback, which links
 * the account when data arrives. Activity results come back through handleActivityResult and are
 * routed by request code. The view binding exists only between onCreateView and onDestroyView.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selrobex.android.GoogleSignInHelper
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.util.Logger
import app.ui.binding.ScrollRowsBinding
import app.recipe.widget.ActivityListenerHolder
import app.recipe.widget.SocialLoginListener

class MixedRegistrationFragment : AbstractRegistrationFragment(
    NavigationTarget.registrationMixed()
) {
    private var _binding: ScrollRowsBinding? = null

    /**
     * True only when a configuration exists and its skipping option is SkipOnInitial; a null
     * configuration gives false.
     */
    override fun isSkipAllowed(): Boolean =
        OnboardingConfiguration.SkipOption.SkipOnInitial == onboardingViewModel.onboardingConfiguration?.skipping

    override fun getHeaderText(): String {
        // Falls back to an empty string when the configuration or its tag line is null.
        return onboardingViewModel.onboardingConfiguration?.tagLineOption ?: ""
    }

    override fun getLogSuffix(): String {
        return "mixed"
    }

    fun getScreenTitleResId(): Int {
        return 0
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        // Reads binding, so this must run while the view exists, otherwise the non-null assertion
        // throws.
        bindClickListeners()
    }

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding: ScrollRowsBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ScrollRowsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the inflated views once the view is destroyed, while the fragment
        // itself may live on.
        _binding = null
    }

    /**
     * Returns true, even with no host activity; a failed handler is logged, never rethrown, and
     * returns false.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Not handed to the base class too: it handles these same results, which would link twice.
        try {
            val hostActivity = activity ?: return true
            // 12 is the request code of the sign-in started through GoogleSignInHelper
            if (requestCode == 12) {
                GoogleSignInHelper.getInstance().handleResult(loginCallback, data)
            } else {
                // Every other request code goes to the shared listener along with the host
                // activity and result code.
                ActivityListenerHolder.listener
                    .handleActivityResult(hostActivity, loginCallback, requestCode, resultCode, data)
            }
        } catch (e: Exception) {
            Logger.logException(TAG, e)
            return false
        }
        return true
    }

    private val loginCallback: SocialLoginListener = object : SocialLoginListener {
        override fun onLoginResult(data: SocialLoginData?) {
            // A null result stops here and links nothing.
            data ?: return
            linkSocialAccount(data)
        }
    }

    override fun onResume() {
        super.onResume()
        appCompatActivity?.supportActionBar?.hide()
    }

    private fun bindClickListeners() {
        with(binding) {
            // Rows map as follows: secondRow starts the first provider, fifthRow the second
            // provider, and firstRow skips.
            secondRow.setOnClickListener {
                onFirstProviderClicked(it)
            }
            fifthRow.setOnClickListener {
                onSecondProviderClicked(it)
            }
            firstRow.setOnClickListener {
                onSkipClicked(it)
            }
            label.setOnClickListener {
                // An empty Intent is passed.
                goToSignin(Intent())
            }
        }
    }

    private fun onSkipClicked(view: View) {
        // Clears the social flag before moving to the welcome step.
        onboardingViewModel.setFromSocialSignIn(false)
        goRegistrationWelcomeAndTrackAbTestingEvent()
    }

    private fun onFirstProviderClicked(view: View) {
        onboardingViewModel.setFromSocialSignIn(true)
        val loginListener = ActivityListenerHolder.listener
        // The flag is already set to true, so it stays true even when no activity is attached and
        // no login starts.
        val hostActivity = activity ?: return
        loginListener.startLogin(hostActivity, loginCallback)
    }

    private fun onSecondProviderClicked(view: View) {
        onboardingViewModel.setFromSocialSignIn(true)
        val signInHelper = GoogleSignInHelper.getInstance()
        val hostActivity = activity ?: return
        signInHelper.startSignIn(hostActivity, loginCallback)
    }

    companion object {
        private const val TAG = "RegistrationMixedFragment"
    }
}
