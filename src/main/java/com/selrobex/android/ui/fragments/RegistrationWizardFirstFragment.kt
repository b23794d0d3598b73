/*
 * Drives the first page of a registration wizard. It inflates a view binding, shows one of two
 * start-button layouts chosen from the onboarding configuration in the registration view model,
 * and routes clicks to create-account, sign-in, login or next-screen flows. Both start buttons
 * share one path: a coroutine reads a stored opt-in flag, then either advances directly or first
 * shows a data opt-in sheet. The binding is only usable between onCreateView and R3, which clears
 * it.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_entity.domain.OnboardingConfiguration
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.dialogs.CreateAccountBottomSheet
import com.selrobex.android.dialogs.CreateAccountBottomSheetListener
import com.selrobex.android.dialogs.OnboardingDataOptInBottomSheetDialogFragment
import com.selrobex.android.ui.FragmentLayouts
import databinding.FragmentRegistrationWizardFirstBinding
import kotlinx.coroutines.launch
import com.selrobex.android.R.color as ColorResources
import com.selrobex.android.R.string as StringResources

class RegistrationWizardFirstFragment : AbstractRegistrationFragment(FragmentLayouts.registrationWizardFirstScreen()) {

    private var _binding: FragmentRegistrationWizardFirstBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView assigns _binding or after R3 sets it
     * back to null.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentRegistrationWizardFirstBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun R3() {
        super.R3()
        // Dropping the binding releases its view references, so any later use of binding fails.
        _binding = null
    }

    override fun getAnalyticsScreenName(): String = "wizard_first"

    override fun getPageIndex(): Int = 0

    /**
     * Returns an empty title when the configuration or its title is null.
     */
    override fun getOnboardingTitle(): String =
        registrationViewModel().onboardingConfiguration?.title ?: ""

    /**
     * A null configuration yields false, because SkipOnInitial is compared against null.
     */
    override fun shouldSkipOnboarding(): Boolean =
        OnboardingConfiguration.SkipOption.SkipOnInitial == registrationViewModel().onboardingConfiguration?.skipOption

    override fun f4() {
        super.f4()
        appCompatActivity()?.u1()?.m()
    }

    override fun setupView() {
        super.setupView()

        // Set up click listeners
        setupClickListeners()

        appCompatActivity()

        // Toggle between button layouts based on config
        val showOutlinedLayout = registrationViewModel().onboardingConfiguration?.startButtonVariant == OnboardingConfiguration.StartButtonVariant.Outline
        binding.outlineButtonContainer.visibility = if (showOutlinedLayout) View.VISIBLE else View.GONE
        binding.filledButtonContainer.visibility = if (showOutlinedLayout) View.GONE else View.VISIBLE
    }

    private fun setupClickListeners() {
        binding.outlineStartButton.setOnClickListener { onFirstButtonClicked(it) }
        binding.filledStartButton.setOnClickListener { onSecondButtonClicked(it) }
        binding.createAccountButton.setOnClickListener { onCreateAccountClicked(it) }
        binding.loginButton.setOnClickListener { onLoginClicked(it) }
    }

    /**
     * Both start buttons run the same flow, so the configured variant changes only the appearance.
     */
    private fun onFirstButtonClicked(view: View) {
        goRegistrationWelconeAndTrackAbTestingEvent()
    }

    private fun onSecondButtonClicked(view: View) {
        goRegistrationWelconeAndTrackAbTestingEvent()
    }

    private fun onCreateAccountClicked(view: View) {
        showCreateAccountBottomSheet()
    }

    private fun showCreateAccountBottomSheet() {
        val createAccountBottomSheet = CreateAccountBottomSheet()
        createAccountBottomSheet.setListener(object : CreateAccountBottomSheetListener {
            override fun onCreateAccountSelected() {
                // The flag in this intent marks the launch as coming from the first onboarding
                // page.
                showCreateAccount(Intent().apply {
                    putExtra("is_from_first_onboarding_page", true)
                })
                // The create-account event is tracked after showCreateAccount has been called.
                trackEvent(requireContext(), IAnalyticsUtils.RegistrationEvents.createAccountEvent())
            }

            override fun onExternalSignInSelected() {
                startExternalSignIn(requireContext())
            }

            override fun onResetProgressSelected() {
                showNextScreen(Intent().apply {
                    putExtra("reset_progress_key", true)
                })
            }

            override fun onSignInSelected() {
                openSignIn(Intent())
            }
        })
        createAccountBottomSheet.C5(R2(), "CreateAccountBottomSheet")
    }


    private fun onLoginClicked(view: View) {
        showLogin()
    }


    private fun goRegistrationWelconeAndTrackAbTestingEvent() {
        val context = requireContext()

        // The flag is read inside a coroutine. The getStarted event further down is tracked no
        // matter which branch the coroutine takes.
        launch {
            val dataOptInDialogShown = dsManager().isDataOptInDialogShown(context)

            // Only a false flag brings up the opt-in sheet. Accepting it advances with a null
            // intent.
            if (!dataOptInDialogShown) {

                val dialog = OnboardingDataOptInBottomSheetDialogFragment().apply {
                    setOnAcceptClickListener {
                        // The qualified this is needed inside apply, where unqualified calls would
                        // resolve against the sheet first.
                        this@RegistrationWizardFirstFragment.showNextScreen(null)
                    }
                    setOnDeclineClickListener {
                        // Asks for confirmation; confirming closes the opt-in sheet
                        ConfirmationDialogHelper.showConfirmationDialog(
                            context,
                            this@RegistrationWizardFirstFragment.R2(),
                            "DataOptInDialog",
                            View.OnClickListener {
                                o5()
                            },
                            strTitle = context.getString(StringResources.data_opt_in_decline_title),
                            strDescription = context.getString(StringResources.data_opt_in_decline_message),
                            strUpgrade = context.getString(StringResources.data_opt_in_decline_confirm),
                            nUpgradeButtonColor = ContextCompat.getColor(
                                context,
                                ColorResources.confirmation_button_color
                            ),
                            strCancel = ""
                        )
                    }
                }
                dialog.setTargetFragment(this@RegistrationWizardFirstFragment, Int.MIN_VALUE)
                dialog.C5(R2(), "DataOptInDialog")

            } else {
                // Once the flag is set, the user goes straight to the next screen without the
                // sheet.
                showNextScreen(null)
            }
        }
        trackEvent(context, IAnalyticsUtils.RegistrationEvents.getStartedEvent())
    }

    override fun onMemberSuggestionSelected(
        context: Context,
        abstractFragment: AbstractFragment,
        onboardingMemberNameSuggestion: OnboardingMemberNameSuggestion?,
        localEmail: String,
    ) {
        // Both values are written to the view model before navigating. A null suggestion stores a
        // null member name.
        registrationViewModel().setLocalEmail(localEmail)
        registrationViewModel().setMemberName(onboardingMemberNameSuggestion?.memberName)
        val intent = Intent()
        // When z2() returns null or has no came_from entry, the intent is sent without that extra.
        z2()?.getSerializable("came_from")?.let { cameFrom ->
            intent.putExtra("came_from", cameFrom)
        }
        showNextScreen(intent)
    }
}
