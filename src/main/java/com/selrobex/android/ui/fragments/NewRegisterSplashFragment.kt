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
import com.selrobex.android.SocialSignInHelper
import com.selrobex.android.cores.core_common_utils.utils.IRemoteOpResultDIP
import com.selrobex.android.cores.core_common_utils.utils.toDisplayText
import com.selrobex.android.cores.core_entity.model.ActivityHost
import com.selrobex.android.cores.core_entity.model.SocialLoginData
import com.selrobex.android.cores.core_network.task.LinkWithSocialAccountTask
import com.selrobex.android.cores.core_network.task.OnboardingMemberNameSuggestionTask
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.viewmodel.NewRegisterSplashFragmentViewModel
import com.selrobex.android.R.string as StringResources
import repository.RepositoryFactory
import kotlinx.coroutines.launch
import sociallogin.ActivityStateProvider
import sociallogin.SocialLoginResultHandlers
import errors.ErrorResponse

/**
 * Hosts the pre-registration splash with two actions: create an account, or clear data after a
 * confirmation. Social sign-in results come back through the ActivityHost members below.
 */
class NewRegisterSplashFragment : AbstractFragment(FeatureNavigator.newRegisterSplashScreen()), ActivityHost {

    /**
     * Non-null only between onCreateView and onDestroyView, so every later access goes through
     * binding?.
     */
    private var binding: FragmentNewRegisterSplashBinding? = null
    private var guestCreateAccountCallback: SocialLoginNavigationHelper.GuestCreateAccountCallback? = null
    private var socialLoginCallback: SocialLoginNavigationHelper.SocialLoginCallback? = null
    private var socialSupportImplementation: ActivityStateProvider = object : ActivityStateProvider {
        override fun accessTokenResult(data: SocialLoginData?) {
            // A null token result does nothing. No task is started and no callback is built.
            data?.let {
                // The application context is taken up front, so the coroutine and the task never
                // hold the fragment's own context.
                val appContext = requireContext().applicationContext
                launch {
                    RepositoryFactory().getDataStore(appContext).fetchBottomNavTabInfo(appContext).also { bottomNavInfo ->
                        guestCreateAccountCallback =
                            SocialLoginNavigationHelper().createGuestCreateAccountCallback(
                                appContext,
                                this@NewRegisterSplashFragment,
                                this@NewRegisterSplashFragment,
                                indexInBottomNav = bottomNavInfo.fetchIndexInBottomNav()
                            )
                    }
                }
                // isSuccess() is read from the view model when the task is created, not when it
                // finishes.
                LinkWithSocialAccountTask(
                    guestCreateAccountCallback,
                    SocialSupportWorkerCallback(),
                    appContext,
                    data,
                    isSuccess()
                ).executeOnExecutor()
            }
        }
    }

    /**
     * The receiver's Handler is bound to the main looper, so onReceiveResult runs on the UI thread
     * and may navigate directly.
     */
    private var resultReceiver: ResultReceiver = object :
        ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            // Results that arrive after the fragment is gone are dropped rather than navigating
            // from a dead host.
            if (!isFragmentAlive()) return
            // The resultCode is not inspected. Any result forwards came_from and forces auto-login
            // on the registration screen.
            val intent = Intent()
                .putExtra("came_from", resultData.getSerializable("came_from"))
                .putExtra(NewRegistrationAccountEmailFragment.autoLoginKey, true)
            SocialLoginNavigationHelper().navigateToRegistrationAfterDataClear(this@NewRegisterSplashFragment, this@NewRegisterSplashFragment, intent)
        }
    }

    override fun isFullScreen(): Boolean = true

    override fun setupViews() {
        super.setupViews()
        setupTexts()
        setupClickListeners()
    }

    override fun setupActionBar() {
    }

    override fun refreshData() {
    }

    // -------------------------------------------------------------------------
    // ActivityHost
    // -------------------------------------------------------------------------

    override fun provideResultReceiver(): ResultReceiver = resultReceiver

    override fun setResultIntent(resultIntent: Intent) {
        getViewModel().setResultIntent(resultIntent)
    }

    override fun setSuccess(isSuccess: Boolean) {
        getViewModel().setSuccess(isSuccess)
    }

    override fun onRemoteOpResult(result: IRemoteOpResultDIP) {
        handleRemoteOpResult(result)
    }

    override fun isHostAlive(): Boolean = isFragmentAlive()

    override fun provideFragmentManager(): FragmentManager = parentFragmentManager

    override fun provideSocialSupport(): ActivityStateProvider = socialSupportImplementation

    override fun getResultIntent(): Intent = getViewModel().getResultIntent()

    override fun showMessage(message: String) {
        displayMessage(message)
    }

    override fun isSuccess(): Boolean = getViewModel().isSuccess()

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentNewRegisterSplashBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { t ->
            t.scrollView?.applyStatusBarTopPadding()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy while the fragment instance may live on.
        binding = null
    }

    // -------------------------------------------------------------------------
    // ViewModel
    // -------------------------------------------------------------------------

    override fun createViewModelFactory(): ViewModelProvider.Factory {
        val application = (requireActivity() as AppCompatActivity).application
        // The factory needs a non-null defaultArgs, so missing arguments become an empty Bundle.
        return ViewModelFactory(application, this, arguments ?: Bundle())
    }

    override fun getViewModelClass(): Class<*> = NewRegisterSplashFragmentViewModel::class.java

    /**
     * Throws ClassCastException unless the base view model is this type. getViewModelClass and
     * ViewModelFactory keep them in step.
     */
    fun getViewModel(): NewRegisterSplashFragmentViewModel = getBaseViewModel() as NewRegisterSplashFragmentViewModel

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
                text = getString(StringResources.createAccountText).toDisplayText()
            }
            t.clearDataButton?.apply {
                text = getString(StringResources.clearDataText).toDisplayText()
            }
        }
    }

    override fun getIconType(): BaseActivity.IconType? = BaseActivity.IconType.CancelGrayNewIcon

    // -------------------------------------------------------------------------
    // Callbacks
    // -------------------------------------------------------------------------

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean =
        when (requestCode) {
            // Finishes the activity only on RESULT_OK. Any other result is still reported as
            // handled.
            1017 -> {
                if (Activity.RESULT_OK == resultCode) {

                    requireActivity().apply {
                        setResult(resultCode, data)
                        finish()
                    }
                }
                true
            }

            // The raw result data goes to the sign-in helper, which reports back through
            // socialSupportImplementation.
            12 -> {
                SocialSignInHelper.getInstance().handleSignInResult(socialSupportImplementation, data)
                true
            }

            // Finishes the activity and passes the result up, whatever the result code.
            1011 -> {
                requireActivity().apply {
                    setResult(resultCode, data)
                    finish()
                }
                true
            }

            // The only branch whose return value comes from super.
            11 -> {
                super.handleActivityResult(requestCode, resultCode, data)
            }

            else -> {
                // Any other request code is forwarded to the social login result handler
                SocialLoginResultHandlers.getHandler().onActivityResult(
                    requireActivity(),
                    socialSupportImplementation,
                    requestCode,
                    resultCode,
                    data
                )
                // The else branch always claims the result, so unknown request codes never reach
                // super.
                true
            }
        }

    private fun onNavigateToRegistration(view: View) {
        // The intent carries every fragment argument, plus auto-login and a page_request_code.
        // That code falls back to 65000 when it is missing or there are no arguments.
        SocialLoginNavigationHelper().navigateToEmailRegistration(this, this,
            buildResultIntent()
                .putExtra(NewRegistrationAccountEmailFragment.autoLoginKey, true)
                .putExtra("page_request_code", arguments?.getInt("page_request_code", 65000) ?: 65000)
        )
    }

    private fun showClearDataWarning(view: View) {
        // Only the confirm button clears data. Cancel closes the dialog with no effect.
        ConfirmationDialogHelper.showConfirmationDialog(
            requireContext(),
            provideFragmentManager(),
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
        // resultReceiver handles every code the same way. came_from is null when the arguments
        // lack it.
        provideResultReceiver().send(
            Int.MIN_VALUE,
            Bundle().apply {
                putSerializable("came_from", arguments?.getSerializable("came_from"))
            }
        )
    }

    private fun buildResultIntent(): Intent {
        return Intent().apply {
            // Copies all arguments. With no arguments, the intent has no extras.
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

        override fun <T : ViewModel> create(
            key: String, modelClass: Class<T>, handle: SavedStateHandle
        ): T {
            // Ignores modelClass and always builds NewRegisterSplashFragmentViewModel. Only safe
            // while getViewModelClass names that class.
            @Suppress("UNCHECKED_CAST")
            return NewRegisterSplashFragmentViewModel(mApplication, handle) as T
        }
    }

    override fun processSocialEmailAddressErrorAction(errorResponse: ErrorResponse, arguments: Bundle?) {
        // Nothing happens when the error has no social login details. The two flags are converted
        // with toInt before being handed to the callback.
        errorResponse.parseUserTriple()?.let { (localEmail, regIncomplete, purchaseComplete) ->
            launch {
                getOnboardingInfo().setSocialEmail(localEmail)
            }
            val callback = SocialLoginNavigationHelper().createSocialLoginCallback(
                this, this,
                localEmail,
                regIncomplete.toInt(),
                purchaseComplete.toInt(),
                getResultIntent()
            )
            // The callback is kept in a field as well as passed to the task.
            socialLoginCallback = callback
            OnboardingMemberNameSuggestionTask(callback, this, requireContext().applicationContext, localEmail)
                .executeOnExecutor()
        }
    }
}
