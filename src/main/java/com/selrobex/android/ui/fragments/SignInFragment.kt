/*
 * Runs the sign-in screen: a member-name-or-email field and a password field whose text is copied
 * into SignInFragmentViewModel, with a sign-in button that unlocks once both are filled. On
 * submit, onSignIn runs CredentialsLoginTask through doSignIn, or CheckCredentialsLoginTask when
 * the "came_from" argument is CameFromSource.ObtaTo. Task failures reach handleRemoteOpError,
 * which shows a message, an error dialog or a recaptcha sheet; the 1021 branch of
 * handleActivityResult calls doSignIn again with a recaptcha token. Social login results come back
 * through socialSupportImplementation and are linked with LinkWithSocialAccountTask. All view
 * access goes through a binding that exists only between onCreateView and onDestroyView.
 */
package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.SocialLoginNavigationHelper
import com.selrobex.android.GoogleSignInHelper
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import com.selrobex.android.cores.core_entity.domain.ErrorResponse
import com.selrobex.android.cores.core_entity.domain.RequiredRecaptchaException
import com.selrobex.android.cores.core_entity.model.ResultActivityHost
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.task.CheckCredentialsLoginTask
import com.selrobex.android.cores.core_network.task.CredentialsLoginTask
import com.selrobex.android.cores.core_network.task.LinkWithSocialAccountTask
import com.selrobex.android.cores.core_network.task.OnboardingMemberNameSuggestionTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.ErrorDialogParams
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.dialogs.RecaptchaBottomSheetDialog
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.customviews.KeyboardVisibilityListener
import com.selrobex.android.ui.customviews.TextChangedListener
import com.selrobex.android.viewmodel.SignInFragmentViewModel
import databinding.FragmentSignInBinding
import app.core.ErrorDetails
import app.factories.WidgetComponentProvider
import app.recipe.widget.ActivityListenerHolder
import app.recipe.widget.SocialLoginListener
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.util.Utils
import kotlinx.coroutines.launch
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds

/**
 * Acts as the ResultActivityHost and progress presenter for the tasks and navigation helpers it
 * creates, so they call back into this fragment for loading state, results, dialogs and the
 * fragment manager.
 */
class SignInFragment : AbstractFragment(FeatureNavigator.signInPage), ResultActivityHost,
    WorkerTask.ProgressPresenter {
    /**
     * Passed as the last argument to LinkWithSocialAccountTask when a social login result arrives;
     * nothing in this class assigns it.
     */
    var isSocialLinkRequested: Boolean = false

    /**
     * Returned by getResultReceiver. Its Handler uses the main looper, so onReceiveResult runs on
     * the UI thread, where the create-account sheet can be shown.
     */
    private var navigationReceiver: ResultReceiver = object :
        ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(
            resultCode: Int,
            resultData: Bundle
        ) {
            // A result can arrive after the fragment has been detached; the sheet needs an
            // attached fragment, so such results are dropped.
            if (!isAdded) return
            // The first intent carries the sender's "came_from" value and the registration-email
            // flag from this fragment's arguments. The second intent marks the sheet as opened
            // from the sign-in screen.
            SocialLoginNavigationHelper().showCreateAccountSheet(
                this@SignInFragment,
                this@SignInFragment,
                Intent().putExtra("came_from", resultData.getSerializable("came_from"))
                    .putExtra(NewRegistrationAccountEmailFragment.getGuestSyncKey(), cameFromRegistrationEmail()),
                Intent().putExtra(
                    "others_is_from_sign_in_screen", true
                )
            )
        }
    }

    /**
     * Replaced by each startActivityForIntent call. returnEmailResult declares a local with the
     * same name, so it never writes this field.
     */
    private var resultIntent: Intent = Intent()
    /**
     * Throws if called before onCreateView or after onDestroyView, because binding is null outside
     * that window; any delayed work must check binding first.
     */
    private fun getBinding(): FragmentSignInBinding = binding!!

    private var binding: FragmentSignInBinding? = null

    /**
     * Each of the four animation-resource getters returns 0.
     */
    fun exitAnimationRes(): Int = 0

    fun enterAnimationRes(): Int = 0

    fun popExitAnimationRes(): Int = 0

    fun popEnterAnimationRes(): Int = 0

    /**
     * The single constant is compared with the "came_from" argument to choose the
     * check-credentials sign-in path and to hide the got-an-account footer.
     */
    enum class CameFromSource {
        ObtaTo
    }

    private fun cameFromChangeMemberName(): Boolean {
        // Null arguments or a missing key give null, which never equals the constant, so the
        // result is false.
        return CameFromSource.ObtaTo == arguments?.getSerializable("came_from")
    }

    private fun cameFromRegistrationEmail(): Boolean {
        // The comparison with true turns null arguments into false.
        return arguments?.getBoolean(NewRegistrationAccountEmailFragment.getGuestSyncKey()) == true
    }

    private fun prefillEmailFromBundle() {
        // Only a non-null, non-empty "onboarding_email" argument is written into the field;
        // otherwise the field keeps its current text.
        val email = arguments?.getString("onboarding_email")
        if (!email.isNullOrEmpty()) {
            getBinding().signInEmailMemberNameInput.helper.editText.setText(email)
        }
    }

    private fun updateSuccessBanner() {
        // The banner appears only when the "password_reset_success" argument is true; a missing
        // key or missing arguments count as false.
        if (isPasswordResetSuccess()) {
            getBinding().successResetBannerContainer.setVisibleOrGone(true)
        } else {
            getBinding().successResetBannerContainer.setVisibleOrGone(false)
        }
    }

    /**
     * Called on every scroll change. It sets the action bar text each time and shows it, together
     * with the divider, once the page title has scrolled almost out of view.
     */
    fun updateActionBarTitle(
        scrollY: Int,
        actionBarTextView: TextView?,
        pageTitleTextView: TextView
    ) {
        actionBarTextView?.text = titleText
        // Strict comparison against the title's bottom edge less 8dp. Example: title y 100, height
        // 60, 8dp equal to 16px gives 144, so scrollY 145 shows the bar and 144 hides it.
        val isShown =
            scrollY > pageTitleTextView.y + pageTitleTextView.height - UIUtils.dpToPx(
                requireContext(),
                8
            )
        if (isShown) {
            actionBarTextView?.visibility = View.VISIBLE
            getBinding().actionBarDivider.visibility = View.VISIBLE
        } else {
            actionBarTextView?.visibility = View.GONE
            getBinding().actionBarDivider.visibility = View.GONE
        }
    }

    override fun getViewModelClass(): Class<*> = SignInFragmentViewModel::class.java

    /**
     * The cast holds because getViewModelClass names SignInFragmentViewModel.
     */
    val signInViewModel: SignInFragmentViewModel
        get() = getViewModel() as SignInFragmentViewModel

    /**
     * Always returns false, so the back press is never consumed here. After a password reset the
     * whole activity is finished instead of returning to the previous screen.
     */
    override fun onBackPressed(): Boolean {
        activity?.let { UIUtils.hideKeyboard(it.currentFocus) }
        if (isPasswordResetSuccess()) {
            activity?.finish()
        }
        return false
    }

    private fun isPasswordResetSuccess(): Boolean {
        return arguments?.getBoolean("password_reset_success", false) == true
    }

    override fun setupActionBar() {
        // No-op for SignInFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The support action bar is hidden for this screen; setupActionBar is left empty for the
        // same reason.
        appCompatActivity?.supportActionBar?.hide()
    }

    /**
     * Text listeners are attached before the first button-state update, and the email is prefilled
     * last, after all listeners are in place.
     */
    override fun setupViews() {
        super.setupViews()
        setupTextInputs()
        updateSignInButtonState()
        setupScrollListener()
        updateTitleText()
        updateGotAccountVisibility()
        // Clears the host's action bar title; the scroll listener fills it again through
        // updateActionBarTitle once the page title scrolls past.
        activity?.findViewById<TextView>(ViewIds.action_bar_text)?.text = ""
        updateSuccessBanner()
        getBinding().signInEmailMemberNameInput.helper.setFocusChangeListener(object :
            KeyboardVisibilityListener {
            override fun onKeyboardVisibilityChanged(hasFocus: Boolean) {
                // On focus the bottom spacer is grown first, so the scroll view has enough room to
                // scroll to the target.
                if (hasFocus) {
                    prepareLayoutAdjust()
                    animateScrollTo(getBinding().signInEmailMemberNameInput.top - UIUtils.dpToPx(requireContext(), 6))
                } else {
                    scheduleCollapse()
                }
            }
        })
        getBinding().signInPasswordInput.helper.setFocusChangeListener(object :
            KeyboardVisibilityListener {
            override fun onKeyboardVisibilityChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    prepareLayoutAdjust()
                    // The password field also scrolls to the top of the email input, less 6dp, so
                    // that both fields stay visible above the keyboard.
                    animateScrollTo(getBinding().signInEmailMemberNameInput.top - UIUtils.dpToPx(requireContext(), 6))
                } else {
                    scheduleCollapse()
                }
            }
        })

        prefillEmailFromBundle()

        // The host's root layout is repainted with the card background colour while this screen is
        // shown.
        activity?.findViewById<View>(ViewIds.root_layout)
            ?.setBackgroundColor(ContextCompat.getColor(requireContext(), AppColors.background_card))
    }

    /**
     * Builds a new intent whose extras are a copy of this fragment's arguments, or an empty bundle
     * when there are none; handleSocialLoginError passes it on.
     */
    override fun getIntent(): Intent {
        val intent = Intent()
        intent.putExtras(arguments ?: Bundle())
        return intent
    }

    override fun showMessage(message: String) {
        super.showMessage(message)
    }

    /**
     * Runs 300 ms later and sets the spacer height back to 0 only if neither input has focus.
     * Moving focus from one field to the other therefore keeps the spacer.
     */
    private fun scheduleCollapse() {
        getBinding().keyboardSpacer.postDelayed({
            // The view may be destroyed during the delay; the null check comes before getBinding,
            // which would otherwise throw.
            if (binding != null && !getBinding().signInEmailMemberNameInput.hasFocus() &&
                !getBinding().signInPasswordInput.hasFocus()
            ) {
                val layoutParams = getBinding().keyboardSpacer.layoutParams
                layoutParams.height = 0
                getBinding().keyboardSpacer.layoutParams = layoutParams
            }
        }, 300)
    }

    // Grows the bottom spacer so the title and both inputs can be scrolled above the keyboard.
    private fun prepareLayoutAdjust() {
        val contentHeight = getBinding().contentContainer.height
        val scrollHeight = getBinding().signInScrollView.height
        val titleHeight = getBinding().titleText.height
        val titleParams = getBinding().titleText.layoutParams as? ViewGroup.MarginLayoutParams
        // Height from the top of the title down to the bottom of the email input: title height,
        // title top margin, title bottom padding and email input height. A layout params type
        // without margins counts as a margin of 0.
        val aboveEmailHeight = titleHeight + (titleParams?.topMargin ?: 0) +
                getBinding().titleText.paddingBottom + getBinding().signInEmailMemberNameInput.height
        val emailParams = getBinding().signInEmailMemberNameInput.layoutParams as? ViewGroup.MarginLayoutParams
        val abovePasswordHeight = aboveEmailHeight + (emailParams?.topMargin ?: 0) +
                getBinding().signInEmailMemberNameInput.paddingBottom
        val passwordParams = getBinding().signInPasswordInput.layoutParams as? ViewGroup.MarginLayoutParams
        // Adds the email bottom padding, the password top margin and a fixed 400dp reserve for the
        // keyboard.
        val requiredHeight = abovePasswordHeight + (passwordParams?.topMargin ?: 0) +
                UIUtils.dpToPx(requireContext(), 400)
        var extraHeight = 0
        // Content shorter than the viewport: the gap is filled first, then the full requirement is
        // added. Example: content 1000, viewport 1200, requirement 900 gives an extra 1100.
        if (contentHeight < scrollHeight) {
            extraHeight = scrollHeight - contentHeight + requiredHeight
        } else {
            // Content already taller than the viewport: only the missing part is added. Example:
            // content 1500, viewport 1200, requirement 900 gives an overflow of 300 and an extra
            // 600; an overflow of at least 900 adds nothing.
            val overflow = contentHeight - scrollHeight
            if (overflow < requiredHeight) {
                extraHeight = requiredHeight - overflow
            }
        }
        val layoutParams = getBinding().keyboardSpacer.layoutParams
        // The extra is added to the spacer's current height instead of replacing it; only
        // scheduleCollapse sets the height back to 0.
        layoutParams.height += extraHeight
        getBinding().keyboardSpacer.layoutParams = layoutParams
    }

    private fun animateScrollTo(coordinateY: Int) {
        // Animates the scroll view's scrollY property from its current value to the target over
        // 500 ms.
        val animator = ObjectAnimator.ofInt(getBinding().signInScrollView, "scrollY", coordinateY).setDuration(500L)
        animator.addListener(EmptyAnimatorListener())
        animator.start()
    }

    private fun setupTextInputs() {
        // Each edit copies the text into the view model, which the sign-in tasks read, and
        // recomputes whether the button is enabled. Null text is stored as an empty string.
        getBinding().signInEmailMemberNameInput.setTextInputActions(object : TextChangedListener {
            override fun afterTextChanged(editable: Editable?) {
                signInViewModel.memberNameOrEmailText = editable?.toString() ?: ""
                updateSignInButtonState()
            }
        })

        getBinding().signInPasswordInput.setTextInputActions(object : TextChangedListener {
            override fun afterTextChanged(editable: Editable?) {
                signInViewModel.passwordText = editable?.toString() ?: ""
                updateSignInButtonState()
            }
        })

        getBinding().signInPasswordInput.helper.setTrailingIconClickListener { }
        // Opens password recovery, carrying over whatever is typed in the email field.
        getBinding().signInForgotPasswordLink.setOnClickListener {
            returnEmailResult(it)
        }
        getBinding().signInButton.setOnClickListener {
            onSignIn()
        }
        // Three outcomes: coming from the registration-email screen opens the create-account
        // sheet; coming from the first onboarding page opens the registration-email screen; any
        // other case closes this screen.
        getBinding().signInRegisterLink.setOnClickListener {
            if (cameFromRegistrationEmail()) {
                SocialLoginNavigationHelper().showCreateAccountSheet(
                    this,
                    this,
                    Intent().putExtra(NewRegistrationAccountEmailFragment.getGuestSyncKey(), cameFromRegistrationEmail()),
                    Intent().putExtra(
                        "others_is_from_sign_in_screen", true
                    )
                )
                return@setOnClickListener
            }
            val isFirstPage = arguments?.getBoolean("is_from_first_onboarding_page") == true
            if (isFirstPage) {
                launchScreen(GlobalNavigatorKey.RegistrationAccountEmail, Intent())
            } else {
                closeScreen()
            }
        }
    }

    /**
     * Reads the live field values rather than the view model. The button is enabled only when the
     * email field is non-empty and the password has at least 4 characters: "abc" stays disabled,
     * "abcd" enables it.
     */
    private fun updateSignInButtonState() {
        val emailText = getBinding().signInEmailMemberNameInput.helper.getTextValue()
        val passwordText = getBinding().signInPasswordInput.helper.getTextValue()

        val shouldEnableButton = emailText.isNotEmpty() &&
                passwordText.isNotEmpty() &&
                passwordText.length >= 4

        getBinding().signInButton.isEnabled = shouldEnableButton
    }

    private fun returnEmailResult(view: View) {
        val resultIntent = Intent()
        // The current view model text goes under "email"; when it is null the extra is left out.
        val email = signInViewModel.memberNameOrEmailText
        if (email != null) {
            resultIntent.putExtra("email", email)
        }
        goToPasswordRecovery(resultIntent)
    }

    /**
     * Every sign-in except the CameFromSource.ObtaTo case goes through doSignIn with no recaptcha
     * token. That case instead runs CheckCredentialsLoginTask, whose result goes to
     * loginTaskCallback.
     */
    private fun onSignIn() {
        try {
            val appContext = requireContext().applicationContext
            if (!cameFromChangeMemberName()) {
                doSignIn(appContext)
                return
            }

            launch {
                // Null view model text is sent as an empty string. This fragment is the progress
                // presenter, and it is also set as the task's scope.
                CheckCredentialsLoginTask(
                    loginTaskCallback,
                    this@SignInFragment,
                    appContext,
                    signInViewModel.memberNameOrEmailText ?: "",
                    signInViewModel.passwordText ?: ""
                ).apply {
                    setScope(this@SignInFragment)
                }.execute()
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Handles the result of the credentials check. It hides loading only while the fragment is
     * attached, and a null result changes nothing else.
     */
    private var loginTaskCallback = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {

        }

        override suspend fun onTaskFinished(task: Any?) {
            val result = task as RemoteOpResult?
            try {
                if (!isAdded) return
                hideLoading()
                result?.let {
                    // On success the ObtaTo screen opens for a result. On failure with no
                    // exception info, the typed ObtaTo verification dialog is shown; any other
                    // failure goes to handleRemoteOpError.
                    if (it.isSuccessful) {
                        // The request code is 65000 when the argument or the arguments are
                        // missing. The member-name screen opens under it, and its result comes
                        // back through handleActivityResult, which closes this screen with it.
                        val pageRequestCode = arguments?.getInt("page_request_code", 65000) ?: 65000
                        launchScreenForResult(GlobalNavigatorKey.ObtaTo, Intent().putExtra("page_request_code", pageRequestCode), pageRequestCode)
                    } else {
                        if (it.exceptionInfo == null) {
                            ErrorDialogHelper.showTypedDialog(
                                requireContext(),
                                parentFragmentManager,
                                "ObtaToVerificationFailedDialog",
                                ErrorDialogHelper.ErrorDialogType.ObtaToVerificationFailed,
                                { view -> onAuthErrorOk(view) },
                                { view -> onAuthErrorCancel(view) })
                        } else {
                            handleRemoteOpError(it)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        override fun onPostExecute() {

        }
    }

    /**
     * recaptchaToken is null on the first attempt. The 1021 branch of handleActivityResult passes
     * the token from a successful result.
     */
    private fun doSignIn(appContext: Context, recaptchaToken: String? = null) {
        launch {
            // The last selected bottom-navigation tab index is read first, because the guest
            // create-account callback is built with it.
            val coreDataStore = WidgetComponentProvider().getUtilityHelper(appContext)
            val tabInfoProvider = coreDataStore.getBottomNavigationLastSelectedTab(appContext)
            val tabIndex = tabInfoProvider.fetchIndexInBottomNav()
            val socialLoginNavigationHelper = SocialLoginNavigationHelper()
            // Stored in guestCreateAccountCallback, replacing any earlier callback; the social
            // login path writes the same field.
            guestCreateAccountCallback = socialLoginNavigationHelper.createGuestCreateAccountCallback(
                appContext, this@SignInFragment, this@SignInFragment,
                cameFromRegistrationEmail(),
                tabIndex
            )

            // The guest create-account callback receives the login result, and this fragment shows
            // progress; null credentials are sent as empty strings.
            CredentialsLoginTask(
                guestCreateAccountCallback,
                this@SignInFragment,
                appContext,
                signInViewModel.memberNameOrEmailText ?: "",
                signInViewModel.passwordText ?: "",
                recaptchaToken
            ).apply {
                setScope(this@SignInFragment)
            }.execute()
        }
    }

    /**
     * Hands out navigationReceiver, whose results open the create-account sheet.
     */
    override fun getResultReceiver(): ResultReceiver = navigationReceiver

    /**
     * Only stores the intent in resultIntent; nothing is started here.
     */
    override fun startActivityForIntent(value: Intent) {
        resultIntent = value
    }

    fun onIntentReceived(intent: Intent?) {
    }

    fun refreshViews() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pads the bottom footer by the navigation bar size.
        applyNavigationBarPadding(getBinding().signInGotAnAccountHolder)
    }

    override fun onRemoteOpFailed(result: RemoteOpResult?) {
        handleRemoteOpError(result)
    }

    override fun setRemoteOpResultListener(result: IRemoteOpResultDIP?) {
        handleRemoteOpError(result)
    }

    /**
     * Only two exception types lead to any action: FSNetworkException, which is dispatched on its
     * error type, and RequiredRecaptchaException, which opens the recaptcha sheet. A null result
     * or any other exception does nothing.
     */
    private fun handleRemoteOpError(result: IRemoteOpResultDIP?) {
        val exceptionInfo = result?.exceptionInfo
        if (exceptionInfo is FSNetworkException) {
            val fsNetworkException = exceptionInfo

            when (fsNetworkException.newErrorResponse.getErrorType()) {
                // A social-login user-not-found error shows a dialog whose positive button opens
                // registration.
                ErrorResponse.ErrorType.SocialLoginErrorUserNotFound -> {
                    showMessageDialog(getString(StringResources.social_login_user_not_found))
                    return
                }
                // Authentication errors use the server's message under the sign-in-failed title;
                // every other error type shows only the server's message.
                ErrorResponse.ErrorType.AuthenticationError -> {
                    ErrorDialogHelper.showDialog(
                        requireContext(),
                        parentFragmentManager,
                        "SignInFailedDialog",
                        ErrorDialogParams(
                            message = fsNetworkException.newErrorResponse.getErrorMessage(),
                            title = getString(StringResources.sign_in_failed)
                        ),
                        { view -> onAuthErrorOk(view) },
                        { view -> onAuthErrorCancel(view) }
                    )
                    return
                }
                else -> {
                    showMessage(fsNetworkException.newErrorResponse.getErrorMessage())
                    return
                }
            }
        } else if (exceptionInfo is RequiredRecaptchaException) {
            // do verification
            RecaptchaBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    putBoolean("recaptcha_is_from_login", true)
                }
                setTargetFragment(this@SignInFragment, Int.MIN_VALUE)
            }.show(parentFragmentManager, "RecaptchaBottomSheetDialog")
        } else {
            return
        }
    }

    /**
     * Receives social login results from GoogleSignInHelper and ActivityListenerHolder. A null
     * result is ignored; otherwise the account is linked with the same kind of guest callback that
     * doSignIn builds.
     */
    private var socialSupportImplementation = object : SocialLoginListener {
        override fun onLoginResult(result: SocialLoginData?) {
            result?.let {
                val applicationContext = requireContext().applicationContext
                this@SignInFragment.launch {
                    val coreDataStore = WidgetComponentProvider().getUtilityHelper(applicationContext)
                    val tabInfoProvider = coreDataStore.getBottomNavigationLastSelectedTab(applicationContext)

                    val tabsInfo = tabInfoProvider.fetchIndexInBottomNav()
                    val socialLoginNavigationHelper = SocialLoginNavigationHelper()
                    guestCreateAccountCallback = socialLoginNavigationHelper.createGuestCreateAccountCallback(
                        applicationContext, this@SignInFragment, this@SignInFragment,
                        cameFromRegistrationEmail(),
                        tabsInfo
                    )
                    // NoOpTaskCallback is the progress presenter, so linking shows no progress
                    // indicator.
                    LinkWithSocialAccountTask(
                        guestCreateAccountCallback ?: return@launch,
                        NoOpTaskCallback(),
                        applicationContext,
                        it,
                        isSocialLinkRequested
                    ).execute()
                }
            }
        }
    }

    override fun getDialogHost(): SocialLoginListener {
        return socialSupportImplementation
    }

    /**
     * A result is accepted only while the fragment is attached.
     */
    override fun hasPendingResult(): Boolean = isAdded

    override fun isNetworkAvailable(): Boolean = Utils.isNetworkAvailable(requireContext())

    override fun setLoading(loading: Boolean) {
        if (loading) showLoading() else hideLoading()
    }

    override fun showProgress() {
        showLoading()
    }

    override fun hideProgress() {
        hideLoading()
    }

    /**
     * Returns true for every request code except 11, which returns whatever the superclass
     * returns. Unknown codes go to ActivityListenerHolder together with the social login listener.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        when (requestCode) {
            12 -> {
                GoogleSignInHelper.getInstance().handleResult(
                        socialSupportImplementation,
                        data
                    )
            }
            1013 -> {
                // Request codes 1013 and 1017 both pass the result code up to the activity and
                // finish it.
                val activity = requireActivity()
                activity.setResult(resultCode)
                activity.finish()
            }
            1017 -> {
                val activity = requireActivity()
                activity.setResult(resultCode)
                activity.finish()
            }
            1021 -> {
                // Sign-in is retried with the "recaptcha_access_token" extra only on RESULT_OK;
                // any other result code leaves the screen as it is.
                if (Activity.RESULT_OK == resultCode) {
                    val appContext = requireContext().applicationContext
                    doSignIn(appContext, data.getStringExtra("recaptcha_access_token"))
                }
            }
            11 -> return super.handleActivityResult(requestCode, resultCode, data)
            else -> ActivityListenerHolder.listener.handleActivityResult(requireActivity(), socialSupportImplementation, requestCode, resultCode, data)
        }
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container; this sets the binding that getBinding
        // requires.
        binding = FragmentSignInBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    /**
     * Written by doSignIn and by the social login listener; the latest value is handed to the next
     * login or link task.
     */
    private var guestCreateAccountCallback: SocialLoginNavigationHelper.GuestCreateAccountCallback? = null

    override fun getSupportFragmentManager(): FragmentManager = parentFragmentManager

    /**
     * When parseUserTriple returns null, nothing happens. Otherwise its three parts and a copy of
     * the arguments build the member-name suggestion callback, and the first part is sent to
     * OnboardingMemberNameSuggestionTask.
     */
    override fun handleSocialLoginError(errorResponse: ErrorDetails, arguments: Bundle?) {
        errorResponse.parseUserTriple()?.let {
            val callback = SocialLoginNavigationHelper().createMemberNameSuggestionCallback(
                this,
                this,
                it.component1(),
                it.component2(),
                it.component3(),
                getIntent()
            )
            // Kept in a field after being handed to the task.
            navigationCallback = callback

            val appContext = requireContext().applicationContext
            OnboardingMemberNameSuggestionTask(
                callback,
                this,
                appContext,
                it.component1()
            ).execute()
        }
    }
    private var navigationCallback: SocialLoginNavigationHelper.MemberNameSuggestionTask? = null

    /**
     * Resolved on each access, so it needs the fragment to be attached to a context.
     */
    val titleText: String
        get() = getString(StringResources.sign_in_title)

    private fun onDialogPositiveClick(
        dialog: MaterialDialog,
        which: DialogAction
    ) {
        // Opens registration, then dismisses the dialog.
        launchScreen(GlobalNavigatorKey.RegistrationAccountEmail, Intent())
        dialog.dismiss()
    }

    private fun onDialogNegativeClick(
        dialog: MaterialDialog,
        which: DialogAction
    ) {
        dialog.dismiss()
    }

    /**
     * Used for the user-not-found error: the positive button opens the registration-email screen,
     * and the negative button only dismisses the dialog.
     */
    private fun showMessageDialog(message: String) {
        MaterialDialog.Builder(requireContext())
            .content(message)
            .positiveText(getString(StringResources.user_not_found_dialog_confirm))
            .negativeText(getString(StringResources.user_not_found_dialog_dismiss))
            .positiveColor(ContextCompat.getColor(requireContext(), AppColors.dialog_positive_color))
            .neutralColor(ContextCompat.getColor(requireContext(), AppColors.dialog_neutral_color))
            .negativeColor(ContextCompat.getColor(requireContext(), AppColors.dialog_negative_color))
            .onPositive(this::onDialogPositiveClick)
            .onNegative(this::onDialogNegativeClick)
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, getBinding throws; the delayed collapse in scheduleCollapse checks for null
        // for that reason.
        binding = null
    }

    fun isActionBarHidden(): Boolean = true

    private fun updateTitleText() {
        getBinding().titleText.text = titleText
        // An empty title string hides the title view.
        getBinding().titleText.visibility = if (TextUtils.isEmpty(titleText)) View.GONE else View.VISIBLE
    }

    private fun updateGotAccountVisibility() {
        // The got-an-account footer is hidden when "came_from" is CameFromSource.ObtaTo.
        getBinding().signInGotAnAccountHolder.setVisibleOrGone(!cameFromChangeMemberName())
    }

    private fun setupScrollListener() {
        val scrollViewBinding = getBinding().signInScrollView
        scrollViewBinding?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _,
            _: Int,
            scrollY: Int,
            _: Int,
            _: Int ->
            val actionBarTextView = activity?.findViewById<TextView>(ViewIds.action_bar_text)
            updateActionBarTitle(
                scrollY,
                actionBarTextView,
                getBinding().titleText
            )
        })
    }

    private fun onAuthErrorOk(view: View) {
    }

    private fun onAuthErrorCancel(view: View) {
    }

    companion object {
        private const val TAG = "SignInFragment"
    }
}

/**
 * Implements every AnimatorListener callback as empty; animateScrollTo attaches one to each scroll
 * animation.
 */
class EmptyAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
}

/**
 * A progress presenter that ignores show and hide, so a task using it shows no loading indicator.
 */
class NoOpTaskCallback : WorkerTask.ProgressPresenter {
    override fun showProgress() {}
    override fun hideProgress() {}
}
