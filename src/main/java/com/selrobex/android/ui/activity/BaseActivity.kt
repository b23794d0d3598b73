/*
 * The base for the app's activities. In onCreate it applies the stored app language, edge-to-edge
 * drawing, the theme, the content layout and inset padding. It then reaches setupScreen, which
 * opens the screen named in the intent, in one of three ways: after a resource load, after a
 * credentials fetch, or directly. It also sets up the toolbar and registers two broadcast
 * receivers, which onDestroy unregisters. Each onResume runs a planned-outage check and a
 * connection-issue check that fill the snackbar fields, and onPause clears them. Back presses and
 * activity results are routed to the current fragment before the activity's own handling applies.
 */
package com.selrobex.android.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.androidadvance.topsnackbar.TSnackbar
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.SubscriptionHelper
import com.selrobex.android.SubscriptionProductDetailsOperation
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IterablePopUpMsgHelper
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.OutageInfo
import com.selrobex.android.cores.core_entity.enums.SubscriptionPromoDisplayEnum
import com.selrobex.android.cores.core_network.task.CheckAppForegroundingMinimumServerRefreshMinuteTask
import com.selrobex.android.cores.core_network.task.CheckBarcodeVerificationConfigOperationTask
import com.selrobex.android.cores.core_network.task.CheckFoodAllergenConfirmationOperationTask
import com.selrobex.android.cores.core_network.task.CheckFoodRefreshConfigOperationTask
import com.selrobex.android.cores.core_network.task.CheckPlannedOutageTask
import com.selrobex.android.cores.core_network.task.CheckSmartFoodScanConfigOperationTask
import com.selrobex.android.cores.core_network.task.CheckSubscriptionPromoDisplayOperationTask
import com.selrobex.android.cores.core_network.task.CredentialsGetTask
import com.selrobex.android.cores.core_network.task.FetchNewFoodLoggingExperienceOperationTask
import com.selrobex.android.cores.core_network.task.LoadResourceTask
import com.selrobex.android.cores.core_network.task.AppForegroundOperationQueue
import com.selrobex.android.cores.core_network.task.CheckPlannedOutageTask.PlannedOutageResult
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.UserAttributesLoadOperation
import com.selrobex.android.cores.core_network.task.UserSettingsLoadOperation
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.BottomSheetFragment
import com.selrobex.android.dialogs.BottomSheetStateCallback
import com.selrobex.android.dialogs.BottomSheetVisibilityCallback
import com.selrobex.android.dialogs.ExistingUserDataOptInBottomSheetDialogFragment
import com.selrobex.android.dialogs.ExistingUserDataOptInDisagreeBottomSheetDialogFragment
import com.selrobex.android.dialogs.FitbitResyncDialog
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.OutageMessagePresenter
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.usecase.AppStartupUseCase
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.color.MaterialColors
import com.yariksoffice.lingver.Lingver
import app.factories.WidgetComponentProvider
import factory.ManagerFactory
import app.core.BaseActivity2
import navigation.FragmentNavigator
import com.selrobex.android.R.anim as AnimIds
import com.selrobex.android.R.attr as AttrIds
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.style as StyleIds
import com.selrobex.android.R.id as ViewIds
import results.ActivityResultReceiver
import com.selrobex.android.cores.core_common_utils.utils.ResourceHelper
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Subclasses shape each screen through the open hooks, such as getContentLayoutId,
 * shouldCheckCredentials, getIconType and setupScreen. The IconTypeAction interface lets IconType
 * call back into onHomeIconClicked. The four bottom sheet callbacks drive the existing-user data
 * opt-in sheets.
 */
abstract class BaseActivity : InjectableBaseActivity(), IconTypeAction, BaseActivity2,
    BottomSheetStateCallback, BottomSheetVisibilityCallback {

    /**
     * Each constant supplies only the navigation drawable. setIconType applies it to the toolbar,
     * and onOptionsItemSelected routes home taps through onIconTypeClicked.
     */
    enum class IconType {
        Default {
            override fun getIconTypeResource(): Int = DrawableIds.iconDefault
        },
        Back {
            override fun getIconTypeResource(): Int = DrawableIds.iconBack
        },
        Cancel {
            override fun getIconTypeResource(): Int = DrawableIds.iconCancel
        },
        CancelBlack {
            override fun getIconTypeResource(): Int = DrawableIds.iconCancelBlack
        },
        CancelGrayNewIcon {
            override fun getIconTypeResource(): Int = DrawableIds.iconCancelGray
        };

        abstract fun getIconTypeResource(): Int

        /**
         * No constant overrides this, so the chosen icon changes only the drawable and never what
         * a tap does: every tap ends in onHomeIconClicked.
         */
        fun onIconTypeClicked(iHomeIconTypeAction: IconTypeAction) {
            iHomeIconTypeAction.onHomeIconClicked()
        }
    }

    companion object {
        val LOG_TAG: String = "BaseActivity"
    }

    /**
     * The colour comes from the statusBarColor attribute of getThemeResId(). When the attribute
     * does not resolve, or the colour lookup throws, 0 is used instead, which is a fully
     * transparent ARGB value. onCreate calls this after setTheme, so the lookup sees the final
     * theme. The style is applied in lifecycleScope, so it is skipped if the activity is destroyed
     * first.
     */
    open fun setStatusBarStyle() {
        // Without this flag the window does not paint system bar backgrounds itself, and the
        // chosen colour would not show behind the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val statusBarColorRes: Int = UIUtils.getThemeResourceId(
            this,
            getThemeResId(),
            AttrIds.statusBarColor
        )
        val statusBarColor = if (statusBarColorRes != 0) {
            try {
                ContextCompat.getColor(this, statusBarColorRes)
            } catch (e: Exception) {
                0
            }
        } else 0

        lifecycleScope.launch {
            // A dark style takes one scrim colour. A light style takes a scrim and a dark scrim,
            // and both get the same colour here.
            val style = if (UIUtilsHolder.uiUtils.isDarkTheme(this@BaseActivity)) {
                SystemBarStyle.dark(statusBarColor)
            } else {
                SystemBarStyle.light(statusBarColor, statusBarColor)
            }
            enableEdgeToEdge(statusBarStyle = style)
        }
    }

    /**
     * The tag for every log call in this class. It holds the same text as LOG_TAG.
     */
    protected val logTag: String = "BaseActivity"

    /**
     * These lateinit properties are read from onCreate onward, by the update check, the resync
     * check and the connection-issue check. Reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataStoreManager: SuspendDataStore
    lateinit var remoteConfig: TrialVariantChecker
    lateinit var avoHelper: AsyncDataLoader
    lateinit var shouldShowFitbitResyncDialogUseCase: AppStartupUseCase
    lateinit var iterablePopUpMsgHelper: IterablePopUpMsgHelper

    private var navigationIconType: IconType? = null
    /**
     * The type last applied by setIconType. It is compared there to skip reapplying the same icon,
     * and onOptionsItemSelected uses it for home taps. While it is null, home taps are consumed
     * and do nothing.
     */
    private var iconType: IconType? = null
    /**
     * These callbacks are held by the activity for as long as it lives. Each new doLoadResource or
     * onResume replaces the previous one.
     */
    private var resourceCallback: WorkerTask.TaskCallbacks? = null
    private var plannedOutageCallback: WorkerTask.TaskCallbacks? = null
    /**
     * A non-null field means that snackbar kind is on screen, and the show methods refuse a second
     * one while it is set. Only the dismiss* methods clear these three fields, and onPause runs
     * them. The callback from createOutageSnackbarCallback clears only the fullscreen flag. So a
     * snackbar that closed by itself still blocks its kind until the next pause.
     */
    private var noticeSnackbar: TSnackbar? = null
    private var outageInfoSnackbar: TSnackbar? = null
    private var secondaryOutageSnackbar: TSnackbar? = null
    /**
     * Cleared by the snackbar's own onDismissed callback and by dismissOutageSnackbars. The job is
     * the pending check coroutine, and it is cancelled before a new one starts, so at most one
     * check runs.
     */
    private var ruConnectionIssueSnackbar: TSnackbar? = null
    private var ruConnectionIssueJob: Job? = null
    /**
     * Kept only so onDestroy can cancel the load.
     */
    private var resourceLoadTask: LoadResourceTask? = null
    /**
     * Set together by startCredentialsCheck. isWorkerRunning reads the task, and
     * cancelWorkerAndFinish clears both.
     */
    private var credentialsCallback: CredentialsGetTaskCallback? = null
    private var credentialsTask: CredentialsGetTask? = null

    // BroadcastReceiver for handling existing user data consent
    private val showExistingUserDataConsent = object : BroadcastReceiver() {
        // Goes through updateUIAction, so a broadcast that arrives while finishing or after state
        // is saved shows nothing. The IfNeeded check stops a second opt-in sheet from stacking on
        // one already shown. The receiver is registered on the application context in onCreate and
        // unregistered in onDestroy.
        override fun onReceive(context: Context, intent: Intent) {
            updateUIAction {
                showExistingUserDataOptInDialogIfNeeded()
            }
        }
    }

    // BroadcastReceiver for handling RU connection issue messages
    private val outageReceiver = object : BroadcastReceiver() {
        // dismissOutageSnackbars touches only the connection-issue snackbar and its job, not the
        // planned outage ones. The message is dropped and then checked again, so it follows the
        // new status.
        override fun onReceive(context: Context, intent: Intent) {
            dismissOutageSnackbars()
            showRuConnectionIssueMessageIfNeeded()
        }
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            handleBackPressed(true)
        }
    }

    /**
     * Applies the locale configuration through BroadcastSupport and always reports success. The
     * logging around it runs only while isSyncPending() is true.
     */
    override suspend fun loadResource(): RemoteOpResult {
        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(logTag, "DA inside loadResource(), before finish loading initLocaleConfig")
        }
        BroadcastSupport.initLocaleConfig(this)
        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(logTag, "DA inside loadResource(), after finish loading initLocaleConfig")
        }
        return RemoteOpResult.success()
    }

    /**
     * This and the other run*Check wrappers are awaited one after another inside the
     * checkForUpdateIfNeeded coroutine.
     */
    private suspend fun runFoodAllergenConfirmationCheck() {
        CheckFoodAllergenConfirmationOperationTask(applicationContext).execute()
    }

    /**
     * Both tags match the ones used by showExistingUserDataOptInDialog and onSheetCollapsed. While
     * either sheet is attached, nothing new is shown.
     */
    private fun showExistingUserDataOptInDialogIfNeeded() {
        val optInDialog = supportFragmentManager.findFragmentByTag("ExistingUserDataOptInDialog")
        val disagreeDialog = supportFragmentManager
            .findFragmentByTag("ExistingUserDataOptInDisagreeDialog")

        if (optInDialog == null && disagreeDialog == null) {
            showExistingUserDataOptInDialog()
        }
    }

    private suspend fun runFoodRefreshConfigCheck() {
        CheckFoodRefreshConfigOperationTask(applicationContext).execute()
    }

    private suspend fun runSmartFoodScanConfigCheck() {
        CheckSmartFoodScanConfigOperationTask(applicationContext).execute()
    }

    /**
     * Shows exactly one of loadingView and contentView. A layout missing either view simply skips
     * that half.
     */
    private fun setLoadingScreenVisible(visible: Boolean) {
        findViewById<View>(ViewIds.loadingView)?.let { loadingScreen ->
            loadingScreen.visibility = if (visible) View.VISIBLE else View.GONE
        }
        findViewById<View>(ViewIds.contentView)?.let { resultsScreen ->
            resultsScreen.visibility = if (visible) View.GONE else View.VISIBLE
        }
    }

    /**
     * Called from onResume and from outageReceiver. A subclass can turn the message off through
     * shouldShowRuConnectionIssueMessage(). Any earlier pending check is cancelled first. The new
     * coroutine then awaits two data store flags, and it shows the message only when both the
     * isRussia flag and the V2 flag are true.
     */
    private fun showRuConnectionIssueMessageIfNeeded() {
        if (!shouldShowRuConnectionIssueMessage()) {
            return
        }

        ruConnectionIssueJob?.cancel()
        ruConnectionIssueJob = lifecycleScope.launch {
            val ruConnectionIssueEnabled = dataStoreManager.isRussia(applicationContext)
            if (!ruConnectionIssueEnabled) return@launch

            val ruConnectionIssueActive = dataStoreManager.shouldShowRuConnectionIssueMessageV2(applicationContext)

            // The reads above suspend, so the activity may have finished or stopped meanwhile. The
            // lifecycle is checked again before any view is touched.
            if (ruConnectionIssueActive && !isFinishing && lifecycle.currentState.isAtLeast(
                    Lifecycle.State.STARTED
                )
            ) {
                // The three planned outage snackbars take precedence, so no connection-issue
                // message is added while any of them is set.
                if (ruConnectionIssueSnackbar == null && !hasActiveOutageSnackbars()) {
                    ruConnectionIssueSnackbar =
                        OutageMessagePresenter(lifecycleScope).showRUConnectionIssueMessage(
                            this@BaseActivity,
                            object : TSnackbar.Callback() {
                                override fun onDismissed(snackbar: TSnackbar?, event: Int) {
                                    super.onDismissed(snackbar, event)
                                    // Clearing the field lets a later check show the message
                                    // again.
                                    ruConnectionIssueSnackbar = null
                                }
                            },
                            window.decorView
                        )
                }
            }
        }
    }

    /**
     * The upcoming outage notice. It ignores null info and does nothing while one is already
     * shown. It clears the connection-issue message first and sets FLAG_FULLSCREEN, which the
     * callback removes on dismissal unless the activity is finishing.
     */
    private fun showSecondaryOutageMessage(outageInfo: OutageInfo?) {
        if (outageInfo == null || secondaryOutageSnackbar != null) return

        dismissOutageSnackbars()
        addFullscreenFlag()
        secondaryOutageSnackbar = OutageMessagePresenter(lifecycleScope).showPlannedOutageNotification(
            this,
            createOutageSnackbarCallback(),
            window.decorView,
            outageInfo
        )
    }

    /**
     * The "is_cancelable" argument is false for a forced update and true for a suggested one. The
     * tag identifies the sheet in the fragment manager.
     */
    private fun showUpdateBottomSheet(cancelable: Boolean) {
        val bottomSheetFragment = BottomSheetFragment()
        bottomSheetFragment.arguments = bundleOf("is_cancelable" to cancelable)
        bottomSheetFragment.show(supportFragmentManager, "UpdateBottomSheetDialogFragment")
    }

    /**
     * A product details fetch is queued only while the helper reports no available products. Its
     * code comes from the user's locale tag through
     * SubscriptionPromoDisplayEnum.findByBackendCode. Any exception stops the attempt silently.
     */
    private fun showSubscriptionPromo(context: Context) {
        try {
            val subscriptionHelper = SubscriptionHelper.getInstance(context)
            if (!subscriptionHelper.hasAvailableProducts()) {
                subscriptionHelper.queueOperation(
                    context,
                    SubscriptionProductDetailsOperation(
                        SubscriptionPromoDisplayEnum.findByBackendCode(
                            ApplicationUtilsHolder.applicationUtils.getUserLocaleTag()
                        )
                    )
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * When this returns true, onCreate skips both the credentials fetch and the skip-extra logic
     * and goes straight to doLoadResource.
     */
    protected open fun isCredentialsCheckSkipped(): Boolean = ApplicationUtils.getInstance().isNotificationsDisabled()

    /**
     * Subclasses may intercept results here. data is never null, because onActivityResult
     * substitutes an empty Intent.
     */
    open fun onFragmentActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        deliverActivityResultToFragments(requestCode, resultCode, data)
    }

    /**
     * Delivery order works like this. With fragments present and a requester extra, only the
     * fragment whose class name equals the extra is tried. If none matches, or the match is not an
     * ActivityResultReceiver, the result is dropped. Without the extra, the list is scanned from
     * the end. For example, with [A, B (receiver), C (not a receiver)], B gets the result. Only
     * when no fragments are added is the back stack used.
     */
    private fun deliverActivityResultToFragments(requestCode: Int, resultCode: Int, data: Intent) {
        val fm = supportFragmentManager
        val fragments = fm.fragments
        val backStackCount = fm.backStackEntryCount
        if (fragments.isEmpty() && backStackCount <= 0) return

        val requesterName = data.getStringExtra("others_requester_fragment_name")
        if (fragments.isNotEmpty()) {
            if (!requesterName.isNullOrEmpty()) {
                val requester = fragments.firstOrNull { it.javaClass.name == requesterName }
                (requester as? ActivityResultReceiver)?.onActivityResultReceived(requestCode, resultCode, data)
                return
            }
            // Deliver to the topmost fragment that can receive results
            for (i in fragments.size - 1 downTo 0) {
                val receiver = fragments[i] as? ActivityResultReceiver
                if (receiver != null) {
                    receiver.onActivityResultReceived(requestCode, resultCode, data)
                    return
                }
            }
            return
        }

        // This branch is reached with an empty fragment list but a non-empty back stack. The top
        // entry's name is used as a fragment tag. The cast allows null but throws
        // ClassCastException for a fragment that is not an ActivityResultReceiver.
        val entry = fm.getBackStackEntryAt(backStackCount - 1)
        (fm.findFragmentByTag(entry.name) as ActivityResultReceiver?)
            ?.onActivityResultReceived(requestCode, resultCode, data)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The current fragment gets the first chance to consume the tap. Otherwise handleBackFallback
     * runs, which by default behaves like a back press with the close transition.
     */
    override fun onHomeIconClicked() {
        val currentFragment = getCurrentAbstractFragment(supportFragmentManager)
        if (currentFragment != null && currentFragment.handleHomeIconClick()) {
            return
        }
        handleBackFallback()
    }

    /**
     * The reporting sheet is dismissed first. User settings and attributes are then reloaded, in
     * that order, through a foreground operation queue bound to this activity's scope.
     */
    override fun onSheetExpanded(bottomSheetFragment: BottomSheetDialogFragment) {
        bottomSheetFragment.dismiss()
        val operationsTask = AppForegroundOperationQueue()
        operationsTask.addForegroundOperation(UserSettingsLoadOperation())
        operationsTask.addForegroundOperation(UserAttributesLoadOperation())
        operationsTask.start(applicationContext, lifecycleScope)
    }

    /**
     * The sheet that reported is dismissed and replaced with a fresh opt-in sheet.
     */
    override fun onSheetShown(bottomSheetFragment: BottomSheetDialogFragment) {
        bottomSheetFragment.dismiss()
        showExistingUserDataOptInDialog()
    }

    /**
     * The order is as follows. A hardware back first goes to the top fragment's handleBackPress.
     * With one entry or none left, the activity finishes. Otherwise the loading screen is hidden
     * and one entry is popped. For example, with a count of 3 and the fragment declining, the
     * count drops to 2. Any exception is logged and the activity finishes.
     */
    open fun handleBackPressed(isHardwareBackButton: Boolean) {
        try {
            val fm = supportFragmentManager

            if (ApplicationUtils.getInstance().isSyncPending()) {
                Logger.debug(logTag, "DA inside onBackPressed with backstack count: ${fm.backStackEntryCount}")
            }

            if (shouldHandleBackPress(isHardwareBackButton = isHardwareBackButton, fm = fm)) return

            if (fm.backStackEntryCount <= 1) {
                finish()
                return
            }
            hideLoadingScreen()
            // This calls the superclass implementation, not this class's onBackPressed override.
            // Calling the override would loop back into handleBackPressed.
            @Suppress("DEPRECATION")
            super.onBackPressed()
        } catch (e: Exception) {
            Logger.logException(logTag, e)
            finish()
        }
    }

    /**
     * The collapsed opt-in sheet is replaced by the disagree sheet. The target is the current
     * fragment, which may be null, with Int.MIN_VALUE as the request code. The tag is the one
     * checked by showExistingUserDataOptInDialogIfNeeded.
     */
    override fun onSheetCollapsed(bottomSheetFragment: BottomSheetDialogFragment) {
        bottomSheetFragment.dismiss()

        val disagreeDialog = ExistingUserDataOptInDisagreeBottomSheetDialogFragment()
        @Suppress("DEPRECATION")
        disagreeDialog.setTargetFragment(getCurrentAbstractFragment(supportFragmentManager), Int.MIN_VALUE)
        disagreeDialog.show(supportFragmentManager, "ExistingUserDataOptInDisagreeDialog")
    }

    /**
     * Unlike the other sheet callbacks, this one does not dismiss the sheet. It opens the
     * DeleteAccount screen with an extra that marks the opt-in flow as the origin.
     */
    override fun onSheetHidden(bottomSheetFragment: BottomSheetDialogFragment) {
        launchNavigator(
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.DeleteAccount),
            Intent().putExtra("is_from_existing_user_data_opt_in", true)
        )
    }

    /**
     * Makes the same call that the resync check's finally block makes when no dialog was shown.
     */
    fun dismissIterablePopUpMsg() {
        iterablePopUpMsgHelper.disableDisplay()
    }

    /**
     * The default resolves to this class's onBackPressed override. That runs
     * handleBackPressed(true) and then applyActivityTransition.
     */
    @Suppress("DEPRECATION")
    protected open fun handleBackFallback(): Unit = onBackPressed()

    /**
     * Each snackbar gets its own callback. On dismissal it only removes FLAG_FULLSCREEN, and skips
     * even that while finishing. It does not clear the snackbar field.
     */
    private fun createOutageSnackbarCallback(): TSnackbar.Callback {
        return object : TSnackbar.Callback() {
            override fun onDismissed(snackbar: TSnackbar?, event: Int) {
                super.onDismissed(snackbar, event)
                if (!isFinishing) {
                    removeFullscreenFlag()
                }
            }
        }
    }

    /**
     * When true, setupToolbar flattens the toolbar's parent and hides the shadow view.
     */
    open fun shouldShowOutageToolbarStyle(): Boolean = false

    protected open fun onPreCreate() {}

    /**
     * Setting isSelected starts a marquee on a TextView set to marquee ellipsizing. The title
     * always takes the text, while the subtitle is hidden when its text is null or empty.
     */
    open fun updateTitleAndSubtitle(abstractFragment: AbstractFragment) {
        setTextAndFocus(findViewById<View>(ViewIds.actionBarTitle) as? TextView, abstractFragment.getActionBarTitle())
        setTextOrHide(findViewById<View>(ViewIds.actionBarSubtitle) as? TextView, abstractFragment.getActionBarSubTitle())
    }

    /**
     * The title display is turned off so only the custom view shows. View.inflate with a null
     * parent drops the layout root's layout_ attributes, so match-parent params are set
     * explicitly.
     */
    private fun setupCustomActionBar(actionBar: ActionBar) {
        actionBar.setDisplayShowCustomEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false)
        val customNav = View.inflate(this, getActionBarLayoutType().layoutId, null)
        customNav.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        actionBar.setCustomView(customNav)
    }

    /**
     * Expects the toolbar's parent to be a View, and the cast throws otherwise. The shadow view is
     * optional.
     */
    private fun hideToolbarElevation(toolbar: Toolbar) {
        (toolbar.parent as View).elevation = 0f
        findViewById<View>(ViewIds.toolbarShadow)?.visibility = View.INVISIBLE
    }

    private fun setTextAndFocus(
        textView: TextView?,
        text: String?
    ) {
        // Layouts without a title view make this a no-op.
        if (textView == null) return

        textView.text = text
        textView.isSelected = true
        textView.requestFocus()
    }

    private fun setTextOrHide(
        textView: TextView?,
        text: String?
    ) {
        if (textView == null) return

        textView.visibility = if (TextUtils.isEmpty(text)) View.GONE else View.VISIBLE
        textView.text = text
        textView.isSelected = true
    }

    /**
     * Int.MIN_VALUE is the marker for no layout. A subclass that keeps the default
     * getContentLayoutId() must set its own content view, or show none.
     */
    protected open fun setContentViewIfNeeded() {
        val contentLayoutId = getContentLayoutId()
        if (contentLayoutId != Int.MIN_VALUE) {
            setContentView(contentLayoutId)
        }
    }

    protected open fun shouldCheckFitbitResync(): Boolean = true
    protected open fun shouldCheckCredentials(): Boolean = true

    protected open fun shouldShowRuConnectionIssueMessage(): Boolean = true

    open fun updateActionBarForFragment(abstractFragment: AbstractFragment) {
        applyActionBarFor(abstractFragment)
    }

    /**
     * supportActionBar is passed on as is. It is null before setupToolbar installs one, or when
     * the layout has no Toolbar. The title and subtitle are touched only when the fragment
     * declares a title.
     */
    private fun applyActionBarFor(abstractFragment: AbstractFragment) {
        val actionBar = supportActionBar

        abstractFragment.getActionBarType().setActionBarLayout(actionBar)

        if (abstractFragment.hasActionBarTitle()) {
            updateTitleAndSubtitle(abstractFragment = abstractFragment)
        }
    }

    /**
     * The credentials check before a screen that needs them (AbstractFragment.requiresCredentialsCheck):
     * as in onCreate, the credentials are loaded first and the result is ignored; the screen's action
     * bar is set up once they are, unless the activity is finishing or the screen has left.
     */
    fun checkCredentialsFor(fragment: AbstractFragment) {
        val task = CredentialsGetTask(object : WorkerTask.TaskCallbacks {
            override fun onPreExecute() {}

            override suspend fun onTaskFinished(task: Any?) {
                // The screen may have been removed while the fetch ran, so isAdded is checked
                // before its action bar is touched.
                if (!isFinishing && fragment.isAdded) {
                    updateUIAction { applyActionBarFor(fragment) }
                }
            }

            override fun onPostExecute() {}
        }, null, applicationContext)
        // Bound to this activity's scope; unlike the start-up check it does not finish the
        // activity when state is saved while it runs.
        task.setScope(lifecycleScope)
        // This task is not stored in credentialsTask, so isWorkerRunning and cancelWorkerAndFinish
        // never see it.
        task.execute()
    }

    /** Finishes the activity with the close transition it was started for. */
    open fun finishWithTransition(overridePendingTransition: Boolean) {
        // The transition override is applied right after finish(), which is when an override for
        // the closing animation takes effect.
        finish()
        if (overridePendingTransition) {
            applyActivityTransition()
        }
    }

    /**
     * The check runs only once, at call time. The action itself is launched in lifecycleScope, so
     * it is cancelled if the activity is destroyed. Fragment transactions committed after state is
     * saved throw IllegalStateException, which is why the check exists.
     */
    fun updateUIAction(action: suspend () -> Unit) {
        if (isStateSafe()) {
            lifecycleScope.launch {
                action()
            }
        }
    }

    fun isStateSafe(): Boolean = !isFinishing && !supportFragmentManager.isStateSaved

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onFragmentActivityResult(requestCode, resultCode, data ?: Intent())
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        handleBackPressed(true)
        applyActivityTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The tour restart check runs in lifecycleScope alongside the rest of onCreate.
        lifecycleScope.launch {
            WidgetComponentProvider().getUtilityHelper(this@BaseActivity)
                .checkToRestartTour(this@BaseActivity)
        }

        // Apply the stored app language before super.onCreate()
        val dataStore = WidgetComponentProvider().getUtilityHelper(this)
        // runBlocking holds the main thread until the stored value is read, because the locale
        // must be applied before super.onCreate() continues. A null locale leaves the Lingver
        // locale unchanged.
        val locale: Locale? = runBlocking { dataStore.getCurrentAppLanguageLocale(this@BaseActivity) }
        if (locale != null) {
            Lingver.getInstance().setLocale(this, locale)
        }
        val tags: String = runBlocking { dataStore.getCustomAppLanguage(this@BaseActivity) }
        // The application locales are set from the stored tag string on every create.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tags))

        super.onCreate(savedInstanceState)

        // Edge-to-edge drawing is switched on here with default bar styles. setStatusBarStyle
        // later applies it again with the theme's colour.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()

        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(logTag, "DA inside oncreate ${javaClass.name}")
        }

        // Zero resources turn off the opening animation when useActivityTransition() is true,
        // which is the default.
        if (useActivityTransition()) {
            @Suppress("DEPRECATION")
            overridePendingTransition(0, 0)
        }

        // The theme must be set before setContentViewIfNeeded inflates the layout, or the views
        // would be styled with the old theme.
        if (!shouldSetCustomTheme()) {
            setTheme(getThemeResId())
        }

        setStatusBarStyle()

        setContentViewIfNeeded()

        // Apply window insets to the root layout for edge-to-edge support
        findViewById<View>(ViewIds.rootLayout)?.let { rootLayout ->
            ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { v, insets ->
                val topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                val sideInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // The top padding is the status bar height, the sides are the system bar insets,
                // and the bottom padding is kept. For example, a 24 px status bar with a 48 px
                // right navigation bar in landscape gives padding (0, 24, 48, bottom). The insets
                // are returned unconsumed, so child views still receive them.
                v.setPadding(
                    sideInsets.left,
                    topInset,
                    sideInsets.right,
                    v.paddingBottom
                )
                insets
            }
        }

        if (isCredentialsCheckSkipped()) {
            doLoadResource(savedInstanceState)
        } else {
            // A null intent also counts as "go", since null is not equal to true. If the skip
            // extra is true, or a subclass disables the check, setupScreen runs directly without a
            // fetch.
            val goForLoadResource = intent?.getBooleanExtra("others_skip_credential_checking", false) != true

            if (goForLoadResource && shouldCheckCredentials())
                startCredentialsCheck(savedInstanceState)
            else {
                lifecycleScope.launch {
                    this@BaseActivity.setupScreen(savedInstanceState)
                }
            }
        }

        // Runs after the content view is set, so the Toolbar lookup sees the inflated layout.
        setupToolbar()

        // Both receivers are registered on the application context, so they must be unregistered
        // explicitly. onDestroy does this.
        BroadcastSupport.registerReceiver(
            applicationContext,
            showExistingUserDataConsent,
            BroadcastSupport.getActionShowExistingUserDataConsent()
        )

        BroadcastSupport.registerReceiver(
            applicationContext,
            outageReceiver,
            BroadcastSupport.getActionRuConnectionStatusChanged()
        )

        checkForUpdateIfNeeded()
        checkForFitbitResyncDialogIfNeeded()
    }

    /**
     * Called from onSaveInstanceState. A credentials fetch still running when state is saved is
     * cancelled, and the activity finishes.
     */
    private fun finishIfWorkerRunning() {
        if (isWorkerRunning()) cancelWorkerAndFinish()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only the resource load is cancelled here. The receivers registered in onCreate are
        // removed below.
        resourceLoadTask?.cancel(true)

        // Unregister broadcast receivers
        BroadcastSupport.unregisterReceiver(applicationContext, showExistingUserDataConsent)
        BroadcastSupport.unregisterReceiver(applicationContext, outageReceiver)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // The search key opens the activity's search request and is consumed.
            KeyEvent.KEYCODE_SEARCH -> {
                triggerSearch()
                return true
            }

            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home tap is consumed even when no icon type is set.
            android.R.id.home -> {
                iconType?.onIconTypeClicked(this@BaseActivity)
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()

        // Every snackbar is dropped on pause. The next onResume runs the checks again.
        dismissSnackbars()
        dismissOutageSnackbars()
    }

    override fun onResume() {
        super.onResume()

        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug("SplitInstallLanguageOperation", " DA is inspecting language, BaseActivity, onResume")
        }

        // The callback holds the activity only weakly, so a pending outage check does not keep a
        // destroyed activity reachable.
        val callback = PlannedOutageCallback(WeakReference(this))
        plannedOutageCallback = callback
        CheckPlannedOutageTask(callback, null, applicationContext).execute()

        showRuConnectionIssueMessageIfNeeded()

        // Records whether the resumed activity is a FoodJournalAddActivity.
        ManagerFactory().foregroundState(applicationContext)
            .setFoodJournalAddActivityShown(this is FoodJournalAddActivity)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(logTag, "DA inside onSaveInstanceState ${javaClass.name}")
        }
        super.onSaveInstanceState(outState)
        // super runs first, so the state is already saved when a running credentials fetch is
        // cancelled and the activity finishes.
        finishIfWorkerRunning()
    }

    open fun setIconType(type: IconType?) {
        val actionBar = supportActionBar
        val toolbar: Toolbar? = findViewById(ViewIds.toolbar)
        // Nothing happens without an action bar, or when the type is unchanged. iconType is still
        // updated when the action bar exists but no Toolbar view is found.
        if (actionBar != null && iconType != type) {
            iconType = type
            if (type != null) {
                toolbar?.setNavigationIcon(type.getIconTypeResource())
                // CancelGrayNewIcon keeps its drawable's own colours. Every other icon is tinted
                // with the theme's navigationIconTint, falling back to the default navigation
                // colour.
                if (type != IconType.CancelGrayNewIcon && toolbar != null) {
                    toolbar.navigationIcon?.setTint(
                        MaterialColors.getColor(
                            this,
                            AttrIds.navigationIconTint,
                            ContextCompat.getColor(
                                this,
                                ColorIds.navigationIconDefault
                            )
                        )
                    )
                }
            } else {
                toolbar?.navigationIcon = null
            }
        }
    }

    @Suppress("DEPRECATION")
    open fun setLightStatusBarIcons(window: Window, isLightStatusBar: Boolean) {
        val decorView = window.decorView
        if (isLightStatusBar) {
            decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    fun applyActivityTransition() {
        val noAnimation = AnimIds.noAnimation
        // Acts only when the intent's "activity_enter_anim" equals slideFromBottom. With the extra
        // absent, the default noAnimation fails the test and nothing changes. API 34 and later use
        // overrideActivityTransition. Older versions use overridePendingTransition.
        if (intent.getIntExtra("activity_enter_anim", noAnimation) == AnimIds.slideFromBottom) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                overrideActivityTransition(
                    OVERRIDE_TRANSITION_CLOSE,
                    noAnimation,
                    AnimIds.slideToBottom,
                )
                return
            }
            @Suppress("DEPRECATION")
            overridePendingTransition(noAnimation, AnimIds.slideToBottom)
        }
    }

    open fun setupToolbar() {
        val toolbar = findViewById<View>(ViewIds.toolbar)

        // Only a real Toolbar is installed. The outage style is applied before
        // setSupportActionBar. The icon and the custom view are applied only once an action bar
        // exists.
        if (toolbar != null && toolbar is Toolbar) {
            if (shouldShowOutageToolbarStyle()) {
                hideToolbarElevation(toolbar)
            }
            onToolbarReady()
            setSupportActionBar(toolbar)
            supportActionBar?.let {
                setIconType(getIconType())
                setupCustomActionBar(it)
            }
        }
    }

    protected fun onToolbarReady() {}

    protected open fun doLoadResource(savedInstanceState: Bundle?) {
        // setupScreen runs once the load finishes, regardless of its result. The task is stored so
        // onDestroy can cancel it.
        val callback = object : WorkerTask.TaskCallbacks {
            override fun onPreExecute() {}
            override suspend fun onTaskFinished(task: Any?) {
                setupScreen(savedInstanceState)
            }
            override fun onPostExecute() {}
        }
        resourceCallback = callback
        val task = LoadResourceTask(callback, null, this)
        resourceLoadTask = task
        task.execute()
    }

    protected fun isWorkerRunning(): Boolean {
        // Reflects only the fetch started by startCredentialsCheck. It is false once
        // cancelWorkerAndFinish clears the task.
        return credentialsTask?.isRunning == true
    }

    private inner class CredentialsGetTaskCallback(
        private val savedBundle: Bundle?,
    ) : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}

        /**
         * The fetched credentials are not read. The callback only gates setupScreen on the
         * activity not finishing and passes on the bundle given to onCreate.
         */
        override suspend fun onTaskFinished(task: Any?) {
            if (this@BaseActivity.isFinishing) {
                return
            }
            lifecycleScope.launch {
                this@BaseActivity.setupScreen(savedBundle)
            }
        }

        override fun onPostExecute() {}
    }

    /**
     * A plain nested class, not an inner class, so its only link to the activity is the weak
     * reference.
     */
    private class PlannedOutageCallback(
        private val activityReference: WeakReference<BaseActivity>
    ) : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}

        override suspend fun onTaskFinished(task: Any?) {
            // Returns quietly once the activity has been collected. Only an outage that is
            // underway or upcoming is shown.
            val activity = activityReference.get() ?: return
            // A null result, or one of another type, shows nothing.
            val result = task as? PlannedOutageResult
            // An outage underway shows its own snackbar; an upcoming one shows the planned notice.
            if (result?.underway == true) {
                activity.showOutageMessage(result.outageInfo)
            } else if (result?.upcoming == true) {
                activity.showSecondaryOutageMessage(result.outageInfo)
            }
        }

        override fun onPostExecute() {}
    }

    protected open suspend fun setupScreen(savedInstanceState: Bundle?) {
        if (ApplicationUtils.getInstance().isSyncPending() && savedInstanceState != null) {
            Logger.debug(logTag, "DA inside setupScreen, with savedInstanceState: $savedInstanceState")
        }

        // Navigation happens only on a fresh start. With a saved bundle, the fragment manager
        // restores the earlier fragments, and navigating again would stack a duplicate screen.
        if (savedInstanceState == null) {

            if (ApplicationUtils.getInstance().isSyncPending()) {
                Logger.debug(logTag, "inside setupScreen savedInstanceState is null")
            }

            val receivedIntent = intent
            // Int.MIN_VALUE marks a missing "intent_screen_key" extra. The value is resolved
            // through NavigatorRegistry.findByCustomOrdinal.
            val screenValue: Int = receivedIntent.getIntExtra("intent_screen_key", Int.MIN_VALUE)

            if (screenValue != Int.MIN_VALUE) {
                val screen = NavigatorRegistry.getInstance().findByCustomOrdinal(screenValue)
                if (ApplicationUtils.getInstance().isSyncPending()) {
                    Logger.debug(logTag, "DA inside setupScreen with ScreenOne value; $screenValue, from screen: $screen")
                }
                launchNavigator(screen, receivedIntent)
            }
        }
    }

    protected open fun useActivityTransition(): Boolean = true

    /** Checks for app updates, then refreshes the remote configuration flags. */
    protected open fun checkForUpdateIfNeeded() {
        lifecycleScope.launch {
            try {
                // When shouldCheck is true, the fetch time and the raw result are stored, with an
                // empty string for a null result. A forced update shows a non-cancelable sheet. A
                // suggested update shows a cancelable one only when the version differs from the
                // presented one. For example, with "5.2" presented, "5.3" shows the sheet, "5.2"
                // does not, and a null version always does.
                val shouldCheck = shouldCheckForUpdate()

                val (forceUpdateResponse, updateCheckResult) = CommunicationHelper.fetchUpdateRecommendations(
                    this@BaseActivity,
                    shouldCheck
                )
                if (forceUpdateResponse != null) {
                    val activity = this@BaseActivity
                    if (shouldCheck) {
                        activity.dataStoreManager.setLastUpdateFetchTime(
                            activity,
                            System.currentTimeMillis()
                        )
                        activity.dataStoreManager.setLastUpdateJson(
                            activity,
                            updateCheckResult ?: ""
                        )
                    }

                    val (shouldForceUpdate, shouldSuggestUpdate) = forceUpdateResponse.checkForceUpdate(activity)
                    if (shouldForceUpdate) {
                        withContext(Dispatchers.Main) {
                            activity.showUpdateBottomSheet(false)
                        }
                    } else if (shouldSuggestUpdate) {
                        val suggestedVersion = forceUpdateResponse.forceUpdateContainer?.dtoForceUpdate?.version
                        val lastShownVersion = activity.dataStoreManager.getPresentedUpdateVersion(activity)

                        // Suggest again only for a version that differs from the last one shown
                        if (suggestedVersion == null || lastShownVersion != suggestedVersion) {
                            withContext(Dispatchers.Main) {
                                activity.showUpdateBottomSheet(true)
                            }
                        }
                    }
                }

                // These run in order whatever the update outcome. The single catch below covers
                // all of them, so a throw in one skips every check after it, silently.
                runFoodAllergenConfirmationCheck()
                runFoodRefreshConfigCheck()
                runSmartFoodScanConfigCheck()
                runBarcodeVerificationConfigCheck()
                runAppForegroundingCheck()
                CheckSubscriptionPromoDisplayOperationTask(applicationContext).execute()
                FetchNewFoodLoggingExperienceOperationTask(applicationContext).execute()

                // The promo products are loaded only while none are loaded yet, and its own failures are
                // caught inside.
                showSubscriptionPromo(applicationContext)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The comparison is strict. For example, a fetch exactly 86,400,000 ms ago gives false, and
     * one a minute older gives true. A clock set back makes the difference negative, which also
     * gives false.
     */
    private suspend fun shouldCheckForUpdate(): Boolean {
        val now = System.currentTimeMillis()
        val lastUpdatedCheckTime = dataStoreManager.getLastUpdateFetchTime(this)
        val updatePeriodInMillis = 86400000L // 24 hours
        return now - lastUpdatedCheckTime > updatePeriodInMillis
    }

    /**
     * Called from onSheetShown and from the IfNeeded variant. The tag is the one that variant
     * checks for.
     */
    private fun showExistingUserDataOptInDialog() {
        val optInDialog = ExistingUserDataOptInBottomSheetDialogFragment()
        @Suppress("DEPRECATION")
        optInDialog.setTargetFragment(getCurrentAbstractFragment(supportFragmentManager), Int.MIN_VALUE)
        optInDialog.show(supportFragmentManager, "ExistingUserDataOptInDialog")
    }

    open fun hideLoadingScreen() {
        // handleBackPressed calls this before popping, so a popped-to screen is never left behind
        // the loading view.
        setLoadingScreenVisible(false)

        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(logTag, "DA is inspecting hideLoadingScreen after")
        }
    }

    /**
     * addFullscreenFlag and removeFullscreenFlag pair with the outage snackbars. Each show call
     * adds the flag, and each dismissal removes it.
     */
    protected fun addFullscreenFlag() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    open fun showLoadingScreen() {
        setLoadingScreenVisible(true)
    }

    protected open fun shouldSetCustomTheme(): Boolean = false

    /**
     * Used both for setTheme in onCreate and for the status bar colour lookup.
     */
    override fun getThemeResId(): Int = StyleIds.rootTheme

    protected open fun getContentLayoutId(): Int = Int.MIN_VALUE

    /**
     * setupToolbar applies the returned type as the initial navigation icon.
     */
    open fun getIconType(): IconType? = navigationIconType

    fun triggerSearch() {
        onSearchRequested()
    }

    fun launchNavigator(info: FragmentNavigator, intent: Intent?) {
        info.navigate(this, intent)
    }

    fun launchNavigatorForResult(info: FragmentNavigator, intent: Intent?, requestCode: Int) {
        info.navigateForResult(this, intent, requestCode)
    }

    /**
     * The window is placed with 8 dp on each side and below the status bar. For example, with a 24
     * px status bar at density 2, 16 dp is 32 px. That gives x = 16 and y = 40, a width of screen
     * − 32 and a height of screen − 56, so 16 px remain at the bottom.
     */
    protected open fun setupDialogWindowLayout() {
        val statusBarSize = UIUtils.getStatusBarHeight(resources)

        val verticalMargin = UIUtils.dpToPx(this, 16) + statusBarSize
        val horizontalMargin = UIUtils.dpToPx(this, 16)
        val winParams = window.attributes
        winParams.x = UIUtils.dpToPx(this, 8)
        winParams.y = statusBarSize + UIUtils.dpToPx(this, 8)
        winParams.gravity = Gravity.TOP or Gravity.LEFT
        winParams.height = UIUtils.getScreenHeight(this) - verticalMargin
        winParams.width = UIUtils.getScreenWidth(this) - horizontalMargin

        window.attributes = winParams
    }

    protected fun removeFullscreenFlag() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * The notice for an outage underway. It follows the same pattern as
     * showSecondaryOutageMessage: null info and a snackbar already shown are ignored, the
     * connection-issue message is cleared and FLAG_FULLSCREEN is set.
     */
    protected fun showOutageMessage(outageInfo: OutageInfo?) {
        if (outageInfo == null || outageInfoSnackbar != null) return

        dismissOutageSnackbars()
        addFullscreenFlag()
        outageInfoSnackbar = OutageMessagePresenter(lifecycleScope).showWeAreUnderPlannedOutage(
            this,
            createOutageSnackbarCallback(),
            window.decorView,
            outageInfo
        )
    }

    /**
     * The general outage notice needs no outage info. It is ignored while noticeSnackbar is set.
     */
    protected fun showGeneralOutageSnackbar() {
        if (noticeSnackbar == null) {
            dismissOutageSnackbars()
            addFullscreenFlag()
            noticeSnackbar = OutageMessagePresenter(lifecycleScope).showDefaultOutage(
                this,
                createOutageSnackbarCallback(),
                window.decorView
            )
        }
    }

    /**
     * setupCustomActionBar inflates the layout that this type names.
     */
    open fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.Common
    }

    /**
     * Each of the three dismiss methods is skipped while finishing, which leaves that snackbar and
     * the fullscreen flag as they are.
     */
    private fun dismissSnackbars() {
        dismissPrimaryOutageSnackbar()
        dismissOutageInfoSnackbar()
        dismissSecondaryOutageSnackbar()
    }

    protected fun dismissPrimaryOutageSnackbar() {
        if (!isFinishing && noticeSnackbar != null) {
            removeFullscreenFlag()
            noticeSnackbar?.dismiss()
            noticeSnackbar = null
        }
    }

    private fun dismissOutageInfoSnackbar() {
        if (!isFinishing && outageInfoSnackbar != null) {
            removeFullscreenFlag()
            outageInfoSnackbar?.dismiss()
            outageInfoSnackbar = null
        }
    }

    private fun dismissSecondaryOutageSnackbar() {
        if (!isFinishing && secondaryOutageSnackbar != null) {
            removeFullscreenFlag()
            secondaryOutageSnackbar?.dismiss()
            secondaryOutageSnackbar = null
        }
    }

    private fun dismissOutageSnackbars() {
        // Affects only the connection-issue check and message, with no finishing guard. The three
        // planned outage snackbars stay.
        ruConnectionIssueJob?.cancel()
        ruConnectionIssueJob = null

        ruConnectionIssueSnackbar?.dismiss()
        ruConnectionIssueSnackbar = null
    }

    /**
     * This result blocks the connection-issue message in showRuConnectionIssueMessageIfNeeded.
     */
    private fun hasActiveOutageSnackbars(): Boolean =
        noticeSnackbar != null || outageInfoSnackbar != null || secondaryOutageSnackbar != null

    private suspend fun runBarcodeVerificationConfigCheck() {
        CheckBarcodeVerificationConfigOperationTask(applicationContext).execute()
    }

    private suspend fun runAppForegroundingCheck() {
        CheckAppForegroundingMinimumServerRefreshMinuteTask(applicationContext).execute()
    }

    protected fun startCredentialsCheck(savedInstanceState: Bundle?) {
        val callback = CredentialsGetTaskCallback(savedInstanceState)
        credentialsCallback = callback
        val task = CredentialsGetTask(callback, null, applicationContext)
        // Stored so isWorkerRunning and cancelWorkerAndFinish can reach it, for example from
        // onSaveInstanceState.
        credentialsTask = task
        task.execute()
    }

    protected fun cancelWorkerAndFinish() {
        // After this, isWorkerRunning returns false and the activity finishes whatever the cancel
        // did.
        credentialsCallback = null
        credentialsTask?.cancel(true)
        credentialsTask = null
        finish()
    }

    private fun checkForFitbitResyncDialogIfNeeded() {
        if (!shouldCheckFitbitResync()) {
            return
        }

        // Iterable pop-ups are held while the Fitbit check runs. The finally block releases them
        // unless the dialog was found by tag, including when the use case returns false or throws.
        iterablePopUpMsgHelper.pauseDisplay()
        lifecycleScope.launch {
            var isDialogShown = false
            try {
                // A false result, or an exception, leaves isDialogShown false, so the finally
                // block still releases the held pop-ups.
                val shouldShow = shouldShowFitbitResyncDialogUseCase.shouldShowAndMark(applicationContext)

                if (!shouldShow) {
                    return@launch
                }

                // withResumed suspends until the activity is at least RESUMED and then runs the
                // block on the main thread. If the scope is cancelled while waiting, the finally
                // block still runs. The tag lookup also counts a resync dialog that was already
                // attached.
                withResumed {
                    if (isStateSafe()) {
                        FitbitResyncDialog.showIfNeeded(supportFragmentManager)
                    }
                    isDialogShown = supportFragmentManager.findFragmentByTag("FitbitResyncRequiredDialog") != null
                }
            } catch (e: Exception) {
                LoggerHolder.logger.reportError(
                    logTag,
                    "fitbit resync dialog check failed",
                    e
                )
            } finally {
                if (!isDialogShown) {
                    iterablePopUpMsgHelper.disableDisplay()
                }
            }
        }
    }

    private fun getCurrentAbstractFragment(
        fm: FragmentManager
    ): AbstractFragment? {
        // A BottomNavigationActivity takes the last AbstractFragment in the added list. If there
        // is none, or for any other activity, the top back stack entry's name is used as a tag.
        // That cast throws ClassCastException when the tagged fragment is not an AbstractFragment.
        if (this is BottomNavigationActivity) {
            val fragments = fm.fragments
            for (i in fragments.size - 1 downTo 0) {
                if (fragments[i] is AbstractFragment) return fragments[i] as? AbstractFragment
            }
        }

        val n = fm.backStackEntryCount

        return if (n > 0) {
            val backStateName = fm.getBackStackEntryAt(n - 1).name
            fm.findFragmentByTag(backStateName) as AbstractFragment?
        } else null
    }

    private fun shouldHandleBackPress(
        isHardwareBackButton: Boolean,
        fm: FragmentManager
    ): Boolean {
        // An empty back stack returns false, so handleBackPressed then finishes the activity.
        val n = fm.backStackEntryCount
        if (n == 0) {
            return false
        }

        val backStateName = fm.getBackStackEntryAt(n - 1).name
        val currentAbstractFragment = fm
            .findFragmentByTag(backStateName) as AbstractFragment?

        return isHardwareBackButton && (currentAbstractFragment?.handleBackPress() ?: false)
    }

    fun updateToolbarVisibility() {
        val actionBar = supportActionBar
        // The layout must contain a Toolbar, because the non-null cast throws on a missing view.
        val toolbar = findViewById<View>(ViewIds.toolbar) as Toolbar

        if (actionBar == null) {
            toolbar.visibility = View.GONE
        } else {
            toolbar.visibility = View.VISIBLE
            actionBar.show()
        }
    }
}
