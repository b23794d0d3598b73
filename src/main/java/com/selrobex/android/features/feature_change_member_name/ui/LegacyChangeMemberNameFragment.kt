/*
 * Lets the user pick a new member name, checking each edit against a remote availability task and
 * submitting the accepted name to the server. Each text change stores the name in the view model,
 * cancels any previous check, shows the neutral state and starts a NewMemberNameCheckTask whose
 * callback switches the input to success or error. The view model's nullable nameAvailable flag is
 * shared between that callback and the input's rules callback. Keyboard events grow or collapse a
 * spacer so the input can scroll into view, and scrolling toggles the action bar title. Listeners
 * are wired only after loading finishes, and submitting saves the name locally before moving to
 * the confirmation page.
 */
package com.selrobex.android.features.feature_change_member_name.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.CurrentUserHolder
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.task.NewMemberNameCheckTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.features.feature_change_member_name.viewmodel.LegacyChangeMemberNameViewModel
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.activity.CreateAccountHost
import com.selrobex.android.ui.customviews.KeyboardVisibilityListener
import com.selrobex.android.ui.customviews.TextInputActions
import com.selrobex.android.ui.customviews.TextInputRulesCallback
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import databinding.ChangeMemberNameBinding

class LegacyChangeMemberNameFragment : AbstractFragment(ChangeMemberNameScreen.screens.screen) {
    /**
     * Set in onCreateView; every later access goes through ?. so calls made while it is null do
     * nothing.
     */
    private var binding: ChangeMemberNameBinding? = null

    /**
     * Casts the base class's viewModel on each read and throws ClassCastException if it is any
     * other type.
     */
    val memberNameViewModel: LegacyChangeMemberNameViewModel
        get() = viewModel as LegacyChangeMemberNameViewModel

    override fun viewModelClass(): Class<*> {
        return LegacyChangeMemberNameViewModel::class.java
    }

    override fun startDataLoad() {
    }

    override val isCachedContentAvailable: Boolean get() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ChangeMemberNameBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Listeners are attached before the initial texts are set, so the name input's callbacks
     * already exist when its text is filled from the view model.
     */
    override fun onFinishLoading() {
        super.onFinishLoading()
        setupListeners()
        setInitialTexts()
    }

    // region Listeners
    private fun setupListeners() {
        // Validation rules
        binding?.nameInput?.helper?.setRulesCallback(object : TextInputRulesCallback {
            override fun isBlankAllowed(input: String) = false
            override fun isTooShort(input: String) = false

            // Reads the view model's three-state flag: only false counts as unavailable, so null
            // (not yet checked) is neither unavailable nor available.
            override fun isNameUnavailable(input: String): Boolean {
                return when (memberNameViewModel.nameAvailable) {
                    false -> true
                    else -> false
                }
            }

            // True only when the flag is true; both null and false give false.
            override fun isNameAvailable(input: String): Boolean {
                return when (memberNameViewModel.nameAvailable) {
                    true -> true
                    else -> false
                }
            }
        })

        // Keyboard Visibility Listener
        binding?.nameInput?.helper?.setKeyboardVisibilityListener(object : KeyboardVisibilityListener {
            override fun onKeyboardVisibilityChanged(isKeyboardVisible: Boolean) {
                if (isKeyboardVisible) {
                    updateSpacerHeight()

                    // Scroll the text input into view
                    val targetY = binding?.nameInput?.top ?: 0
                    // Scrolls so the input's top sits the 6-unit dimension below the viewport top;
                    // if the binding is gone the target falls back to 0 minus that offset.
                    animateScrollTo(targetY - UIUtils.getDimensionPx(requireContext(), 6))
                } else {
                    scheduleSpacerCollapse()
                }
            }
        })

        // Text Input Listener
        binding?.nameInput?.textInputActions = object : TextInputActions {
            override fun afterTextChanged(newText: Editable?) {
                // A null Editable becomes an empty string, which checkNameAvailability treats as
                // too short and resets to the neutral state.
                memberNameViewModel.memberName = newText?.toString().orEmpty()

                checkNameAvailability(memberNameViewModel.memberName)
                // Runs after the check starts, so the button reflects only the length rule, not
                // the pending availability result.
                updateSubmitEnabled()
            }
        }

        // Nested scroll listener
        binding?.scrollView?.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            binding?.titleText?.let { titleTextView ->
                val actionBarTextView =
                    activity?.findViewById<TextView>(ViewIds.actionBarTitle)

                updateActionBarTitle(scrollY, actionBarTextView, titleTextView)
            }
        }

        // Submit button
        binding?.submitButton?.setOnClickListener {
            launch {
                try {
                    // The overlay stays up on success because the page navigates away; each
                    // failure path below hides it before showing a dialog.
                    showLoadingOverlay()

                    val status = CommunicationHelper.initiateUpdateUserName(
                        requireContext(), memberNameViewModel.memberName
                    )
                    // Only a status equal to OK in any letter case counts as success; any other
                    // string is shown as the dialog title.
                    if (status.equals("OK", ignoreCase = true)) {
                        // Save it
                        Credentials.updateMemberName(requireContext(), memberNameViewModel.memberName)
                        // Falls back to 65000 both when the key is missing and when the fragment
                        // has no arguments.
                        val requestCode = arguments?.getInt("page_request_code", 65000)
                            ?: 65000

                        goToChangeMemberNameConfirmation(
                            Intent().putExtra(
                                "page_request_code", requestCode
                            ), requestCode
                        )
                    } else {
                        hideLoadingOverlay()
                        ConfirmationDialogHelper.showConfirmationDialog(
                            requireContext(),
                            parentFragmentManager,
                            "ChangeMemberDialog",
                            okListener = {

                            },
                            cancelListener = {

                            },
                            header = "",
                            title = status,
                            message = requireActivity().getString(StringIds.memberNameChangeFailed),
                            negativeButtonText = ""
                        )
                    }
                } catch (fse: Exception) {
                    // Only FSNetworkException reaches onRemoteOpFailed. Other exceptions hide the
                    // overlay and show the failure dialog.
                    if (fse is CancellationException) throw fse
                    // Cancellation was rethrown just above so coroutine cancellation still
                    // propagates; network failures go to the base handler wrapped in a failed
                    // RemoteOpResult with an empty Bundle.
                    if (fse is FSNetworkException) {
                        onRemoteOpFailed(RemoteOpResult(false, Bundle(), fse))
                    } else {
                        hideLoadingOverlay()
                        ConfirmationDialogHelper.showConfirmationDialog(
                            requireContext(),
                            parentFragmentManager,
                            "ChangeMemberDialog",
                            okListener = {
                            },
                            cancelListener = {
                            },
                            header = "",
                            title = "",
                            message = requireActivity().getString(StringIds.memberNameChangeFailed),
                            negativeButtonText = ""
                        )
                    }
                }
            }
        }
    }
    // endregion

    // region Updates
    private fun setInitialTexts() {
        // Fills the page title, puts the view model's stored name into the input and shows the
        // current user's brand, or an empty string when no holder or brand exists.
        binding?.titleText?.text = getString(StringIds.pageTitle)
        binding?.nameInput?.helper?.setText(memberNameViewModel.memberName)
        binding?.brandText?.text = CurrentUserHolder.getInstance()?.brand ?: ""
    }

    /**
     * Enables submit only for names of three or more characters, e.g. "ab" disables it and "abc"
     * enables it.
     */
    private fun updateSubmitEnabled() {
        val isNameLongEnough = isNameLongEnough()
        binding?.submitButton?.isEnabled = isNameLongEnough
    }

    // endregion

    // region UI Calculations
    private fun isNameLongEnough(): Boolean {
        val memberName = memberNameViewModel.memberName
        return memberName.isNotEmpty() && memberName.length >= 3
    }

    private fun updateSpacerHeight() {
        val headerHeight = binding?.header?.height ?: 0
        val scrollViewHeight = binding?.scrollView?.height ?: 0

        // Sums the title and input heights with their top margins (0 when the params are not
        // margin params) and bottom paddings.
        val pageTextHeight =
            (binding?.titleText?.height ?: 0) + ((binding?.titleText?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                ?: 0) + (binding?.titleText?.paddingBottom ?: 0) + (binding?.nameInput?.height
                ?: 0) + ((binding?.nameInput?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                ?: 0) + (binding?.nameInput?.paddingBottom ?: 0)
        val pageTextWithKeyboard = pageTextHeight + UIUtils.getDimensionPx(requireContext(), 400)
        // Example with pageTextWithKeyboard 1500: header 800 and scroll view 1000 give 200 + 1500
        // = 1700; header 1800 gives an overflow of 800, below 1500, so 700; header 3000 gives
        // overflow 2000, so 0.
        val space = when {
            headerHeight < scrollViewHeight -> {
                scrollViewHeight - headerHeight + pageTextWithKeyboard
            }

            headerHeight - scrollViewHeight < pageTextWithKeyboard -> {
                pageTextWithKeyboard - (headerHeight - scrollViewHeight)
            }

            else -> 0
        }
        val spacerLayoutParams = binding?.spacer?.layoutParams
        // Adds to the spacer's current height instead of replacing it, so repeated keyboard
        // openings accumulate until scheduleSpacerCollapse resets it to 0.
        spacerLayoutParams?.height = spacerLayoutParams?.height?.plus(space) ?: 0
        binding?.spacer?.layoutParams = spacerLayoutParams
    }

    fun updateActionBarTitle(
        scrollY: Int, actionBarTextView: TextView?, pageTitleTextView: TextView
    ) {
        actionBarTextView?.text = getTitleText()
        // Shows the action bar title once the page title has scrolled past its bottom edge less
        // the 8-unit dimension; e.g. y 100 and height 60 give a threshold of 160 minus that
        // offset.
        if (scrollY.toFloat() > pageTitleTextView.y + pageTitleTextView.height - UIUtils.getDimensionPx(
                requireContext(), 8
            )
        ) {
            actionBarTextView?.visibility = View.VISIBLE
            binding?.actionBarShadow?.visibility = View.VISIBLE
        } else {
            actionBarTextView?.visibility = View.GONE
            binding?.actionBarShadow?.visibility = View.GONE
        }
    }

    fun getTitleText(): String {
        return getString(StringIds.screenTitle)
    }

    /**
     * Waits 300 ms before collapsing, and collapses only if the fragment is still visible and
     * active and the title view reports no focus; a null binding skips the collapse.
     */
    private fun scheduleSpacerCollapse() {
        binding?.spacer?.postDelayed({
            if (isVisibleAndActive()) {
                if (binding?.titleText?.hasFocus() == false) {
                    val spacerLP = binding?.spacer?.layoutParams
                    spacerLP?.height = 0
                    binding?.spacer?.layoutParams = spacerLP
                }
            }
        }, 300)
    }

    private fun animateScrollTo(targetY: Int) {
        val scrollAnimator =
            ObjectAnimator.ofInt(binding?.scrollView, "scrollY", targetY).setDuration(500)
        scrollAnimator.addListener(ScrollAnimatorListener())
        scrollAnimator.start()
    }
    // endregion

    // region - View state management
    private fun showStatus(showTick: Boolean, showCross: Boolean) {
        // showCross is tested first, so it wins if both flags are true; both false gives the
        // neutral branch.
        when {
            showCross -> {
                // Hide progress bar
                binding?.progressBar?.setVisibleOrGone(false)

                // Show error state & message
                binding?.nameInput?.helper?.let { textInputHelper ->
                    textInputHelper.setErrorMessage(getString(StringIds.memberNameUnavailable, memberNameViewModel.memberName))

                    // The helper's state setters receive whether the inner input currently has
                    // focus.
                    val hasFocus = binding?.nameInput?.helper?.inputView?.hasFocus() == true
                    textInputHelper.setErrorState(hasFocus)
                }

                // Update state
                memberNameViewModel.nameAvailable = false
            }

            showTick -> {
                // Hide progress bar
                binding?.progressBar?.setVisibleOrGone(false)

                // Show success state & message
                binding?.nameInput?.helper?.let { textInputHelper ->
                    textInputHelper.setSuccessMessage(getString(StringIds.memberNameHint))

                    val hasFocus = binding?.nameInput?.helper?.inputView?.hasFocus() == true
                    textInputHelper.setSuccessState(hasFocus)
                }

                // Update state
                memberNameViewModel.nameAvailable = true
            }

            else -> {
                // Show neutral state or normal progress bar
                binding?.progressBar?.setVisibleOrGone(isNameLongEnough())

                // Neutral state
                binding?.nameInput?.helper?.let { textInputHelper ->
                    textInputHelper.setSuccessMessage(getString(StringIds.memberNameHint))

                    val hasFocus = binding?.nameInput?.helper?.inputView?.hasFocus() == true
                    textInputHelper.setNeutralState(hasFocus)
                }

                // Update state
                memberNameViewModel.nameAvailable = null
            }
        }
    }
    // endregion

    // region Background tasks
    private val taskCallback = object : WorkerTask.TaskCallback<Boolean> {
        override fun onPreExecute() {
        }

        // Result of the remote name check running in the background
        override suspend fun onResult(result: Boolean?) {
            // The outer catch absorbs anything thrown by the attachment check; the inner one
            // covers showStatus.
            try {
                // If fragment is no longer attached, just show nothing to the user.
                if (isAttachedAndAlive.not()) return

                try {
                    // A true result means the name is taken and shows the error; false shows
                    // success; null leaves the neutral state and progress bar as they were.
                    result?.let { nameTaken ->
                        showStatus(showTick = !nameTaken, showCross = nameTaken)
                    }
                } catch (e: Exception) {
                    if (isLoggingEnabled) {
                        Logger.debug(
                            "ObtaToFragment", "Name check image setting"
                        )
                    }
                }
            } catch (e: Exception) {
                // just absorb the exception
            }
        }

        override fun onCancelled() {
        }
    }

    private fun checkNameAvailability(name: String) {
        // The previous task is kept in the view model, and cancelling it stops a stale result from
        // overwriting the state for the newer text.
        val oldCheckTask = memberNameViewModel.nameCheckTask
        try {
            if (oldCheckTask != null && !oldCheckTask.isCancelled) {
                oldCheckTask.cancel(true)
            }
        } catch (e: Exception) {
            // Just absorb this exception.
        }

        // Names shorter than three characters reset to neutral with the progress bar hidden and
        // start no check.
        if (name.isEmpty() || name.length < 3) {
            showStatus(showTick = false, showCross = false)

            return
        }

        // Clears any earlier tick or cross before the new check; the progress bar shows because
        // the name passed the length test.
        showStatus(showTick = false, showCross = false)

        if (isAttachedAndAlive) {
            // No check starts while forbiddenNames is null, so the input stays neutral until the
            // view model has that list.
            memberNameViewModel.forbiddenNames?.let {
                memberNameViewModel.nameCheckTask = NewMemberNameCheckTask(
                    taskCallback, null, requireContext().applicationContext, name, it
                )
                memberNameViewModel.nameCheckTask?.execute()
            }
        }
    }
    // endregion

    // region on-events
    override fun onRetryClick() {
        // Builds the sign-in intent, copying came_from only when the arguments hold it and passing
        // the host's email or an empty string.
        goToSignin(with(Intent()) {
            arguments?.getSerializable("came_from")?.let { parameter ->
                putExtra("came_from", parameter)
            }
            putExtra("onboarding_email", getActivityCallback()?.getEmail().orEmpty())
        })
    }

    override fun getIconType(): BaseActivity.IconType? =
        BaseActivity.IconType.Back

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Forwards the result code to the host activity, finishes it and reports the result as
        // handled; other request codes go to the base class.
        if (requestCode == 1013) {
            requireActivity().setResult(resultCode)
            requireActivity().finish()
            return true
        }

        return super.onActivityResult(requestCode, resultCode, data)
    }

    private fun getActivityCallback(): CreateAccountHost? {
        // as? yields null when the activity is absent or is not a CreateAccountHost.
        return activity as? CreateAccountHost
    }

    private class ScrollAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {

        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }
    }

    // endregion

    override fun redirectToFoodJournal() {
        // Not needed
    }

    companion object
}
