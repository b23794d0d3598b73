/*
 * A registration step that collects a first name, checks it against a list of forbidden names and
 * stores it in the onboarding view model before moving on to the welcome screen. The forbidden
 * list loads in the background when the view is created, and every text change is checked against
 * whatever list has loaded by then. A layout listener tracks the soft keyboard, hiding the
 * continue button while it is open; it is registered in onResume and removed in onPause. The
 * binding exists only between onCreateView and onDestroyView, so every view access goes through
 * safe calls.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.string as StringResources
import databinding.RegistrationFirstNameBinding
import com.selrobex.android.cores.core_entity.domain.ForbiddenMemberNames
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.customviews.TextChangedListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RegistrationFirstNameFragment : AbstractRegistrationFragment(
    FeatureNavigator.registrationFirstName()
) {

    // Generated view binding
    private var binding: RegistrationFirstNameBinding? = null

    /**
     * Last keyboard state seen by onGlobalLayout, so the button's visibility changes only when
     * that state flips.
     */
    private var keyboardVisible = false
    private lateinit var listenerObject: ViewTreeObserver.OnGlobalLayoutListener

    /**
     * Last name the text listener accepted; it stays empty until then, and onBeforeNext copies it
     * into the view model.
     */
    private var inputText: String = ""

    // The forbidden names, once loaded in onViewCreated
    private var forbiddenMemberNames: ForbiddenMemberNames? = null

    fun getContentHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    fun getHintText(): String = getString(StringResources.firstNameHint)

    override fun getHeaderText(): String = getString(StringResources.firstNameTitle)

    override fun getLogSuffix(): String = "first_name"

    fun getInputType(): Int = 0

    fun getImeOptions(): Int = 0

    fun getMinimumLength(): Int = 0

    fun getMaximumLength(): Int = 0

    private fun resetProgressIfRequested() {
        // With no arguments, or with the flag missing or false, the action bar backgrounds are
        // left unchanged.
        arguments?.let { bundle ->
            if (bundle.getBoolean("reset_progress_key")) {
                applyActionBarBackgrounds()
            }
        }
    }

    // sets up listeners for any interactive views
    private fun setViewsListener(view: View) {
        binding?.apply {
            inputLayout.setTextInputActions(object : TextChangedListener {
                override fun afterTextChanged(s: Editable?) {
                    // Falls back to an empty string when the binding or helper is gone, so the
                    // empty-input branch below runs.
                    val currentName = binding?.inputLayout?.helper?.getTextValue() ?: ""
                    launch {
                        val forbiddenMemberNames =
                            this@RegistrationFirstNameFragment.forbiddenMemberNames
                        // Without a loaded list of forbidden names every input counts as allowed
                        val isAllowed = if (forbiddenMemberNames == null) {
                            true
                        } else {
                            !forbiddenMemberNames.isForbiddenName(requireContext(), currentName)
                        }
                        // Empty input takes the else branch even when forbidden, so clearing the
                        // field re-enables the next button.
                        if (currentName.isNotEmpty() && !isAllowed) {
                            enableNextButton(view, false)
                            binding?.inputLayout?.helper?.setSupportingText(
                                requireContext().getString(
                                    StringResources.firstNameInvalid
                                )
                            )
                            binding?.inputLayout?.let {
                                it.helper.showWarningState(it.helper.editText.hasFocus())
                            }
                        } else {
                            enableNextButton(view, true)
                            // Only input that reaches this branch is recorded, so a rejected name
                            // never replaces an earlier accepted one.
                            inputText = currentName
                            if (isAllowed) {
                                binding?.inputLayout?.let {
                                    it.helper.showErrorState(it.helper.editText.hasFocus())
                                }
                            } else {
                                binding?.inputLayout?.let {
                                    it.helper.showNormalState(it.helper.editText.hasFocus())
                                }
                            }
                        }
                    }
                }
            })

            // sets click listener for the next button
            continueButton.setOnClickListener {
                onContinueClicked(it)
            }
            // The validator receives IME action ids from the edit text and returns whether
            // onEditorAction consumed them.
            inputLayout.helper.setValidator { actionId ->
                onEditorAction(actionId)
            }
        }
    }

    private fun onContinueClicked(v: View?) {
        launch {
            onBeforeNext()
        }
        showRegistrationWelcomeScreen(Intent())
    }

    private fun onEditorAction(actionId: Int): Boolean {
        // IME_ACTION_NEXT is reported as handled even when the next button is disabled, so the
        // keyboard does not move focus; any other action returns false and gets the default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (isNextButtonEnabled(view)) {
                proceedToNext()
            }
            return true
        }
        return false
    }

    private fun registerKeyboardListener() {
        // A fresh listener is created on each registration and kept in the field so onPause can
        // remove that same instance.
        listenerObject = ViewTreeObserver.OnGlobalLayoutListener { onGlobalLayout() }
        binding?.root?.viewTreeObserver?.addOnGlobalLayoutListener(listenerObject)
    }

    private fun onGlobalLayout() {
        val r = Rect()
        binding?.root?.getWindowVisibleDisplayFrame(r)

        // Stops when the binding or its root view is unavailable, leaving keyboardVisible
        // unchanged.
        val screenHeight: Int = binding?.root?.rootView?.height ?: return
        // The part of the root view's height below the visible window frame. For example, a height
        // of 2000 with a frame bottom of 1400 gives 600, which is more than 15% of 2000 (300), so
        // the keyboard counts as visible and the button is hidden.
        val keypadHeight = screenHeight - r.bottom

        // Threshold to detect keyboard
        val isVisible = keypadHeight > screenHeight * 0.15

        if (isVisible != keyboardVisible) {
            keyboardVisible = isVisible

            if (keyboardVisible) {
                // Keyboard just became visible — hide button
                binding?.continueButton?.visibility = View.GONE
            } else {
                // Keyboard just hidden — show button
                binding?.continueButton?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs the base step logic first, then opens the welcome screen.
     */
    override fun proceedToNext() {
        super.proceedToNext()
        showRegistrationWelcomeScreen(Intent())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        appCompatActivity?.supportActionBar?.hide()
    }

    override fun setupViews() {
        super.setupViews()

        binding?.inputLayout?.helper?.isEmphasized = true
        binding?.inputLayout?.helper
            ?.errorTextColor = ContextCompat.getColor(requireContext(), AppColors.error)
        binding?.inputLayout?.helper?.setHelperTextColor(AppColors.neutral)

        // Listeners are wired only when the fragment's view exists; otherwise this returns without
        // setting them up.
        setViewsListener(view ?: return)
    }

    override fun onBeforeNext() {
        // Stores the last accepted name, which is still an empty string if the listener never
        // accepted any input.
        onboardingViewModel.firstName = inputText
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RegistrationFirstNameBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here means any callback that runs after the view is destroyed finds
        // null and does nothing.
        binding = null
    }

    override fun onResume() {
        // Checks the reset flag before the keyboard listener is added, and does both before the
        // base onResume runs.
        resetProgressIfRequested()

        registerKeyboardListener()
        super.onResume()
    }

    override fun onPause() {
        // The guard covers a pause that happens before any onResume has registered a listener.
        if (::listenerObject.isInitialized) {
            binding?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(listenerObject)
        }
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding?.inputLayout?.helper?.setStrongColor(AppColors.neutral)
        // Loads the list on the IO dispatcher. If this throws, forbiddenMemberNames stays null and
        // the text listener keeps treating every name as allowed.
        launch(Dispatchers.IO) {
            try {
                forbiddenMemberNames =
                    CommunicationHelper.getForbiddenMemberNames(requireContext())
                avoHelper.saveData().pageViewOnboardingFirstName()
            } catch (e: Exception) {
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    companion object
}
