/*
 * Runs the registration step where the user picks a member name: a suggested name is shown, and
 * each edit of the input starts a remote availability check whose result drives a progress, tick
 * or cross indicator. The typed name is kept in memberName, survives recreation through saved
 * state, and is copied to the shared onboarding view model before moving on. Proceeding either
 * starts onboarding with collected data or runs a sync-register task whose result is handled by
 * GuestCreateAccountCallback, which tracks analytics and routes to the next screen. The suggestion
 * must be read in onActivityCreated before super, because the load super starts ends in
 * onFinishLoading, which shows it and installs the listeners.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.FormScrollBinding
import com.selrobex.android.SocialLoginNavigationHelper
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_entity.domain.RequiredRecaptchaException
import com.selrobex.android.cores.core_network.task.CredentialsSyncRegisterTask
import com.selrobex.android.cores.core_network.task.MemberNameCheckTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.RecaptchaBottomSheetDialog
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.util.Logger
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringIds
import sh.avo.Avo
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch

class RegistrationMemberNameSuggestionFragment : AbstractRegistrationFragment(NavigationTarget.newMemberNameSuggestionPage) {

    /**
     * Receives the availability check result as a nullable Boolean where true means the name is
     * taken; a null result leaves the indicators as startNameCheck set them, with the progress bar
     * still visible.
     */
    private val memberNameCheckCallback = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}
        override suspend fun onTaskFinished(task: Any?) {
            val isTaken = task as Boolean?
            try {
                // Stops once the fragment is detached, since the binding may already be null then.
                if (!isAttachedAndAlive()) return
                if (isTaken != null) {
                    try {
                        // A taken name shows the cross, a free one the tick
                        applyCheckIndicators(showProgress = false, showSuccess = !isTaken, showError = isTaken)
                    } catch (e: Exception) {
                        if (isLoggingEnabled) {
                            Logger.debug(TAG, "Name check image setting")
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        override fun onPostExecute() {}
    }

    /**
     * Handles the result of the credentials sync-register task; position is the bottom navigation
     * tab index written into the arguments after the task ends.
     */
    protected inner class GuestCreateAccountCallback(
        private val appContext: Context,
        private val position: Int
    ) : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}
        override suspend fun onTaskFinished(task: Any?) {
            val result = task as RemoteOpResult?
            try {
                // The guest-changed flag is set before the attach check, so it is recorded even
                // when the fragment is already gone.
                WidgetComponentProvider().getUtilityHelper(appContext).setGuestUserChanged(appContext, true)
                if (!isAttachedAndAlive()) return
                // A missing or unsuccessful result goes to onRemoteOpFailed, which may open the
                // recaptcha sheet instead of the generic failure handling.
                if (result == null || !result.isSuccessful) {
                    onRemoteOpFailed(result)
                    return
                }
                iterableHelper.setUserType("registered_non_premium")
                fireEventsToAvo()
                // Non-empty professional campaign data ends this activity and opens the
                // professional screen, skipping the social-login routing below.
                if (!TextUtils.isEmpty(WidgetComponentProvider().getUtilityHelper(appContext).getProfessionalCampaignData(appContext))) {
                    activity?.finish()
                    launchScreen(GlobalNavigatorKey.Professional, Intent())
                    return
                }
                // Otherwise the next screen is chosen from the source recorded in a copy of the
                // arguments wrapped in an Intent.
                SocialLoginNavigationHelper()
                    .getCameFromSource(Intent().putExtras(arguments ?: Bundle()))
                    .action(this@RegistrationMemberNameSuggestionFragment)
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation propagates instead of being reported as a
                // failed registration.
                throw e
            } catch (e: Exception) {
                // Failures after the registration request are reported the same way as a failed result
                if (isAttachedAndAlive()) onRemoteOpFailed(null)
            }
        }
        override fun onPostExecute() {
            // When the fragment has no arguments they stay null and the position is not stored.
            arguments = arguments?.apply { putInt("local_bottom_nav_position_key", position) }
            UIUtils.hideSoftKeyboard(requireActivity())
        }
    }

    companion object {
        private val TAG = "RegistrationMemberNameSuggestionFragment"
        /**
         * Used both as the argument key for the suggested name and as the saved-state key for
         * memberName.
         */
        val MEMBER_NAME_KEY = "member_name_key"
    }

    /**
     * Last non-empty text typed in the input; sent as the memberName request value and copied to
     * the view model in onBeforeNext.
     */
    private var memberName: String? = null
    /**
     * Suggestion shown in the helper text and put back into the input by the reset button.
     */
    private var initialMemberName: String? = null
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! call relies on that
     * window.
     */
    private var binding: FormScrollBinding? = null
    /**
     * Most recent availability check, cancelled when a newer name is checked.
     */
    private var memberNameCheckTask: com.selrobex.android.cores.core_network.task.MemberNameCheckTask? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Only the social-login email flow takes the suggestion from arguments; other flows fall
        // back to the view model, then to "". Taken before the load that super starts, whose end
        // (onFinishLoading) offers it.
        initialMemberName = if (isNewAccountEmailFlow() && isFromSocialLogin()) {
            arguments?.getString(MEMBER_NAME_KEY)
        } else {
            onboardingViewModel.memberName ?: ""
        }
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * A missing key counts as true, while missing arguments count as false.
     */
    private fun isNewAccountEmailFlow(): Boolean =
        arguments?.getBoolean(NewRegistrationAccountEmailFragment.getGuestSyncKey(), true) ?: false

    private fun isFromSocialLogin(): Boolean =
        arguments?.getBoolean("others_is_from_social_login", false) ?: false

    /**
     * Cursor goes to the end of the restored text; setting the text fires the watcher, so the name
     * is checked again.
     */
    private fun resetNameField() {
        binding!!.inputField.setText(initialMemberName ?: "")
        binding!!.inputField.setSelection(initialMemberName?.length ?: 0)
    }

    /**
     * Each indicator is toggled on its own: loadingBar for progress, avatarImage for a free name,
     * backgroundImage for a taken one.
     */
    private fun applyCheckIndicators(showProgress: Boolean, showSuccess: Boolean, showError: Boolean) {
        binding!!.loadingBar.visibility = if (showProgress) View.VISIBLE else View.GONE
        binding!!.avatarImage.visibility = if (showSuccess) View.VISIBLE else View.GONE
        binding!!.backgroundImage.visibility = if (showError) View.VISIBLE else View.GONE
    }

    private fun setupListeners() {
        // Every edit starts a new check from onTextChanged, while afterTextChanged updates
        // memberName and the Next button.
        binding!!.inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkCurrentName()
            }
            override fun afterTextChanged(s: Editable?) {
                handleNameTextChanged(s)
            }
        })

        binding!!.thirdImage.setOnClickListener {
            resetNameField()
        }
    }

    /**
     * Empty text disables Next but leaves memberName at its previous value.
     */
    private fun handleNameTextChanged(s: Editable?) {
        val parentView = view ?: return
        if (s == null) return
        if (TextUtils.isEmpty(s.toString())) {
            disableNextButton(parentView)
        } else {
            enableNextButton(parentView, s.length > 0)
            memberName = s.toString()
        }
    }

    private fun checkCurrentName() {
        // The check uses trimmed text, so "  bob " is checked as "bob" while memberName keeps the
        // untrimmed input.
        startNameCheck(binding!!.inputField.text.toString().trim())
    }

    private fun startNameCheck(name: String?) {
        memberNameCheckTask?.let {
            try {
                if (!it.isCancelled) it.cancel(true)
            } catch (e: Exception) {
                // Cancellation failures are ignored
            }
        }
        // An empty name clears all indicators and makes no network call.
        if (name == null || name.isEmpty()) {
            applyCheckIndicators(showProgress = false, showSuccess = false, showError = false)
            return
        }
        applyCheckIndicators(showProgress = true, showSuccess = false, showError = false)
        // The task is created only while attached, because requireContext would throw otherwise.
        if (isAttachedAndAlive()) {
            memberNameCheckTask = com.selrobex.android.cores.core_network.task.MemberNameCheckTask(
                memberNameCheckCallback, null, requireContext().applicationContext, name ?: ""
            ).also { it.execute() }
        }
    }

    private fun updateNextButtonState(parentView: View) {
        enableNextButton(parentView, !TextUtils.isEmpty(memberName))
    }

    private fun updateHeaderVisibility() {
        // The header text is hidden only when the action bar reports it is not showing; a missing
        // action bar leaves it visible.
        binding!!.errorText.visibility = if (registrationActivity?.supportActionBar?.isShowing == false) View.GONE else View.VISIBLE
    }

    override fun onRemoteOpFailed(result: RemoteOpResult?) {
        // Without a result or exception info nothing is shown and super is not called.
        val exceptionInfo = result?.exceptionInfo ?: return
        // A recaptcha requirement opens the bottom sheet with this fragment as target and
        // Int.MIN_VALUE as request code.
        if (exceptionInfo is RequiredRecaptchaException) {
            val dialog = RecaptchaBottomSheetDialog()
            dialog.setTargetFragment(this, Int.MIN_VALUE)
            dialog.show(parentFragmentManager, "RecaptchaBottomSheetDialog")
            return
        }
        super.onRemoteOpFailed(result)
    }

    override fun proceedToNext() {
        super.proceedToNext()
        // Account creation runs as a coroutine on this fragment's own scope after the base class
        // handling.
        launch { createAccount() }
    }

    private suspend fun createAccount() {
        val context = requireContext()
        // Outside the email flow onboard data goes to initiateCredentialsOnboard; in the email
        // flow params come from the arguments for social login or from the activity otherwise, and
        // both run the sync-register task and return.
        val requestParams = if (!isNewAccountEmailFlow()) {
            registrationActivity?.getOnboardData(context) ?: ArrayList()
        } else {
            val params = if (isFromSocialLogin()) {
                buildSyncRegisterParams()
            } else {
                registrationActivity?.getSyncRegisterParams() ?: ArrayList()
            }
            // The last selected bottom tab index is the fallback when the arguments carry no
            // stored tab position.
            val lastTabPosition = WidgetComponentProvider().getUtilityHelper(context)
                .getBottomNavigationLastSelectedTab(context).fetchIndexInBottomNav()
            val guestCallback = GuestCreateAccountCallback(
                requireContext(),
                arguments?.getInt("others_last_tab_position_key", lastTabPosition) ?: lastTabPosition
            )
            val worker = com.selrobex.android.cores.core_network.task.CredentialsSyncRegisterTask(
                guestCallback, this, requireContext(), params
            )
            // Ties the task to this fragment's coroutine scope before it is executed.
            worker.setScope(this)
            worker.execute()
            return
        }
        initiateCredentialsOnboard(requestParams, onboardingViewModel.goal)
    }

    /**
     * Every value is sent as a string; a Bundle getInt on a missing key yields 0, so for example
     * an absent birth day is sent as "0". Without a view model password a random UUID is used.
     */
    private fun buildSyncRegisterParams(): List<Array<String>> {
        val params = mutableListOf<Array<String>>()
        val birthYear = arguments?.getInt("others_birth_year")
        val birthMonth = arguments?.getInt("others_birth_month")
        val birthDay = arguments?.getInt("others_birth_day")
        params.add(arrayOf("fl", "2"))
        params.add(arrayOf("action", "syncRegister"))
        params.add(arrayOf("email", arguments?.getString("others_email").toString()))
        params.add(arrayOf("memberName", memberName.toString()))
        params.add(arrayOf("password", onboardingViewModel.password ?: UUID.randomUUID().toString()))
        params.add(arrayOf("gender", arguments?.getInt("others_gender").toString()))
        params.add(arrayOf("birthYear", birthYear.toString()))
        params.add(arrayOf("birthMonth", birthMonth.toString()))
        params.add(arrayOf("birthDay", birthDay.toString()))
        return params
    }

    /**
     * Tracks completion only when an entity instance exists; user properties are set only when the
     * language code matches an Avo entry by its uppercase underlying value. valueOf throws for a
     * region code with no matching entry, and that exception reaches the callback's catch.
     */
    private suspend fun fireEventsToAvo() {
        EntityInstanceHolder.getInstance()?.let { account ->
            val entityId = account.entityId
            avoHelper.saveData().trackRegistrationComplete(
                entityId.toString(), false
            )
            val ctx = requireContext()
            val regionCode = dsManager.getMarketCode(ctx)
            val langCode = dsManager.getLanguageCode(ctx)
            val languageCode = Avo.AppLanguageCode.values()
                .firstOrNull { it.underlying == langCode.uppercase(Locale.ROOT) }
            languageCode?.let {
                avoHelper.saveData().setUserProperties(
                    entityId.toString(),
                    it,
                    Avo.AppRegionCode.valueOf(regionCode.uppercase(Locale.ROOT))
                )
            }
        }
        // The fired flag is stored whether or not an entity instance was present.
        dsManager.setAvoEventsFired(requireContext(), true)
    }

    /**
     * Called when the load started in onActivityCreated finishes; listeners are installed here
     * rather than in onCreateView.
     */
    override fun onFinishLoading() {
        super.onFinishLoading()
        val parentView = view ?: return
        setupListeners()
        binding!!.helperText.text = initialMemberName
        // The suggestion row is hidden when there is no suggestion.
        binding!!.firstRow.visibility = if (TextUtils.isEmpty(initialMemberName)) View.GONE else View.VISIBLE
        UIUtils.showKeyboard(binding!!.inputField)
        updateNextButtonState(parentView)
        updateHeaderVisibility()
        hideBottomBar()
    }

    /**
     * Cached content counts as available exactly when a non-empty suggestion exists.
     */
    override fun isCachedContentAvailable(): Boolean = !TextUtils.isEmpty(initialMemberName)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FormScrollBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Copies the typed name into the shared view model, where onActivityCreated reads it back on
     * later visits outside the social-login email flow.
     */
    override fun onBeforeNext() {
        onboardingViewModel.memberName = memberName
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Cases are tested in order: resultCode 5005 wins for any request code, 1011 ends the activity
     * for any result, and 1017 only on RESULT_OK; super is called in every case.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        when {
            resultCode == 5005 -> {
                activity?.setResult(resultCode, data)
                activity?.finish()
            }
            requestCode == 1011 -> {
                activity?.setResult(resultCode, data)
                activity?.finish()
            }
            requestCode == 1017 && Activity.RESULT_OK == resultCode -> {
                requireActivity().setResult(resultCode, data)
                requireActivity().finish()
            }
        }
        // The activity is finished only after one of the results above is set.
        return super.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only memberName is restored here; initialMemberName is computed again in onActivityCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            memberName = savedInstanceState.getString(MEMBER_NAME_KEY)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(MEMBER_NAME_KEY, memberName)
    }

    /**
     * Hides the soft keyboard as a side effect and always reports false.
     */
    override fun isFlagEnabled(): Boolean {
        activity?.let { UIUtils.hideSoftKeyboard(it) }
        return false
    }

    override fun getHeaderText(): String = getString(StringIds.memberNameHeader)

    override fun getLogSuffix(): String = "member_name_suggestion"
}
