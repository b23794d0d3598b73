/*
 * Runs the new-registration splash screen: one button starts registration, and another opens a
 * clear-data confirmation dialog. Confirming that dialog sends a bundle through the fragment's own
 * ResultReceiver, which also leads into registration. The fragment also hosts social sign-in for
 * its helpers. It keeps the pending sign-in intent and a loading flag in its view model. Login
 * data arrives through socialSupportImplementation, which runs LinkWithSocialAccountTask. Results
 * from started activities are routed by request code in handleActivityResult, and some of them
 * finish the hosting activity with the same result.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import databinding.FragmentNewRegisterSplashBinding
import com.selrobex.android.SocialLoginNavigationHelper
import com.selrobex.android.GoogleSignInHelper
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import androidx.core.text.HtmlCompat
import com.selrobex.android.cores.core_entity.model.ResultActivityHost
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_network.task.LinkWithSocialAccountTask
import com.selrobex.android.cores.core_network.task.OnboardingMemberNameSuggestionTask
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.NewRegisterSplashFragmentViewModel
import com.selrobex.android.R.string as StringResources
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.launch
import app.recipe.widget.SocialLoginListener
import app.recipe.widget.ActivityListenerHolder
import errors.ErrorResponse

class NewRegisterSplashFragment : AbstractFragment(NavigationTarget.newRegisterSplash()), ResultActivityHost,
    WorkerTask.ProgressPresenter {

    /**
     * Set in onCreateView and cleared in onDestroyView, and every use goes through binding?.let,
     * so setup calls made while no view exists do nothing.
     */
    private var binding: FragmentNewRegisterSplashBinding? = null
    private var guestCreateAccountCallback: SocialLoginNavigationHelper.GuestCreateAccountCallback? = null
    private var socialLoginCallback: SocialLoginNavigationHelper.MemberNameSuggestionTask? = null
    /**
     * Listener handed to the sign-in helpers. A null login result is ignored. requireContext()
     * runs before the coroutine starts, so it throws if the listener fires while detached.
     */
    private var socialSupportImplementation: SocialLoginListener = object : SocialLoginListener {
        override fun onLoginResult(data: SocialLoginData?) {
            data?.let {
                val appContext = requireContext().applicationContext
                launch {
                    // The request code given to the guest callback is the index of the last
                    // selected bottom-navigation tab, looked up before the link task is built.
                    WidgetComponentProvider().getUtilityHelper(appContext).getBottomNavigationLastSelectedTab(appContext).also { bottomNavInfo ->
                        guestCreateAccountCallback =
                            SocialLoginNavigationHelper().createGuestCreateAccountCallback(
                                appContext,
                                this@NewRegisterSplashFragment,
                                this@NewRegisterSplashFragment,
                                requestCode = bottomNavInfo.fetchIndexInBottomNav()
                            )
                    }
                    // If no guest callback exists the coroutine returns without linking. The task
                    // gets a presenter whose progress calls do nothing, and isSuccess() is read at
                    // this moment from the view model.
                    LinkWithSocialAccountTask(
                        guestCreateAccountCallback ?: return@launch,
                        SocialSupportWorkerCallback(),
                        appContext,
                        data,
                        isSuccess()
                    ).executeOnExecutor()
                }
            }
        }
    }

    /**
     * Bound to a main-looper Handler, so onReceiveResult runs on the main thread.
     */
    private var resultReceiver: ResultReceiver = object :
        ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Results that arrive after the fragment is detached or finished are dropped.
            if (!isAttachedAndAlive()) return
            // Unlike onNavigateToRegistration, this intent copies only "came_from" from the result
            // bundle, not all fragment arguments, and the resultCode is not read.
            val intent = Intent()
                .putExtra("came_from", resultData.getSerializable("came_from"))
                .putExtra(NewRegistrationAccountEmailFragment.newRegistrationExtraKey(), true)
                .putExtra("page_request_code", arguments?.getInt("page_request_code", 65000) ?: 65000)
            goToNewRegistrationForResult(intent, intent.getIntExtra("page_request_code", 65000))
        }
    }

    fun isFullScreen(): Boolean = true

    override fun setupViews() {
        super.setupViews()
        setupTexts()
        setupClickListeners()
    }

    override fun setupActionBar() {
    }

    fun refreshData() {
    }

    // -------------------------------------------------------------------------
    // ResultActivityHost
    // -------------------------------------------------------------------------

    override fun getResultReceiver(): ResultReceiver = resultReceiver

    /**
     * Nothing is started here; the intent is only stored in the view model, and getIntent()
     * returns it later.
     */
    override fun startActivityForIntent(intent: Intent) {
        getViewModel().socialSignInIntent = intent
    }

    /**
     * The loading flag is kept as needToCheckUserExist, which isSuccess() returns and the link
     * task receives.
     */
    override fun setLoading(loading: Boolean) {
        getViewModel().needToCheckUserExist = loading
    }

    override fun setRemoteOpResultListener(result: IRemoteOpResultDIP?) {
        // A null result, or one that is not a RemoteOpResult, reaches handleRemoteOpResult as
        // null.
        handleRemoteOpResult(result as? RemoteOpResult)
    }

    /**
     * Reports a pending result exactly when the fragment is still attached and alive.
     */
    override fun hasPendingResult(): Boolean = isAttachedAndAlive()

    override fun isNetworkAvailable(): Boolean = Utils.isNetworkAvailable(requireContext())

    /**
     * The parent fragment manager also hosts the clear-data dialog.
     */
    override fun getSupportFragmentManager(): FragmentManager = parentFragmentManager

    override fun getDialogHost(): SocialLoginListener = socialSupportImplementation

    override fun getIntent(): Intent = getViewModel().socialSignInIntent

    override fun showMessage(message: String) {
        super.showMessage(message)
    }

    fun isSuccess(): Boolean = getViewModel().needToCheckUserExist

    override fun showProgress() {
        // The member-name suggestion task uses this fragment as its presenter, so it shows the
        // fragment's loading UI. The social link task does not.
        showLoading()
    }

    override fun hideProgress() {
        hideLoading()
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false; the fragment framework adds the root to the container.
        binding = FragmentNewRegisterSplashBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { t ->
            applyWindowInsets(t.scrollView)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    // -------------------------------------------------------------------------
    // ViewModel
    // -------------------------------------------------------------------------

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() {
        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        val application = (requireActivity() as AppCompatActivity).application
        // This fragment is the saved-state owner, and its arguments, or an empty bundle, become
        // the defaults of the view model's SavedStateHandle.
        return ViewModelFactory(application, this, arguments ?: Bundle())
    }

    override fun getViewModelClass(): Class<*> = NewRegisterSplashFragmentViewModel::class.java

    override fun getViewModel(): NewRegisterSplashFragmentViewModel = super.getViewModel() as NewRegisterSplashFragmentViewModel

    // -------------------------------------------------------------------------
    // UI
    // -------------------------------------------------------------------------

    private fun setupClickListeners() {
        binding?.let { t ->
            t.registerButton?.setOnClickListener(::onNavigateToRegistration)
            t.clearDataButton?.setOnClickListener { showClearDataWarning(it) }
        }
    }

    private fun setupTexts() {
        binding?.let { t ->
            t.registerButton?.apply {
                // The string resource is parsed as HTML in legacy mode, so markup in it is shown
                // as styled text.
                text = HtmlCompat.fromHtml(getString(StringResources.createAccountText), HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
            t.clearDataButton?.apply {
                text = HtmlCompat.fromHtml(getString(StringResources.clearDataText), HtmlCompat.FROM_HTML_MODE_LEGACY)
            }
        }
    }

    override fun getIconType(): BaseActivity.IconType? = BaseActivity.IconType.CancelGrayNewIcon

    // -------------------------------------------------------------------------
    // Callbacks
    // -------------------------------------------------------------------------

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean =
        when (requestCode) {
            // Only RESULT_OK passes the result up and finishes the activity, but the code counts
            // as handled either way.
            1017 -> {
                if (Activity.RESULT_OK == resultCode) {

                    requireActivity().apply {
                        setResult(resultCode, data)
                        finish()
                    }
                }
                true
            }

            12 -> {
                // The Google sign-in result goes to the same listener as other social logins,
                // which then starts account linking.
                GoogleSignInHelper.getInstance().handleResult(socialSupportImplementation, data)
                true
            }

            1011 -> {
                // Unlike 1017, any result code is passed up and the activity is finished.
                requireActivity().apply {
                    setResult(resultCode, data)
                    finish()
                }
                true
            }

            11 -> {
                // This code alone returns whatever the superclass decides.
                super.handleActivityResult(requestCode, resultCode, data)
            }

            else -> {
                // Any other request code is forwarded to the social login result handler
                ActivityListenerHolder.listener.handleActivityResult(
                    requireActivity(),
                    socialSupportImplementation,
                    requestCode,
                    resultCode,
                    data
                )
                // Every unmatched request code is reported as handled.
                true
            }
        }

    private fun onNavigateToRegistration(view: View) {
        // All fragment arguments are copied first; the page request code put afterwards replaces
        // any copy. With no arguments, the extra is 65000.
        val intent = buildResultIntent()
                .putExtra(NewRegistrationAccountEmailFragment.newRegistrationExtraKey(), true)
                .putExtra("page_request_code", arguments?.getInt("page_request_code", 65000) ?: 65000)
        goToNewRegistrationForResult(intent, intent.getIntExtra("page_request_code", 65000))
    }

    private fun showClearDataWarning(view: View) {
        // The positive button sends the clear-data result; the negative button does nothing.
        ConfirmationDialogHelper.showConfirmationDialog(
            requireContext(),
            getSupportFragmentManager(),
            "ClearDataWarningDialog",
            {
                sendClearDataResult(it)
            },
            { onDialogCancelClick(it) },
            title = getString(StringResources.clearDataWarningTitle),
            message = getString(StringResources.clearDataWarningMessage),
            positiveButtonText = getString(StringResources.clearDataWarningConfirm),
            negativeButtonText = getString(StringResources.clearDataWarningCancel)
        )
    }

    private fun onDialogCancelClick(view: View) {
    }

    // The result code is read by this fragment's own result receiver
    private fun sendClearDataResult(view: View) {
        // The receiver posts the bundle to the main looper, so navigation happens after this call
        // returns.
        getResultReceiver().send(
            Int.MIN_VALUE,
            Bundle().apply {
                // Stays null when the arguments lack "came_from" or are null.
                putSerializable("came_from", arguments?.getSerializable("came_from"))
            }
        )
    }

    private fun buildResultIntent(): Intent {
        return Intent().apply {
            // Missing arguments give an intent with no copied extras.
            val extras = arguments ?: Bundle()
            putExtras(extras)
        }
    }

    // -------------------------------------------------------------------------
    // ViewModel factory
    // -------------------------------------------------------------------------

    class ViewModelFactory(
        private val mApplication: Application,
        owner: SavedStateRegistryOwner,
        defaultArgs: Bundle
    ) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {

        /**
         * Ignores key and modelClass and always builds the splash view model from the application
         * and the saved-state handle.
         */
        override fun <T : ViewModel> create(
            key: String, modelClass: Class<T>, handle: SavedStateHandle
        ): T {
            @Suppress("UNCHECKED_CAST")
            return NewRegisterSplashFragmentViewModel(mApplication, handle) as T
        }
    }

    override fun handleSocialLoginError(errorResponse: ErrorResponse, arguments: Bundle?) {
        // Nothing happens when the error yields no user triple. Otherwise its email and two flags
        // drive a member-name suggestion lookup.
        errorResponse.parseUserTriple()?.let { (localEmail, regIncomplete, purchaseComplete) ->
            launch {
                // Runs in a coroutine and is skipped when iterableHelper is null.
                iterableHelper?.setUserEmail(localEmail)
            }
            val callback = SocialLoginNavigationHelper().createMemberNameSuggestionCallback(
                this, this,
                localEmail,
                regIncomplete.toInt(),
                purchaseComplete.toInt(),
                getIntent()
            )
            // Stored in a field so the callback stays referenced while the task runs.
            socialLoginCallback = callback
            OnboardingMemberNameSuggestionTask(callback, this, requireContext().applicationContext, localEmail)
                .executeOnExecutor()
        }
    }
}
