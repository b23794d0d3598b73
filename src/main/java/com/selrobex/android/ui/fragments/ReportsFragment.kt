/*
 * Hosts a WebView that shows either the member reports page or the goals page and keeps the native
 * header, the Compose save-goals bar, the container background and back handling in step with
 * whichever page is loaded. Every URL change is stored in the view model's message, and startUrl
 * and the page checks read it. resolveUrl adds date query parameters before loading. onPageLoaded
 * then calls updateViewsForPage to switch the UI. A calorie target result with request code 1031
 * sets a pending reload, which onResume uses to reload the goals page. The binding exists only
 * between onCreateView and onDestroyView, so all view access tolerates null.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import com.selrobex.android.ThemedContent
import com.selrobex.android.cores.core_common_components.CommonHeaderView
import com.selrobex.android.cores.core_common_components.notification_centre.ui.NotificationCentreBottomSheetFragment
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.launchSafely
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.activity.ActionBarTitleType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.activity.EndActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationCallbacks
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationVisibilityListener
import com.selrobex.android.ui.bottom_nav.ui.CountersProvider
import com.selrobex.android.ui.my_goals.GoalsWebPage
import com.selrobex.android.util.Analytics
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.ReportsFragmentViewModel
import databinding.ReportsBinding
import kotlinx.coroutines.launch
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.R.id as ViewIds
import app.goals.MyGoalsTopBar
import java.util.Calendar

class ReportsFragment :
    WebFragment(FeatureNavigator.reports()),
    CountersProvider,
    BottomNavigationVisibilityListener,
    BottomNavigationCallbacks {

    /**
     * Starts disabled. updateBackCallbackEnabled turns it on only while the fragment is visible on
     * the goals page, so back presses elsewhere reach other handlers.
     */
    private val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            goBackInWebView()
        }
    }

    /**
     * Null before onCreateView and after onDestroyView, so every use goes through safe calls.
     */
    private var binding: ReportsBinding? = null
    /**
     * Cached result of isGoalsUrl from updateViewsForPage. updateBackgroundColor reads it, and
     * setRefreshNeeded and onDestroyView reset it to false.
     */
    private var isGoalsPage = false

    /**
     * Casts whatever the base class returns from getViewModel. getViewModelClass names this class,
     * so the two must stay in agreement.
     */
    val reportsViewModel: ReportsFragmentViewModel
        get() = getViewModel() as ReportsFragmentViewModel

    fun isHeaderEnabled(): Boolean = false

    fun isSwipeEnabled(): Boolean = false

    fun shouldShowAds(): Boolean = false

    override fun setVisible(value: Boolean) = Unit

    override fun onVisibilityChanged(isVisible: Boolean, animate: Boolean) {}

    /**
     * Shows or hides the loading indicator.
     */
    private fun setLoadingIndicatorVisible(show: Boolean) {
        view
            ?.findViewById<View>(ViewIds.loadingIndicator)
            ?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Date int of the Monday of the current week. */
    private fun getWeekStartDateInt(): Int {
        // Steps back from today's date int by the days elapsed since Monday. On a Thursday the
        // offset is 3, so the result is todayInt − 3. The else branch only covers values outside
        // Calendar's seven day constants.
        val todayInt = Utils.getTodayDateInt()
        val today = Utils.getTodayCalendar()
        val dayOfWeek = today.get(Calendar.DAY_OF_WEEK)
        val daysSinceMonday = when (dayOfWeek) {
            Calendar.MONDAY -> 0
            Calendar.TUESDAY -> 1
            Calendar.WEDNESDAY -> 2
            Calendar.THURSDAY -> 3
            Calendar.FRIDAY -> 4
            Calendar.SATURDAY -> 5
            Calendar.SUNDAY -> 6
            else -> 0
        }
        return todayInt - daysSinceMonday
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check and the persisted flag run in order inside one coroutine, so the first-view
        // event is logged only while the stored flag is still false.
        launch {
            if (!dsManager.getHasFiredFirstReportsPageEvent(requireContext())) {
                Analytics.getInstance(context).logEvent("reports_page_first_view")
                dsManager.setHasFiredFirstReportsPageEvent(requireContext(), true)
            }
        }
    }

    val actionBarTitleType: ActionBarTitleType
        get() = ActionBarTitleType.NONE

    override fun getViewModelClass(): Class<*> =
        ReportsFragmentViewModel::class.java
    override val logTag4: String
        get() = TAG

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.NONE
    }

    override fun getIconType(): BaseActivity.IconType? {
        return null
    }

    /**
     * Goals URLs get todayInt through GoalsWebPage and return early. RDI report URLs get todayInt,
     * startDateInt and endDateInt. Any other URL is returned as super produced it.
     */
    override fun resolveUrl(url: String): String {
        var modifiedUrl = super.resolveUrl(url)

        val todayInt: Int = Utils.getTodayDateInt()
        val paramValue = todayInt.toString()

        if (GoalsWebPage.isGoalsPage(modifiedUrl)) {
            return GoalsWebPage.appendTodayInt(modifiedUrl, todayInt)
        } else if (GoalsWebPage.isRdiReportPage(modifiedUrl)) {
            modifiedUrl = appendQueryParam(modifiedUrl, "todayInt", paramValue)
            val args = arguments
            if (args != null) {
                // getBoolean yields false when the key is absent. When arguments exist, their
                // value replaces whatever succeeded held, including a value just set by
                // setRefreshNeeded.
                val isFromFoodJournal = args.getBoolean("others_is_from_food_journal")
                reportsViewModel.succeeded = isFromFoodJournal
            }
            val isManuallySelected = reportsViewModel.succeeded

            val weekStartDate = getWeekStartDateInt()
            // The week runs Monday through Sunday. If Monday is M, endDateInt is M + 6.
            val weekEndDate = weekStartDate + 6

            if (isLoggingEnabled) {
                Logger.debug(
                    TAG,
                    "DA is inspecting report with startDateInt: $weekStartDate, endDateInt: $weekEndDate"
                )
            }

            // A negative lastResult is treated as unset and replaced with today.
            if (reportsViewModel.lastResult < 0) {
                reportsViewModel.lastResult = Utils.getTodayDateInt()
            }
            // In manual mode, start and end are both lastResult, giving a single-day report.
            // Otherwise a Thursday with todayInt T yields start T − 3 and end T + 3.
            modifiedUrl = appendQueryParam(
                modifiedUrl,
                "startDateInt",
                if (isManuallySelected) reportsViewModel.lastResult
                    .toString() else weekStartDate.toString()
            )
            modifiedUrl = appendQueryParam(
                modifiedUrl, "endDateInt",
                if (isManuallySelected) reportsViewModel.lastResult.toString() else weekEndDate.toString()
            )
        }

        return modifiedUrl
    }

    /**
     * message follows every URL change, so this is the current page once one has loaded. It falls
     * back to the member reports page when nothing is stored.
     */
    override val startUrl: String?
        get() = reportsViewModel.message ?: buildUrl("Default.aspx?pa=memrpt")

    /**
     * Returns false only when there is no binding. Without history, it reloads the member reports
     * page instead of leaving it, so the press is still consumed.
     */
    private fun goBackInWebView(): Boolean {
        val wv = binding?.webView ?: return false
        return if (wv.canGoBack()) {
            wv.goBack()
            true
        } else {
            wv.loadUrl(buildUrl("Default.aspx?pa=memrpt"))
            true
        }
    }

    override fun addHeaders(headers: MutableMap<String, String>) {
    }

    override val webView: WebView? get() = binding?.webView

    /**
     * Storing the URL in the view model keeps the current page across view recreation and feeds
     * startUrl and both page checks.
     */
    override fun onUrlChanged(url: String?) {
        reportsViewModel.message = url
    }

    /**
     * URLs containing "cmrdi" are not loaded. They open the calorie target screen with request
     * code 1031, which handleActivityResult checks, and returning true consumes the navigation.
     */
    override fun interceptUrl(view: WebView, url: String): Boolean {
        return if (url.contains("cmrdi")) {
            launchScreenForResult(
                GlobalNavigatorKey.CalorieTarget,
                Intent()
                    .putExtra("calorie_target_origin", "my_targets")
                    .putExtra(
                        "others_requester_fragment_name",
                        ReportsFragment::class.java.name
                    ),
                1031,
            )
            true
        } else {
            super.interceptUrl(view, url)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching. The fragment manager adds the returned root to the
        // container.
        val b = ReportsBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val header = view.findViewById<CommonHeaderView>(ViewIds.commonHeader)
        val adLayout = view.findViewById<FrameLayout>(ViewIds.adContainer)
        // No ads here: the container stays hidden.
        adLayout?.visibility = View.GONE
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // re-added for each new view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )
        header.setCtaClickListener { this@ReportsFragment.onCtaClicked() }
        header.setLabelClickListener { this@ReportsFragment.onLabelClicked() }

        // Header shown in place of the common header while the goals page is open
        binding?.saveGoalsView?.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        // The bar's back action goes through the dispatcher and reaches backPressedCallback while
        // it is enabled on the goals page. Its save action runs the same save path as the header
        // label.
        binding?.saveGoalsView?.setContent {
            ThemedContent {
                MyGoalsTopBar(
                    { requireActivity().onBackPressedDispatcher.onBackPressed() },
                    { onSaveGoalsClicked() }
                )
            }
        }

        header.setAvatarClickListener { this@ReportsFragment.onAvatarClicked() }
        header.setNotificationCentreClickListener { this@ReportsFragment.onNotificationCentreClicked() }
    }

    /**
     * Stays false until onUrlChanged has stored a URL, even though the default startUrl points at
     * the same member reports path.
     */
    private fun isMemberReportUrl(): Boolean {
        val url = reportsViewModel.message
        return !TextUtils.isEmpty(url) && (url?.contains("Default.aspx?pa=memrpt") ?: false)
    }

    private fun isGoalsUrl(): Boolean = GoalsWebPage.isGoalsPage(reportsViewModel.message)

    /**
     * TAG supplies the log tag through logTag4 and getTag.
     */
    companion object {
        private val TAG = "ReportsFragment"
        private val FRAGMENT_NAME = "ReportsFragment"

        fun getTag(): String = TAG
    }

    private fun loadGoalsPage() {
        binding?.webView?.loadUrl(buildUrl("Default.aspx?pa=memgoals"))
    }

    /**
     * The application context and today's date are captured before the asynchronous script
     * callback, so persisting the RDI does not depend on the fragment still being attached.
     */
    private fun onSaveGoalsClicked() {
        activity?.let { UIUtils.hideSoftKeyboard(it) }
        val appContext = requireContext().applicationContext
        val todayDateInt = GeneralUtilsHolder.generalUtils.getTodayDateInt()
        binding?.webView?.evaluateJavascript(GoalsWebPage.rdiValueScript()) {
            // A value that does not parse as an int skips persisting. The saveGoals() call below
            // runs either way.
            val rdi = GoalsWebPage.parseIntValue(it) ?: return@evaluateJavascript
            launch {
                GoalsWebPage.persistNewRdi(appContext, todayDateInt, rdi)
            }
        }
        // The script reading the RDI is issued before saveGoals() is invoked in the page. Clearing
        // focus first ends any active field edit.
        binding?.webView?.clearFocus()
        binding?.webView?.loadUrl("javascript:saveGoals()")
    }

    /**
     * Called when CTA is clicked: loads the goals page.
     */
    private fun onCtaClicked() {
        // The tracking event fires only when leaving the member reports page. The goals page loads
        // regardless of where the user is.
        if (isMemberReportUrl()) {
            launch {
                iterableHelper.trackEvent("reports")
            }
        }
        loadGoalsPage()
    }

    /**
     * Called when Label is clicked: on the goals page, saves the goals.
     */
    private fun onLabelClicked() {
        if (isGoalsUrl()) {
            onSaveGoalsClicked()
        }
    }

    /**
     * On the goals page, the header is put back into save-goals mode after the reset.
     */
    private fun resetHeaderState() {
        view?.findViewById<CommonHeaderView>(ViewIds.commonHeader)?.reset()
        if (isGoalsUrl()) {
            setHeaderNotificationMode(false)
        }
    }

    private fun reloadGoals() {
        // Passes an empty map when customHeaders is null, because this loadUrl overload takes a
        // non-null map.
        webView?.loadUrl(buildUrl(("Default.aspx?pa=memgoals")), customHeaders ?: HashMap())
    }

    /**
     * Marks the goals page for reload after the calorie target page returns successfully.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // 1031 matches the request code from interceptUrl. The reload is deferred to onResume, and
        // results other than RESULT_OK fall through to super.
        if (requestCode == 1031) {
            if (resultCode == Activity.RESULT_OK) {
                reportsViewModel.reloadPending = true
                return true
            }
        }
        return super.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Resets the header and reloads the reports, optionally in food journal context.
     */
    fun setRefreshNeeded(isFromFoodJournal: Boolean) {
        // Does nothing when the fragment has no context. Clearing message makes startUrl fall back
        // to the member reports page, and lastResult is set to today for the single-day case.
        context?.run {
            val header = view?.findViewById<CommonHeaderView>(ViewIds.commonHeader)
            header?.apply {
                showReportsHeader()
                this.visibility = View.VISIBLE
            }
            binding?.saveGoalsView?.visibility = View.GONE
            isGoalsPage = false
            updateBackgroundColor()

            reportsViewModel.message = null

            reportsViewModel.lastResult = Utils.getTodayDateInt()

            reportsViewModel.succeeded = isFromFoodJournal

            reportsViewModel.reloadData()
            // The URL goes through resolveUrl, so the date parameters reflect the succeeded and
            // lastResult values set just above.
            startUrl?.let { webView?.loadUrl(resolveUrl(it), customHeaders) }

            resetHeaderState()
        }
    }

    override fun onStart() {
        super.onStart()
        // completed acts as a one-shot flag: the dialog shows once and the flag is cleared.
        showInvalidSubscriptionDialog()
    }

    private fun showInvalidSubscriptionDialog() {
        if (reportsViewModel.completed) {
            InvalidSubscriptionDialog.show(
                parentFragmentManager,
                premiumInterceptCallback::onPositiveActionClicked
            )
            reportsViewModel.completed = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * A page that is neither member reports nor goals keeps its previous CTA label.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val header = view?.findViewById<CommonHeaderView>(ViewIds.commonHeader)
        if (isMemberReportUrl()) {
            header?.setCtaLabel(context?.getString(StringResources.reportsPageCtaLabel))
        } else if (isGoalsUrl()) {
            header?.setCtaLabel(context?.getString(StringResources.goalsPageCtaLabel))
        }
        header?.setSectionLabel(sectionTitle)
    }

    /**
     * isHidden already holds the new state here, so the back callback and the container background
     * follow visibility before super runs.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        updateBackCallbackEnabled()
        updateBackgroundColor()

        if (!hidden) {
            // An existing Reports screen shown again by a goals link opens the goals page too.
            loadGoalsPageIfAsked()
            val currentUrl = startUrl
            if (GoalsWebPage.isGoalsPage(currentUrl)) {
                Analytics.getInstance(context).trackScreen("my_goals_page")
            } else {
                Analytics.getInstance(context).trackScreen("reports_page")
            }
        }
        super.onHiddenChanged(hidden)
    }

    /**
     * true shows the notification indicators and leaves save-goals mode. false hides them and
     * enters save-goals mode.
     */
    private fun setHeaderNotificationMode(ifVisible: Boolean) {
        val header = view?.findViewById<CommonHeaderView>(ViewIds.commonHeader) ?: return
        header.setReportsSaveGoalsMode(!ifVisible)
        header.setUnreadNotificationsGroupVisibility(ifVisible)
        header.setNoUnreadNotificationsVisibility(ifVisible)
        header.setHasUnreadNotificationsVisibility(ifVisible)
    }

    override fun onFragmentBack() {
        // The indicator shown here is hidden again by showGeneralError.
        setLoadingIndicatorVisible(true)
    }

    override fun showGeneralError() {
        super.showGeneralError()
        setLoadingIndicatorVisible(false)
    }

    override fun onResume() {
        super.onResume()
        // A pending reload comes from a successful calorie target result in handleActivityResult.
        if (reportsViewModel.consumeReloadPending()) {
            reloadGoals()
        }

        when (GoalsWebPage.isGoalsPage(startUrl)) {
            true -> Analytics.getInstance(context).trackScreen("my_goals_page")
            else -> Analytics.getInstance(context).trackScreen("reports_page")
        }

        if (isGoalsUrl()) {
            setHeaderNotificationMode(false)
        }

        loadGoalsPageIfAsked()

        // In-app display resumes only when Reports was the last selected bottom navigation tab.
        launch {
            context?.let {
                if (dsManager.getBottomNavigationLastSelectedTab(it) === BottomNavTab.Reports) iterableHelper
                    .setInAppDisplayPaused(false)
            }
        }
    }

    /** Opens the goals page once when the launching intent asks for it. */
    private fun loadGoalsPageIfAsked() {
        // The extra is set back to false on the activity's intent, so a later resume or unhide
        // does not load the goals page again. The load is posted 500 ms later on the view, and
        // nothing is posted when the view is null.
        val shouldLoadGoals = activity?.intent?.getBooleanExtra("should_load_goals", false) ?: false
        if (shouldLoadGoals) {
            activity?.intent?.putExtra("should_load_goals", false)
            view?.postDelayed({
                loadGoalsPage()
            }, 500)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        // Restores notification mode before stopping, undoing the save-goals mode set for the
        // goals page.
        setHeaderNotificationMode(true)
        super.onStop()
    }

    fun closeApp() {
        activity?.let {
            // NEW_TASK together with CLEAR_TASK removes the existing task's activities and starts
            // EndActivity as the new root.
            startActivity(
                Intent()
                    .setClass(it, EndActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }

    fun onNavigate(intent: Intent?) {
        // A null intent becomes an empty one. The request code defaults to 65000 when
        // page_request_code is absent.
        val pageIntent = intent ?: Intent()
        startActivityForResult(pageIntent, pageIntent.getIntExtra("page_request_code", 65000))
    }

    fun onNavigateFromBottomNav(intent: Intent) {
        val requestCode = intent.getIntExtra("page_request_code", 65000)
        // Adds the Reports tab index under others_last_tab_position_key before starting the page.
        startActivityForResult(
            intent.putExtra("others_last_tab_position_key", BottomNavTab.Reports.fetchIndexInBottomNav()),
            requestCode
        )
    }

    override fun onPageLoaded(webView: WebView) {
        super.onPageLoaded(webView)
        // Views update from the stored URL first, and then the screen is tracked as goals or
        // reports.
        updateViewsForPage()
        startUrl?.let { currentUrl ->
            if (GoalsWebPage.isGoalsPage(currentUrl)) {
                Analytics.getInstance(context).trackScreen("my_goals_page")
            } else {
                Analytics.getInstance(context).trackScreen("reports_page")
            }
        }
    }

    override suspend fun loadItems() {
        // Loading items only refreshes the header's notifications.
        view?.findViewById<CommonHeaderView>(ViewIds.commonHeader)?.refreshNotifications()
    }

    override suspend fun refreshItems() {
    }

    /**
     * When on goals, go back in the WebView and consume the event;
     * otherwise defer to super.
     */
    override fun onBackPressed(): Boolean {
        // Consumed only on the goals page, and goBackInWebView succeeds whenever the binding
        // exists. Elsewhere the decision goes to super.
        if (isGoalsUrl() && goBackInWebView()) {
            return true
        }
        return super.onBackPressed()
    }

    /**
     * Updates view visibility based on current page type.
     */
    private fun updateViewsForPage() {
        val header = view?.findViewById<CommonHeaderView>(ViewIds.commonHeader)
        // A member reports URL gives the reports header with notification mode on. A goals URL
        // hides the header, shows the Compose bar and enters save-goals mode. Any other URL gets
        // the default header, and notification mode stays unchanged.
        val isReports = isMemberReportUrl()

        if (isReports) {
            header?.showReportsHeader()
        } else {
            header?.showDefaultHeader()
        }

        isGoalsPage = isGoalsUrl()
        header?.apply { visibility = if (!isGoalsPage) View.VISIBLE else View.GONE }
        binding?.saveGoalsView?.visibility = if (isGoalsPage) View.VISIBLE else View.GONE

        updateBackgroundColor()

        if (isMemberReportUrl()) {
            setHeaderNotificationMode(true)
        } else if (isGoalsUrl()) {
            setHeaderNotificationMode(false)
        }
        updateBackCallbackEnabled()
    }

    /**
     * Updates the container background color based on visibility and page type.
     */
    private fun updateBackgroundColor() {
        // The container belongs to the activity and is shared with other fragments. So it is
        // painted only while this fragment is visible on the goals page and set back to
        // transparent otherwise.
        val activity = activity ?: return
        val container =
            activity.findViewById<View>(ViewIds.fragmentContainer) ?: return
        val bgId =
            if (isGoalsPage && !isHidden) AppColors.goalsPageBackground else android.R.color.transparent
        container.setBackgroundColor(
            ContextCompat.getColor(
                container.context,
                bgId
            )
        )
    }

    /**
     * Enables the back callback only when the fragment is visible and on the goals page.
     */
    private fun updateBackCallbackEnabled() {
        backPressedCallback.isEnabled = !isHidden && isGoalsUrl()
    }

    /**
     * Clearing isGoalsPage first makes updateBackgroundColor restore a transparent container. The
     * binding is nulled only after super finishes.
     */
    override fun onDestroyView() {
        isGoalsPage = false
        updateBackgroundColor()
        super.onDestroyView()
        binding = null
    }

    override fun onTabSelected(
        shouldShowNotificationCentre: Boolean,
        shouldSelectAppInboxTab: Boolean,
    ) {
        // In-app display is resumed whenever this tab is selected, independent of the notification
        // centre flag.
        launchSafely {
            iterableHelper.setInAppDisplayPaused(false)
        }
        // A link to the notification centre (or its inbox) opens it over this tab.
        if (shouldShowNotificationCentre) onNotificationCentreClicked(shouldSelectAppInboxTab)
    }

    val sectionTitle: String
        get() {
            // Without a WebView, and for memgoals URLs, the title comes from resources. Otherwise
            // the page title is used, falling back to the reports title when it is empty.
            if (binding?.webView == null) return getString(StringResources.reportsTitle)
            val url = reportsViewModel.message
            if (url?.contains("Default.aspx?pa=memgoals") == true) {
                return getString(StringResources.myGoalsTitle)
            }
            val title = binding?.webView?.title
            return if (TextUtils.isEmpty(title)) {
                getString(StringResources.reportsTitle)
            } else {
                title ?: ""
            }
        }

    private fun onAvatarClicked() {
        // The user ID is read inside the coroutine before the news feed profile page launches.
        launch {
            launchScreen(
                GlobalNavigatorKey.NewsFeedEmbeddedPage,
                Intent()
                    .putExtra(
                        "others_news_feed_current_user_profile",
                        true,
                    )
                    .putExtra(
                        "others_news_feed_member_id",
                        dsManager.getUserId(requireContext()).toString(),
                    ),
            )
        }
    }

    private fun onNotificationCentreClicked(shouldSelectAppInboxTab: Boolean = false) {
        // The inbox flag travels as a fragment argument. The sheet targets this fragment with
        // request code 0.
        val notificationCentreBottomSheetFragment = NotificationCentreBottomSheetFragment()
        notificationCentreBottomSheetFragment.arguments = Bundle().apply { putBoolean("should_select_app_inbox_tab", shouldSelectAppInboxTab) }
        notificationCentreBottomSheetFragment.setTargetFragment(this, 0)
        notificationCentreBottomSheetFragment.show(
            parentFragmentManager,
            "CyteRenBottomSheet"
        )
    }
}
