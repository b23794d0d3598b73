/*
 * Drives the email and password step of registration, with Facebook and Google sign-in, terms and
 * privacy links, and a clear-data action. Text watchers copy the input fields into the email and
 * password fields. On continue, a SocialSignInTask checks the address and EmailCheckCallback
 * either shows an error or copies values into RegisterSplashActivity and moves on. The clear-data
 * dialog signals through resultReceiver, which runs DeleteRequestTask and then finishes with a
 * result Intent built by callback. Views are looked up through a per-view cache that onDestroyView
 * empties, so listeners must be bound only after the view exists.
 */
package com.selrobex.android.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.selrobex.android.AppSettings
import com.selrobex.android.FacebookHelper
import com.selrobex.android.GoogleLogin
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.model.CredentialsErrorType
import com.selrobex.android.model.EmailCheckResponse
import com.selrobex.android.task.AsyncCallbacks
import com.selrobex.android.task.DeleteRequestTask
import com.selrobex.android.task.SocialSignInTask
import com.selrobex.android.util.Utils
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.util.analytics.Analytics
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.activity.RegisterSplashActivity
import java.util.Calendar
import java.util.HashMap

/**
 * Input state lives in the fields below and survives recreation through onSaveInstanceState and
 * onCreate.
 */
class RegisterSplashFragment : AbstractRegisterSplashWithSocialLoginFragment(ScreenInfo.registerSplashGenderScreen) {

    /**
     * Kept in sync with the email input by its TextWatcher; null until the user types or
     * onInitialize fills it from the activity.
     */
    private var email: String? = null
    private var password: String? = null
    /**
     * Int.MIN_VALUE means no tab position is known, and the result Intent leaves the extra out in
     * that case.
     */
    private var lastTabPosition: Int = Int.MIN_VALUE
    private var isFromPredictedGoalDate: Boolean = false
    /**
     * Created lazily by getCachedView and emptied in onDestroyView so views from a destroyed
     * hierarchy are not returned.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Handler() binds to the looper of the thread that builds the fragment, so onReceiveResult is
     * delivered there. The result code and data are ignored: any send starts the delete request.
     */
    val resultReceiver: ResultReceiver = object : ResultReceiver(Handler()) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            val task = DeleteRequestTask(callback, null)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Completion handler for DeleteRequestTask; only onPostExecute does any work.
     */
    val callback: AsyncCallbacks.TaskCallback<Void> = object : AsyncCallbacks.TaskCallback<Void> {
        override fun onPreExecute() {}

        override fun onCancelled() {}

        override fun onPostExecute(taskResult: Void?) {
            // The task may finish after the fragment is gone, so nothing is built or finished
            // then.
            if (!isFragmentActive()) {
                return
            }

            val data = Intent()

            if (lastTabPosition != Int.MIN_VALUE) {
                data.putExtra("others_last_tab_position_key", lastTabPosition)
            }

            // Absent booleans are copied as false and absent serializables as null, so the extras
            // are always present in the result when arguments exist.
            arguments?.let {
                data.putExtra("is_from_cookbook", it.getBoolean("is_from_cookbook"))
                data.putExtra("foods_meal_type", it.getSerializable("foods_meal_type"))
                data.putExtra("came_from", it.getSerializable("came_from"))
                data.putExtra("others_should_open_side_nav", it.getBoolean("others_should_open_side_nav"))
            }

            finishWithResult(data)
        }
    }

    /**
     * Saved state takes priority over arguments; only the saved state holds email and password.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            email = it.getString("others_email")
            password = it.getString("others_password")
            lastTabPosition = it.getInt("others_last_tab_position_key")
            isFromPredictedGoalDate = it.getBoolean("others_is_from_predicted_goal_date")
        } ?: kotlin.run {
            arguments?.let {
                // Defaults to the current Int.MIN_VALUE sentinel when the caller passed no tab
                // position.
                lastTabPosition = it.getInt("others_last_tab_position_key", lastTabPosition)
                isFromPredictedGoalDate = it.getBoolean("others_is_from_predicted_goal_date", false)
            }
        }
    }

    override val isSocialEnabled: Boolean
        get() = true

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun getEmailHint(): String {
        return getString(R.string.onboarding_email)
    }

    override fun getErrorView(): TextView? {
        return getCachedView(ViewIds.error_text) as TextView?
    }

    override fun getEmailFieldName(): String? {
        return "account_email"
    }

    override fun onResetUi() {
    }

    /**
     * A set password of five characters such as "abc12" fails the six-character minimum even with
     * a valid email.
     */
    override fun isInputValid(): Boolean {
        return !email.isNullOrEmpty() && Utils.isValidEmail(
            email
                ?: ""
        ) && !password.isNullOrEmpty() && (password
                ?: "").length >= 6
    }

    /**
     * Writes the same four keys that onCreate reads back, so all four values must be saved
     * together.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("others_email", email)
        outState.putString("others_password", password)
        outState.putInt("others_last_tab_position_key", lastTabPosition)
        outState.putBoolean("others_is_from_predicted_goal_date", isFromPredictedGoalDate)
    }

    override fun onContinue() {
        super.onContinue()
        requireContext().let { ctx ->
            trackLoginStart(ctx, AbstractRegisterSplashFragment.LoginType.Email.toString())
            // The activity's stored email, or an empty string, is the address that
            // EmailCheckCallback reports on.
            runSocialSignIn(arguments, registerSplashActivity?.localEmail ?: "")
        }
    }

    /**
     * Handles the result of SocialSignInTask; Int.MIN_VALUE for tabPosition or dateInt means the
     * value is not set and is not copied to the activity.
     */
    private inner class EmailCheckCallback constructor(
        private val extras: Bundle?,
        private val emailToCheck: String,
        private val tabPosition: Int,
        private val dateInt: Int
    ) : AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> {
        override fun onPreExecute() {
            ViewUtils.showDialogMessage(requireContext())
        }

        /**
         * Any exception thrown while handling the result is caught and dropped, so no path here
         * crashes the fragment.
         */
        override fun onPostExecute(taskResult: AbstractFragment.FragmentResult?) {
            if (isFragmentActive().not()) return
            if (taskResult == null) return
            try {
                val memberNameSuggestion = taskResult.bundle?.getParcelable<EmailCheckResponse>("parcelable_onboarding_member_name_suggestion")
                if (taskResult.isSuccess) {
                    if (memberNameSuggestion?.isEmailInUse == true) {
                        val errorMsg = if (!TextUtils.isEmpty(emailToCheck)) {
                            String.format(getString(R.string.onboarding_email_in_use), emailToCheck).apply {
                                trackEvent(requireActivity(), Analytics.onboardingCategory(), Analytics.emailInUseAction(), Analytics.emailInUseLabel())
                            }
                        } else {
                            getString(R.string.onboarding_email_used)
                        }
                        showErrorMessage(errorMsg)
                    } else {
                        (activity as RegisterSplashActivity?)?.apply {
                            this.memberNameSuggestion = memberNameSuggestion?.memberNameSuggestion
                            // Only values that were actually supplied overwrite what the activity
                            // already holds.
                            if (tabPosition != Int.MIN_VALUE) {
                                this.lastTabPosition = tabPosition
                            }
                            if (emailToCheck.isNotEmpty()) {
                                this.localEmail = emailToCheck
                            }

                            if (dateInt != Int.MIN_VALUE) {
                                // clear() resets every calendar field before the date is set, and
                                // the month read back is zero-based as Calendar defines it.
                                val calendar = Utils.calendar.apply {
                                    clear()
                                    time = Utils.toDate(dateInt)
                                }
                                this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
                                this.month = calendar.get(Calendar.MONTH)
                                this.year = calendar.get(Calendar.YEAR)
                            }
                        }
                        // The extras passed to runSocialSignIn are forwarded unchanged to the next
                        // step.
                        Intent().apply {
                            extras?.let { putExtras(it) }
                        }.let {
                            proceedToNext(it)
                        }
                    }
                } else {
                    // An unsuccessful result goes to showSignInError, which may lead back here
                    // through handleSignInError.
                    showSignInError(taskResult)
                }
            } catch (ex: Exception) {
            }
        }

        override fun onCancelled() {
        }
    }

    /**
     * The login start is tracked before the activity check, so it is recorded even when no login
     * is started.
     */
    private fun startFacebookLogin(view: View) {
        view.context.let {
            trackLoginStart(it, AbstractRegisterSplashFragment.LoginType.Facebook.toString())
        }
        val facebookHelper = FacebookHelper.instance
        val activity = activity ?: return
        facebookHelper.login(activity, socialSignInListener)
    }

    private fun startGoogleLogin(view: View) {
        view.context.let {
            trackLoginStart(it, AbstractRegisterSplashFragment.LoginType.Google.toString())
        }
        val googleLogin = GoogleLogin.GoogleLoginHolder.getInstance()
        val activity = activity ?: return
        googleLogin.signIn(activity, socialSignInListener)
    }

    override fun getScreenTitle(): String {
        return getString(R.string.register_splash_title)
    }

    /**
     * bindListeners runs before the inputs are filled, so the setText calls below fire the
     * watchers and update the continue button state.
     */
    override fun onInitialize() {
        super.onInitialize()
        bindListeners()
        AppSettings.refresh(requireContext())

        // Only an empty field is filled from the activity, so restored input is not replaced.
        if (email.isNullOrEmpty()) {
            email = registerSplashActivity?.localEmail
            email?.also {
                (getCachedView(ViewIds.email_input) as EditText).setText(it)
                (getCachedView(ViewIds.email_input) as EditText).setSelection(it.length)
            }
        }
        if (password.isNullOrEmpty()) {
            password = registerSplashActivity?.localPassword
            password?.also {
                (getCachedView(ViewIds.password_input) as EditText).setText(it)
            }
        }

        // Formats the terms string with an empty argument, then Kotlin's String.replace removes
        // every literal period, not a regex match.
        val justTermsNormalText = String.format(getString(R.string.onboarding_just_terms), "")
        val termsProSelrobexLevel2Text = getString(R.string.register_form_terms_level2)
        val termsProSelrobexLevel3Text = getString(R.string.register_form_terms_level3)
        (getCachedView(ViewIds.registration_footer_text_1) as TextView).apply {
            text = justTermsNormalText.replace(".", "")
        }
        // Each span runs from 0 to the string's length, so the whole terms and privacy texts are
        // underlined and bold.
        val termsProSelrobexLevel2Start = 0
        val termsProSelrobexLevel2End = termsProSelrobexLevel2Text.length
        val termsProSelrobexLevel3Start = 0
        val termsProSelrobexLevel3End = termsProSelrobexLevel3Text.length

        val termsProSelrobexLevel2 = SpannableString(termsProSelrobexLevel2Text)
        termsProSelrobexLevel2.setSpan(
            UnderlineSpan(), termsProSelrobexLevel2Start, termsProSelrobexLevel2End, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        termsProSelrobexLevel2.setSpan(
            StyleSpan(Typeface.BOLD), termsProSelrobexLevel2Start, termsProSelrobexLevel2End, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        (getCachedView(ViewIds.registration_footer_terms_text) as TextView).text = termsProSelrobexLevel2
        val termsProSelrobexLevel3 = SpannableString(termsProSelrobexLevel3Text)
        termsProSelrobexLevel3.setSpan(
            UnderlineSpan(), termsProSelrobexLevel3Start, termsProSelrobexLevel3End, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        termsProSelrobexLevel3.setSpan(
            StyleSpan(Typeface.BOLD), termsProSelrobexLevel3Start, termsProSelrobexLevel3End, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        (getCachedView(ViewIds.registration_footer_privacy_text) as TextView).text = termsProSelrobexLevel3
    }

    override fun getLeftActionButton(): BaseActivity.ActionBarButton {
        return BaseActivity.ActionBarButton.Cancel
    }

    /**
     * Every view is read through getCachedView and cast without a null check, so this must run
     * while the fragment has a view.
     */
    private fun bindListeners() {
        (getCachedView(ViewIds.clear_data_text) as TextView).setOnClickListener {
            // The dialog receives this fragment's resultReceiver in its arguments; pressing OK
            // there is what triggers the delete request.
            ClearDataWarning().apply {
                val args = Bundle().apply {
                    putParcelable("result_receiver_result_receiver", this@RegisterSplashFragment.resultReceiver)
                }
                arguments = args
                this@RegisterSplashFragment.activity?.supportFragmentManager?.let {
                    this.show(it, "ClearDataWarningDialog")
                }
            }
        }

        (getCachedView(ViewIds.email_input) as EditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateEmail(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        (getCachedView(ViewIds.password_input) as EditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updatePassword(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        (getCachedView(ViewIds.facebook_login_button) as RelativeLayout).setOnClickListener { view ->
            startFacebookLogin(view)
        }

        (getCachedView(ViewIds.google_login_button) as RelativeLayout).setOnClickListener { view ->
            startGoogleLogin(view)
        }

        (getCachedView(ViewIds.registration_footer_terms_text) as TextView).setOnClickListener {
            // The boolean extra selects the terms page when true and the privacy page when false.
            openTerms(Intent().putExtra("others_is_terms", true))
        }
        (getCachedView(ViewIds.registration_footer_privacy_text) as TextView).setOnClickListener {
            openTerms(Intent().putExtra("others_is_terms", false))
        }
    }

    /**
     * Confirmation dialog for clearing data; it only holds a ResultReceiver and signals through
     * it.
     */
    class ClearDataWarning : BaseDialogFragment() {
        var resultReceiver: ResultReceiver? = null
            private set
        private var viewCache: HashMap<Int, View?>? = null

        /**
         * Arguments supply the receiver on first creation; afterwards it comes from the saved
         * state written in onSaveInstanceState.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState == null) {
                resultReceiver = arguments?.getParcelable("result_receiver_result_receiver")
            } else {
                resultReceiver = savedInstanceState.getParcelable("result_receiver_result_receiver")
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
            clearDialogViewCache()
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putParcelable("result_receiver_result_receiver", resultReceiver)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(activity as Context).apply {
                setTitle(getString(R.string.sign_in_form_data_selrobex))
                setMessage(getString(R.string.sign_in_form_data_selrobex_clear_iphone))
                setPositiveButton(
                    getString(R.string.shared_ok)
                ) { dialogInterface, i ->
                    logEvent(requireActivity(), Analytics.onboardingCategory(), Analytics.clearDataAction(), Analytics.okLabel())
                    // Sending any code reaches the fragment's onReceiveResult, which starts
                    // DeleteRequestTask; cancel only logs an event.
                    resultReceiver?.send(Int.MIN_VALUE, Bundle())
                }
                setNegativeButton(
                    getString(R.string.shared_cancel)
                ) { dialogInterface, i ->
                    logEvent(requireActivity(), Analytics.onboardingCategory(), Analytics.clearDataAction(), Analytics.cancelLabel())
                }
            }
            return builder.create()

        }

        override fun clearDialogViewCache() {
            viewCache?.clear()
        }

    }

    /**
     * The string parameter is handed to both the task and EmailCheckCallback, where it becomes the
     * address checked. The two Int.MIN_VALUE defaults mark tab position and date as not supplied.
     */
    private fun runSocialSignIn(extras: Bundle?, memberNameSuggestion: String, source: Int = Int.MIN_VALUE, dtDate: Int = Int.MIN_VALUE) {
        val callback = EmailCheckCallback(extras, memberNameSuggestion, source, dtDate)
        SocialSignInTask(callback, this@RegisterSplashFragment, requireContext().applicationContext, memberNameSuggestion).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * A null Editable leaves the stored email and the button state unchanged.
     */
    private fun updateEmail(s: Editable?) {
        s?.apply {
            email = this.toString()
            updateContinueButtonState()
        }
    }

    private fun updatePassword(s: Editable?) {
        s?.apply {
            password = this.toString()
            updateContinueButtonState()
        }
    }

    // Looks a view up once and keeps it until the view cache is cleared
    fun getCachedView(id: Int): View? {
        // The map is created on first use, after creation or after a clear.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cachedView = cache[id]
        // A missing entry or a stored null triggers a new lookup, so an id not found earlier is
        // searched again.
        if (cachedView == null) {
            // Without a view hierarchy nothing is cached, and the caller receives null.
            val root = view ?: return null
            cachedView = root.findViewById<View>(id)
            cache[id] = cachedView
        }
        return cachedView
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Copies the current input to the activity, where onInitialize and onContinue read it back.
     */
    override fun saveToActivity() {
        registerSplashActivity?.apply {
            this.localEmail = email
            this.localPassword = password
        }
    }

    /**
     * Re-runs the sign-in with the error message as the address, the status code as the tab
     * position and the request code as the date value.
     */
    override fun handleSignInError(taskResult: CredentialsErrorType, extras: Bundle?) {
        val errorMsg = taskResult.errorMessage.toString()
        val source = taskResult.statusCode
        val dtDate = taskResult.requestCode
        runSocialSignIn(extras, errorMsg, source, dtDate)
    }

    /**
     * The helper is built with the tab position current at call time, which may still be
     * Int.MIN_VALUE.
     */
    override fun createSignInHelper(ctx: Context): AbstractRegisterSplashFragment.SuggestionState {
        return AbstractRegisterSplashFragment.SuggestionState(ctx, lastTabPosition)
    }

    override fun shouldUseSocialSignIn(): Boolean {
        return true
    }
}
