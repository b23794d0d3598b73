/*
 * First onboarding page. Once loading finishes, it wires click listeners and plays an animation on
 * tall screens. It also caps column widths on landscape tablets, scrolls to the bottom after a
 * delay, and shows either rightPanel or secondCard depending on the configured start button
 * variant. Start and footer taps lead to the registration welcome step. secondItemText opens a
 * create-account sheet whose four callbacks route to sign-in, social login, e-mail registration
 * and password recovery. firstCard opens a sign-in sheet. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import com.selrobex.android.dialogs.CreateAccountBottomSheet
import com.selrobex.android.dialogs.StepListener
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.raw as RiveAnimationAsset

class OnboardingWizardFirstFragment :
    AbstractRegistrationFragment(NavigationTarget.registrationWizardFirstPage) {

    private var binding: OnboardingWizardFirstBinding? = null
    private val getBinding
        get() = binding!!

    val skippable: Boolean = true
    override val defaultMenuRes = 0

    /**
     * The start and footer taps lead to the same action.
     */
    private fun onStartClick(clickedView: View) {
        goRegistrationWelcomeAndTrackAbTestingEvent()
    }

    private fun onContinueClick(clickedView: View) {
        goRegistrationWelcomeAndTrackAbTestingEvent()
    }

    private fun bindClickListeners() {
        getBinding.buttonText.setOnClickListener(this::onStartClick)
        getBinding.footerText.setOnClickListener(this::onContinueClick)
        getBinding.secondItemText.setOnClickListener { onCreateAccountClick(it) }
        getBinding.firstCard.setOnClickListener { onNextClick(it) }
    }

    private fun onCreateAccountClick(clickedView: View) {
        showCreateAccountSheet()
    }

    private fun onNextClick(clickedView: View) {
        showSignBottomSheetWithSignIn()
    }

    /**
     * Runs from a delayed post, possibly after onDestroyView has cleared the binding, hence the
     * null guard. canScrollVertically(1) asks whether any content remains below.
     */
    private fun scrollToBottom() {
        if (binding == null) return

        if (getBinding.scrollView.canScrollVertically(1)) {
            getBinding.scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }

    private fun adjustTabletLayout() {
        val configuration = resources.configuration
        val screenWidthDp = configuration.screenWidthDp
        val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        // Both conditions are needed. For example, 900dp wide in landscape qualifies, while 900dp
        // in portrait or 599dp in landscape keeps the default layout.
        if (screenWidthDp >= 600 && isLandscape) {

            getBinding.animationContainer.setBackgroundResource(DrawableIds.tabletAnimationBackground)
            // The same dimension becomes the max constraint width of both the scroll view and the
            // animation container.
            val paddingPx = resources.getDimensionPixelSize(DimenIds.tabletContentOffset)
            (getBinding.scrollView.layoutParams as ConstraintLayout.LayoutParams).apply {
                matchConstraintMaxWidth = paddingPx
                // Assigning the params back makes the view lay out again with the new width.
                getBinding.scrollView.layoutParams = this
            }
            (getBinding.animationContainer.layoutParams as ConstraintLayout.LayoutParams).apply {
                matchConstraintMaxWidth = paddingPx
                getBinding.animationContainer.layoutParams = this
            }
        }
    }

    private fun showCreateAccountSheet() {
        val sheet = CreateAccountBottomSheet()
        // Each StepListener callback is a separate way out of the sheet.
        sheet.setSignInListener(object : StepListener {
            override fun onFirst() {
                goToSignin(
                    Intent().putExtra(
                        "is_from_first_onboarding_page", true
                    )
                )
            }

            override fun onSecond() {
                startSocialLogin(requireContext())
            }

            override fun onThird() {
                launchRegistrationScreen(
                    GlobalNavigatorKey.RegistrationAccountEmail,
                    Intent().apply {
                        // Flag read by the e-mail registration screen.
                        putExtra("reset_progress_key", true)
                    })
            }

            override fun onFourth() {
                goToPasswordRecovery(Intent())
            }
        })
        sheet.show(parentFragmentManager, "CreateAccountBottomSheet")
    }

    private fun loadAnimation() {
        val riveAnimationView = getBinding.animationView
        val dm = resources.displayMetrics

        // If screen height is below 750dp, don't load the Rive animation
        if (dm.heightPixels / dm.density < 750) {
            // Example: 1920 px at density 3.0 is 640dp, so the animation is hidden. 2400 px at 3.0
            // is 800dp, so it loads and plays.
            riveAnimationView.visibility = View.GONE
        } else {
            riveAnimationView.apply {
                setRiveResource(RiveAnimationAsset.onboardingAnimation)
                visibility = View.VISIBLE
                play()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = OnboardingWizardFirstBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun isSkipAllowed(): Boolean {
        // With no configuration, or any other skip option, skipping is not allowed.
        return OnboardingConfiguration.SkipOption.SkipOnInitial == onboardingViewModel.onboardingConfiguration?.skipping
    }

    override fun onFinishLoading() {
        super.onFinishLoading()
        bindClickListeners()
        loadAnimation()
        adjustTabletLayout()
        // Waits 1000 ms before scrolling, and scrollToBottom copes with the view being gone by
        // then.
        getBinding.scrollView.postDelayed({ scrollToBottom() }, 1000);

        registrationActivity

        // With no configuration, isOutline is false, so secondCard is shown and rightPanel is
        // hidden.
        val isOutline = OnboardingConfiguration.StartButtonVariant.Outline ==
            onboardingViewModel.onboardingConfiguration?.startButtonVariant
        getBinding.rightPanel.isVisible = isOutline;
        getBinding.secondCard.isVisible = !isOutline
    }

    /**
     * Passes the onboarding configuration from the arguments and the e-mail on to the registration welcome step.
     */
    override fun onMemberNameSuggestionAccepted(
        context: Context,
        abstractFragment: AbstractFragment,
        onboardingMemberNameSuggestion: OnboardingMemberNameSuggestion?,
        localEmail: String,
    ) {

        val intent = Intent()
        // The configuration is read again from this fragment's arguments. If there are no
        // arguments, the extra holds null.
        intent.putExtra(
            "parcelable_onboarding_configuration",
            (arguments?.getParcelable<OnboardingConfiguration?>("parcelable_onboarding_configuration"))
        )
        intent.putExtra("onboarding_data_email", localEmail)
        goRegistrationWelcomeAndTrackAbTestingEvent(intent)
    }

    override fun getLogSuffix(): String = "wizard_first"

    override fun getHeaderText(): String {
        // Falls back to an empty header when there is no configuration or tag line.
        return onboardingViewModel.onboardingConfiguration?.tagLineOption ?: ""
    }

    override fun onResume() {
        super.onResume()
        // Hidden on every resume, so the action bar stays hidden when the user comes back to this
        // page.
        registrationActivity?.supportActionBar?.hide()
    }
}
