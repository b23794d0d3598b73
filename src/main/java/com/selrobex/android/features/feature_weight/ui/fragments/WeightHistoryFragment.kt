/*
 * Shows a user's weight history as one scrolling list: a header with current, start and goal
 * weight, a chart row with progress and weigh-in streak, and the dated weigh-ins grouped under
 * title rows. setupViews builds a flat row list in the view model (buildTranslatedRecords), then
 * initAdapters computes the header figures and builds the adapter inside a coroutine once chart
 * and streak data are ready. Scrolling fades header parts and moves the current weight into the
 * action bar, driven by viewModel.headerScrollFraction. Weigh-ins, journal entry and reminder
 * checks run as separate screens or tasks whose results come back through handleActivityResult and
 * the callbacks. Local broadcasts and onResume reload the data, and an in-page rating and feedback
 * question flow stores its progress in the settings store.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rive.runtime.kotlin.RiveAnimationView
import ui.binding2.DetailBinding
import com.selrobex.android.ThemedContent
import com.selrobex.android.cores.core_common_utils.abstract_entity.AppRatingStatus
import com.selrobex.android.cores.core_common_utils.abstract_entity.WeightMeasure
import com.selrobex.android.cores.core_common_utils.utils.DailyEntry
import com.selrobex.android.cores.core_common_utils.utils.streakFreezeTracker
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_entity.domain.WeightEntry
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.cores.core_entity.model.MealPlanDateSlot
import com.selrobex.android.cores.core_network.task.CheckReminderPromotionRequirementTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.features.feature_weight.task.AccountUpdateWeightTask
import com.selrobex.android.features.feature_weight.view_model.WeightHistoryViewModel
import com.selrobex.android.navigators.navigator_contract.ICameFromSource
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.ActionBarTitleType
import com.selrobex.android.ui.activity.EndActivity
import com.selrobex.android.ui.activity.WeightHistoryActivity
import com.selrobex.android.ui.bottom_nav.ui.BottomNavIntentHandler
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.gamification.info_sheet.GamificationInfoBottomSheet
import com.selrobex.android.ui.goal_checkin.CheckInPromptPresenter
import com.selrobex.android.ui.my_achievements.ui.Badge
import com.selrobex.android.ui.my_achievements.ui.MyAchievementsBadgeDialog
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selrobex.android.R.string as CommonStrings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.achartengine.GraphicalView
import app.factories.WidgetComponentProvider
import app.weight.WeightNavigators
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.util.Analytics
import com.selrobex.android.R.anim as WeightAnims
import com.selrobex.android.R.attr as WeightAttrs
import com.selrobex.android.R.color as WeightColors
import com.selrobex.android.R.drawable as WeightDrawables
import com.selrobex.android.R.id as WeightIds
import com.selrobex.android.R.layout as WeightLayouts
import com.selrobex.android.R.menu as WeightMenus
import com.selrobex.android.R.string as WeightStrings
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * Owns the view binding, the list adapter and three local broadcast receivers. It listens for
 * screen-key events from WeightHistoryActivity between onCreateView and onDestroyView. Most UI
 * state that must outlive a view rebuild is kept in WeightHistoryViewModel: the row list, panel
 * state, the header scroll fraction and the saved selected date.
 */
class WeightHistoryFragment : AbstractFragment(WeightNavigators.weightHistoryNavigator), BottomNavIntentHandler,
    WeightHistoryActivity.ScreenKeyListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every access goes through ?. and is
     * skipped while no view exists.
     */
    private var binding: DetailBinding? = null

    /**
     * Set to true inside the resumed-lifecycle block just before the badge dialog is shown. From
     * then on it blocks further badge dialogs and the check-in prompt in resultCallback. Nothing
     * in this class sets it back to false.
     */
    private var isBadgeDialogPending = false

    /**
     * Set to true as soon as a weigh-in badge is found, before the dialog is actually shown. This
     * lets resultCallback skip the check-in prompt in the same pass.
     */
    private var isBadgeDialogShown = false

    /**
     * Stays null until the coroutine started in initAdapters finishes. Callers that run earlier
     * (the reminder callback, the scroll listener, onResume) therefore check it for null.
     */
    private var weightAdapter: WeightItemAdapter? = null
    /**
     * Remembers the listener added by setupScrollListener so that the next call can remove it
     * first. Otherwise repeated setupViews calls would stack listeners on the same RecyclerView.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * The pending adapter-building coroutine from the last initAdapters call. A newer call cancels
     * it.
     */
    private var adapterBuild: Job? = null

    /**
     * Fires for weight-updated and account-updated actions. It reloads only when an account with
     * weight records is already loaded, so a first weigh-in is left to the journal flow.
     */
    private val broadcastReceiverAccount = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val account = viewModel.account
            if (account != null && account.hasWeightRecords) {
                reloadWeightData()
            }
        }
    }

    /**
     * Rebuilds every list row and header figure, so the streak texts computed in
     * fetchDataForWeighInStreak are refreshed.
     */
    private val broadcastReceiverStreak = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@WeightHistoryFragment.setupViews()
        }
    }

    /**
     * Reloads through the view model and then acknowledges the broadcast, so the sender learns
     * that this page handled the refresh.
     */
    private val broadcastReceiverRefresh = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            this@WeightHistoryFragment.refreshPage()
            BroadcastSupport.sendRefreshHandled(context)
        }
    }

    // Adds or removes the insight row depending on whether the reminder promotion is required
    private var workerCallback: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {

        // Nothing to do here; all work happens in onTaskFinished.
        override fun onPostExecute() {}

        // The task result is read as a Boolean, where true means the reminder promotion is
        // required. Any other type, or null, counts as not required.
        override suspend fun onTaskFinished(task: Any?) {
            val result = task as? Boolean
            // The task can finish after the fragment is detached or its view is gone, so nothing
            // is touched in that case.
            if (!this@WeightHistoryFragment.isAttachedAndAlive() || view == null) {
                return
            }
            // A probe row for the adapter lookups. Its date is null, so indexOf matches any row
            // whose type is TYPE_INSIGHT and ignores the tag value.
            val insightRecord = MealPlanDateSlot(null, Int.MIN_VALUE, TYPE_INSIGHT)
            val exists = weightAdapter?.contains(insightRecord) == true
            // The insight row is inserted at the top only when it is required and missing, and
            // removed only when it is present but no longer required. Repeated checks therefore
            // never add a second insight row.
            if (!exists && result == true) {
                weightAdapter?.insertRecord(0, insightRecord)
                binding?.recyclerView?.scrollToPosition(0)
            } else if (exists && result != true) {
                weightAdapter?.removeRecord(insightRecord)
                binding?.recyclerView?.scrollToPosition(0)
            }
        }

        override fun onPreExecute() {}
    }

    /**
     * Receives the outcome of AccountUpdateWeightTask started from updateWeight. onPostExecute
     * broadcasts that a weight update has started and shows the progress indicator; onTaskFinished
     * hides the indicator again.
     */
    private var resultCallback: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {

        override fun onPostExecute() {
            BroadcastSupport.sendWeightUpdateStarted(requireContext())
            showProgress()
        }

        override fun onPreExecute() {}

        override suspend fun onTaskFinished(task: Any?) {
            val result = task as? RemoteOpResult
            // If the fragment is no longer active when the task finishes, the progress indicator
            // and dialogs are left alone.
            if (!this@WeightHistoryFragment.isFragmentActive()) {
                return
            }
            hideProgress()
            if (result != null && result.isSuccessful) {
                // The server can attach a badge id to a successful save. A missing bundle or key
                // gives an empty string, which shows no dialog.
                val badgeId = result.additionalInfo?.getString("others_badge_id", "") ?: ""
                if (badgeId.isNotEmpty()) showBadgeDialogWithBadgeId(badgeId)
                // The check-in prompt appears only when no badge dialog has been started. Because
                // isBadgeDialogShown is set synchronously in showBadgeDialogWithBadgeId, a badge
                // found just above already suppresses the prompt here.
                if (!isBadgeDialogShown && !isBadgeDialogPending)
                    CheckInPromptPresenter.showIfDueInFragment(this@WeightHistoryFragment)
            }
        }
    }

    /**
     * Casts the base class view model, which works because getViewModelClass returns
     * WeightHistoryViewModel.
     */
    val viewModel: WeightHistoryViewModel
        get() = getViewModel() as WeightHistoryViewModel

    private fun analytics() = Analytics.getInstance(context)

    // Entry dates are GMT midnights, so the day and month are read in GMT: "5" and "March".
    private fun dayOfMonthText(date: Date): String = Utils.formatDate(date, "d", Utils.getGmtTimeZone())

    /**
     * Full month name in GMT, matching dayOfMonthText, so a date row reads like "05 March".
     */
    private fun monthText(date: Date): String = Utils.formatDate(date, MONTH_PATTERN, Utils.getGmtTimeZone())

    /**
     * Source markers for how this screen was opened; the single value reports an empty analytics
     * string.
     */
    enum class CameFromSource : ICameFromSource {
        WEIGH_IN_3D_TOUCH {
            override val analyticsString: String
                get() = ""
        }
    }

    /**
     * Which of the three question blocks is visible; None hides the whole container (see
     * showQuestionBlock).
     */
    enum class QuestionBlock {
        None,
        General,
        Feedback,
        Rating;

        companion object
    }

    /**
     * onFirstCreate runs only when there is no saved state, so it is skipped after a configuration
     * change or process restore. The options menu and the receivers are set up on every creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            onFirstCreate()
        }
        setHasOptionsMenu(showsOptionsMenu())
        // The first-view analytics event is logged once per install: the settings flag is checked
        // and then set within the same coroutine.
        launch {
            settingsStore().let {
                if (it.hasFiredFirstMyWeightPageEvent(requireContext()).not()) {
                    analytics().logEvent("my_weight_page_first_view")
                    it.setHasFiredFirstMyWeightPageEvent(requireContext(), true)
                }
            }
        }
        BroadcastSupport.let {
            // Registered for the fragment's whole lifetime, across view recreation. They are
            // unregistered in onDestroy.
            // A saved weigh-in (AccountUpdateWeightTask) changes the account as well.
            it.registerLocalReceiver(
                requireContext(), broadcastReceiverAccount,
                it.weightUpdatedFilter().apply { addAction(it.accountUpdatedAction()) }
            )
            // Refresh broadcasts are handled by broadcastReceiverRefresh, which replies with
            // sendRefreshHandled.
            it.registerLocalReceiver(requireContext(), broadcastReceiverRefresh, it.refreshAction())
            // Streak changes rebuild the whole page through setupViews.
            it.registerLocalReceiver(requireContext(), broadcastReceiverStreak, "intent_update_weigh_in_streak")
        }
    }

    /**
     * Hook for work on a fresh creation only; it is empty here.
     */
    protected fun onFirstCreate() {
    }

    /**
     * Builds the whole page when the account has weight records or the screen came from a deep
     * link; otherwise it hands over to the first journal entry. The order matters:
     * buildTranslatedRecords fills viewModel.translatedRecords and returns today's entries, and
     * initAdapters needs both. The listeners and reminder check are attached after the list.
     * Closing the panel state first keeps a rebuilt page from believing the panel is still open.
     */
    override fun setupViews() {
        super.setupViews()
        viewModel.isPanelShown = false

        val cameFromDeepLink = arguments?.getBoolean("is_from_deep_link") == true
        val account = viewModel.account
        // && binds tighter than ||, so this reads (account loaded and has records) or came from a
        // deep link. A deep link with no account still builds the list, with empty entries.
        if (account != null && account.hasWeightRecords || cameFromDeepLink) {
            val context = requireContext()
            val todaysEntries = buildTranslatedRecords()
            setupLandscapeView()
            // The rating check runs in its own coroutine, so a failure in the settings store is
            // logged and never stops the list from being built.
            launch {
                try {
                    if (shouldPromptForRating(context)) {
                        showGeneralQuestionBlock(context)
                    }
                } catch (e: Exception) {
                    Logger.logException(LOG_TAG, e)
                }
            }
            initAdapters(context, todaysEntries)
            binding?.recyclerView?.setHasFixedSize(true)
            // Sets whatever adapter exists now, which may be null or the one from the previous
            // build. The coroutine in initAdapters attaches the new one when it is ready.
            binding?.recyclerView?.adapter = weightAdapter
            val llm = LinearLayoutManager(context)
            binding?.recyclerView?.layoutManager = llm

            setupScrollListener()

            checkReminderPromotion(context)
            setupListeners()

            // The auto weigh-in is one-shot. goWeighIn reads should_launch_weigh_in synchronously,
            // so it still sees true, and the flag is cleared right after. A later setupViews call,
            // for example after a broadcast, therefore does not open the weigh-in screen again.
            if (arguments?.getBoolean("should_launch_weigh_in") == true) {
                viewModel.isWeighInAutoLaunched = true
                goWeighIn(WeightType.NEW, viewModel.currentWeightKg, null)
                arguments?.putBoolean("should_launch_weigh_in", false)
            }
            return
        }
        // No weight history yet: the journal entry screen is started instead, and its result
        // reloads the data in handleActivityResult.
        goJournalEntry()
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    fun onRefreshFinished() {
    }

    /** The view model loads the account and the days; the views follow each load that succeeds. */
    override fun startDataLoad() {
        // Observed with the view lifecycle owner, so the observer stops with the view. Only a true
        // result triggers onFinishLoading; false and null are ignored.
        viewModel.dataResult.observe(viewLifecycleOwner) { loaded ->
            if (loaded == true) onFinishLoading()
        }
    }

    /**
     * The action bar title is centred.
     */
    fun actionBarTitleType(): ActionBarTitleType = ActionBarTitleType.CENTER_TEXT

    /**
     * Both this and loadViewData only ask the view model to reload. The views follow through the
     * dataResult observer and the broadcast receivers.
     */
    override fun refreshPage() {
        viewModel.reloadData()
    }

    fun loadViewData() {
        viewModel.reloadData()
    }

    /**
     * Clears the header background before jumping to the first row. The scroll listener can set it
     * again after the chart has been shown.
     */
    fun scrollToTop() {
        if (!isAttachedAndAlive()) return
        binding?.headerView?.background = null
        binding?.recyclerView?.scrollToPosition(0)
    }

    fun showsOptionsMenu() = true

    /**
     * This screen reports that it does not need remote data.
     */
    fun needsRemoteData() = false

    /**
     * The weigh-in action in this menu is enabled or disabled in onPrepareOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(WeightMenus.weight_history, menu)
    }

    /**
     * Does nothing when the view is gone (see setProgressVisible).
     */
    fun hideProgress() {
        setProgressVisible(false)
    }

    /**
     * The binding is inflated without a parent, so the layout's root layout parameters come from
     * the container it is added to. The screen-key listener is registered here and removed in
     * onDestroyView, which keeps it tied to the view's life.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as? WeightHistoryActivity)?.setScreenKeyListener(this)
        binding = DetailBinding.inflate(LayoutInflater.from(requireContext()))
        return binding?.root
    }

    /**
     * Unregisters the three receivers registered in onCreate. requireContext is still valid here
     * because the fragment is attached until after onDestroy.
     */
    override fun onDestroy() {
        BroadcastSupport.let {
            it.unregisterLocalReceiver(requireContext(), broadcastReceiverAccount)
            it.unregisterLocalReceiver(requireContext(), broadcastReceiverRefresh)
            it.unregisterLocalReceiver(requireContext(), broadcastReceiverStreak)
        }
        super.onDestroy()
    }

    fun showProgress() {
        setProgressVisible(true)
    }

    /**
     * setActionBarTitle with null keeps the current title text and only resets its alpha to 1,
     * undoing any fade left by scrolling. The binding is dropped after super so subclasses and the
     * base class still see it during their own teardown.
     */
    override fun onDestroyView() {
        setActionBarTitle(null, 1F)
        (activity as? WeightHistoryActivity)?.setScreenKeyListener(null)
        super.onDestroyView()
        binding = null
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // 1007 is the weigh-in request code
        if (requestCode == 1007) {
            // Each extra falls back to a default when data is null or the key is missing: 0.0 for
            // the weights, an empty journal text, false for the start-weight flag, the currently
            // selected day for the date, and NEW for the weight type. The weight type is rebuilt
            // from its ordinal, so the sender must use the same WeightType order.
            return if (Activity.RESULT_OK == resultCode) {
                updateWeight(
                    data?.getDoubleExtra("CURRENT_KG", 0.0) ?: 0.0,
                    data?.getDoubleExtra("GOAL_KG", 0.0) ?: 0.0,
                    data?.getStringExtra("JOURNAL") ?: "",
                    data?.getBooleanExtra("IS_START_WEIGHT", false) == true,
                    data?.getIntExtra("others_weigh_in_chosen_date", Utils.getSelectedDateInt()) ?: Utils.getSelectedDateInt(),
                    WeightType.entries[data?.getIntExtra("others_weight_type", WeightType.NEW.ordinal) ?: WeightType.NEW.ordinal]
                )
                // After a saved weigh-in the reminder promotion is checked again, but only while
                // the inline reminder promotion view for food is not flagged as shown.
                lifecycleScope.launch {
                    settingsStore().getShowReminderPromotionInlineViewFood(requireContext()).let {
                        if (it.not()) {
                            checkReminderPromotion(requireContext())
                        }
                    }
                }
                // A successful weigh-in result is consumed. Any other result code for this request
                // returns false without reaching the base class.
                true
            } else {
                false
            }
        }
        // The journal request is consumed whatever the result code; only RESULT_OK reloads the
        // data.
        if (requestCode == ACTIVITY_REQUEST_JOURNAL) {
            if (Activity.RESULT_OK == resultCode) {
                viewModel.reloadData()
            }
            return true
        }
        return super.handleActivityResult(requestCode, resultCode, data)
    }

    fun setCalloutShown(status: Boolean) {
        // status only chooses the callout background drawable.
        val view = view ?: return
        // Looks the view up by id on each call, so it works whichever row or layout currently
        // holds the callout.
        view.findViewById<View>(WeightIds.callout_background).background =
            if (status) ContextCompat.getDrawable(context as Context, WeightDrawables.callout_background) else null
    }

    /**
     * The selected date is moved to today for the weigh-in, and the date it had before is saved in
     * the view model. onResume restores it once the user comes back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == WeightIds.action_weigh_in) {
            viewModel.previousDateInt = Utils.getSelectedDateInt()
            Utils.setSelectedDateInt(Utils.getTodayDateInt())
            goWeighIn(WeightType.NEW, viewModel.currentWeightKg, null)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The weigh-in action stays disabled until an account is loaded and currentWeightKg
        // differs from Double.MIN_VALUE.
        menu.findItem(WeightIds.action_weigh_in).isEnabled =
            viewModel.account != null && viewModel.currentWeightKg != Double.MIN_VALUE
    }

    /**
     * An empty screen title; the action bar text is driven by setActionBarTitle and
     * setActionBarWeightText instead.
     */
    override fun getScreenTitle(): String? = ""

    /**
     * Tells the base class which view model to create; the viewModel getter relies on this type.
     */
    override fun getViewModelClass(): Class<*> {
        return WeightHistoryViewModel::class.java
    }

    /**
     * Runs each time the page returns to the foreground, for example after the weigh-in or journal
     * screen. It reloads the data and restores the selected date that an earlier weigh-in changed.
     * The reminder check and the action-bar weight only run once an adapter exists, so the first
     * resume before the list is built skips them.
     */
    override fun onResume() {
        super.onResume()

        analytics().trackScreen("my_weight_page")
        refreshPage()
        // Int.MIN_VALUE marks "nothing to restore", so the saved date is applied once and then
        // cleared.
        if (viewModel.previousDateInt != Int.MIN_VALUE) {
            Utils.setSelectedDateInt(viewModel.previousDateInt)
            viewModel.previousDateInt = Int.MIN_VALUE
        }
        if (weightAdapter != null) {
            // The application context is used for the reminder task, so the task holds no
            // reference to this fragment's activity.
            val cxt = context?.applicationContext as Context
            checkReminderPromotion(cxt)
            if (viewModel.account?.weightMeasure != null) {
                viewModel.account?.weightMeasure?.toString(cxt)?.lowercase(Locale.getDefault())
                    ?.let { updateActionBarWeight(it) }
            }
        }
    }

    /**
     * Forwards the intent to the same screen used for weigh-ins. The request code comes from the
     * page_request_code extra, with 65000 when it is absent.
     */
    override fun handleIntent(intent: Intent) {
        launchScreenForResult(GlobalNavigatorKey.SolriLor, intent, intent.getIntExtra("page_request_code", 65000))
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts EndActivity on an empty task, so every activity
     * below it is finished.
     */
    fun goToEndActivity() {
        activity?.apply {
            startActivity(
                Intent().setClass(this, EndActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }

    /**
     * Insets are applied to both the list and the bottom panel. A badge_id argument, for example
     * from a notification, opens its badge dialog once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.let {
            applyWindowInsets(it)
        }
        binding?.bottomLayout?.let {
            applyWindowInsets(it)
        }

        val cameFromNotification = arguments?.getString("badge_id")
        showBadgeDialogWithBadgeId(cameFromNotification)
    }

    /**
     * Returns true when the back press is consumed. When opened from a journal entry, the activity
     * finishes with result code 1. Otherwise back closes an open panel, and returns false when no
     * panel is shown so the host handles it.
     */
    override fun onBackPressed(): Boolean {
        if (arguments?.getBoolean("from_journal_entry") == true) {
            activity?.run { setResult(1, Intent()); finish() }
            return true
        }
        if (!viewModel.isPanelShown) {
            return false
        }
        hidePanel()
        viewModel.isPanelShown = false
        return true
    }

    override fun getActionBarLayoutType() = ActionBarLayoutType.New

    /**
     * New arguments delivered to an existing fragment can also carry a badge id to show.
     */
    override fun onArgumentsReceived(arguments: Bundle) {
        showBadgeDialogWithBadgeId(arguments.getString("badge_id"))
    }

    /**
     * Each rule can veto the prompt, in this order. Without push settings only
     * meetsRatingRequirements decides. Otherwise the prompt is skipped if rating is disabled, if
     * it has been shown more times than the maximum (equal to the maximum still passes), or if too
     * few days have passed since the first launch. It is also skipped within the repeat delay of
     * the last prompt, except on the same day, for example last prompt 100, today 103, delay 7
     * gives 3 < 7 and no prompt, while today 100 passes. Too few launches also skip it. Finally
     * only the statuses None, Ignored and Enjoying go on to meetsRatingRequirements.
     */
    private suspend fun shouldPromptForRating(ctx: Context?): Boolean {
        val psd = viewModel.pushSettings ?: return meetsRatingRequirements()
        if (psd.isRatingEnabled().not()) return false

        if (settingsStore().getRatingViewCount(ctx ?: requireContext()) > psd.getRatingMaxDisplayCount()) return false

        val today = Utils.getTodayDateInt()
        if (today - settingsStore().getFirstLaunchDateInt(ctx ?: requireContext()) < psd.getRatingMinInitialDelayDays()) return false

        val lastPromptDateInt = settingsStore().getRatingLastDateInt(ctx ?: requireContext())
        if (today != lastPromptDateInt && today - lastPromptDateInt < psd.getRatingRepeatDelayDurationDays()) return false

        if (settingsStore().getTotalLaunchCount(ctx ?: requireContext()) < psd.getRatingMinLaunchCount()) return false

        val status = settingsStore().getLastRatingStatus(ctx ?: requireContext())
        return if (status == AppRatingStatus.None || status == AppRatingStatus.Ignored || status == AppRatingStatus.Enjoying)
            meetsRatingRequirements() else false
    }

    /**
     * Shows the support action bar by default; hideActionBar passes false. Nothing happens when
     * there is no AppCompat activity or action bar.
     */
    protected fun setActionBarVisible(status: Boolean = true) {
        val actionBar = getAppCompatActivity()?.supportActionBar
        if (status) {
            actionBar?.show()
        } else {
            actionBar?.hide()
        }
    }

    /**
     * The dialog opens only when nothing is pending, the fragment is added, no dialog with the
     * same tag exists, state is not saved and the id is not empty. Only badges of type weigh_in
     * are shown. The dialog waits until the view lifecycle is RESUMED, so it cannot be shown over
     * a paused screen.
     */
    private fun showBadgeDialogWithBadgeId(cameFromNotification: String?) {
        if (!isBadgeDialogPending && isAdded && parentFragmentManager.findFragmentByTag("MyAchievementsBadgeDialog") == null &&
            !parentFragmentManager.isStateSaved && !cameFromNotification.isNullOrEmpty()
        ) {
            val badge = Badge.findById(cameFromNotification)
            if (badge != null && badge.badgeType == "weigh_in") {
                isBadgeDialogShown = true
                launch {
                    // The outer coroutine is kept so the block can cancel it after the first show.
                    // repeatOnLifecycle would otherwise run the block again on every later resume
                    // and show the dialog again.
                    val badgeScope = this
                    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                        isBadgeDialogPending = true
                        MyAchievementsBadgeDialog(badge).show(parentFragmentManager, "MyAchievementsBadgeDialog")
                        badgeScope.cancel()
                    }
                }
            }
        }
    }

    /**
     * Reached from the "no" answer. It stores NotReallyEnjoying, which makes shouldPromptForRating
     * return false for later checks.
     */
    private suspend fun showFeedbackQuestionBlock(ctx: Context?) {
        if (view == null) {
            return
        }
        showQuestionBlock(QuestionBlock.Feedback)
        saveRatingStatus(ctx, AppRatingStatus.NotReallyEnjoying)
    }

    private fun showPanel() {
        togglePanel(true)
    }

    /**
     * The block is shown on every qualifying visit, but it is counted only once per day. If the
     * last prompt date is today, the status, view count and date are left as they are. Otherwise
     * the status becomes Ignored until the user answers, the view count goes up by one, and today
     * becomes the last prompt date, which feeds the repeat delay check in shouldPromptForRating.
     */
    private suspend fun showGeneralQuestionBlock(ctx: Context?) {
        showQuestionBlock(QuestionBlock.General)
        val lastRatingPromptDateInt = settingsStore().getRatingLastDateInt(ctx ?: requireContext())
        if (lastRatingPromptDateInt == Utils.getTodayDateInt()) return

        saveRatingStatus(ctx, AppRatingStatus.Ignored)
        settingsStore().setRatingViewCount(
            ctx ?: requireContext(),
            settingsStore().getRatingViewCount(ctx ?: requireContext()) + 1
        )
        settingsStore().setRatingLastDateInt(ctx ?: requireContext(), Utils.getTodayDateInt())
    }

    /**
     * With a null context no task is created and nothing runs. The result arrives in
     * workerCallback, which adds or removes the insight row.
     */
    private fun checkReminderPromotion(context: Context?) {
        val checkReminderPromotionRequirement = context?.let {
            CheckReminderPromotionRequirementTask(workerCallback, null, context)
        }
        checkReminderPromotionRequirement?.execute()
    }

    /**
     * With animate, the callout background is shown while the panel hides and hidden while it
     * shows. WeightAnimationListener switches the panel, bottom navigation, log button and action
     * bar at the start of a show or the end of a hide. Without animate, the panel visibility and
     * action bar change at once and the bottom navigation is left untouched.
     */
    private fun togglePanel(status: Boolean, animate: Boolean = true) {
        when (animate) {
            true -> {
                setCalloutBackgroundVisible(!status)
                val parentActivity: Activity? = activity
                val fabLog = parentActivity?.findViewById<View>(WeightIds.fab_log)
                val bnv = parentActivity?.findViewById<BottomNavigationView>(WeightIds.bottom_navigation)
                val animation = AnimationUtils.loadAnimation(
                    activity?.applicationContext,
                    if (status) WeightAnims.panel_show else WeightAnims.panel_hide
                )
                animation.setAnimationListener(WeightAnimationListener(status, this, bnv, fabLog))
                // Clearing any running animation first means a quick open then close starts from a
                // clean state instead of two animations competing on the same view.
                binding?.bottomLayout?.clearAnimation()
                binding?.bottomLayout?.startAnimation(animation)
            }
            false -> {
                binding?.bottomLayout?.visibility = if (status) View.VISIBLE else View.GONE
                if (status) {
                    hideActionBar()
                } else {
                    setActionBarVisible()
                }
            }
        }
    }

    /**
     * Both showProgress and hideProgress go through here and do nothing when the view is gone.
     */
    private fun setProgressVisible(status: Boolean) {
        val view = view ?: return
        val progressBar = view.findViewById<View>(WeightIds.progress_indicator)
        progressBar?.visibility = if (status) View.VISIBLE else View.GONE
    }

    /**
     * At most one of the three blocks is visible at a time; None hides the container and leaves
     * the inner blocks as they were.
     */
    private fun showQuestionBlock(block: QuestionBlock) {
        val view = view ?: return

        val questionBlockContainer = view.findViewById<View>(WeightIds.question_block_container)

        if (QuestionBlock.None == block) {
            questionBlockContainer.visibility = View.GONE
            return
        }

        questionBlockContainer.visibility = View.VISIBLE
        view.findViewById<View>(WeightIds.general_question_block).visibility =
            if (QuestionBlock.General == block) View.VISIBLE else View.GONE
        view.findViewById<View>(WeightIds.feedback_question_block).visibility =
            if (QuestionBlock.Feedback == block) View.VISIBLE else View.GONE
        view.findViewById<View>(WeightIds.rating_question_block).visibility =
            if (QuestionBlock.Rating == block) View.VISIBLE else View.GONE
    }

    /**
     * Reached from the "yes" answer. It stores Enjoying, one of the statuses that still allows a
     * later prompt in shouldPromptForRating.
     */
    private suspend fun showRatingQuestionBlock(ctx: Context?) {
        if (view == null) {
            return
        }
        showQuestionBlock(QuestionBlock.Rating)
        saveRatingStatus(ctx, AppRatingStatus.Enjoying)
    }

    /**
     * Starts the save with resultCallback, whose handlers show the progress indicator, hide it and
     * handle a badge or check-in prompt. The application context is passed to the task; whether a
     * goal weight exists is read from the view model at call time.
     */
    private fun updateWeight(
        weightInKg: Double,
        goalWeightInKg: Double,
        journalEntry: String,
        isStartingWeight: Boolean,
        weighInDate: Int,
        weightType: WeightType
    ) {
        val callback = resultCallback
        val cxt = context?.applicationContext as Context
        val hasGoalWeight = viewModel.hasGoalWeight
        AccountUpdateWeightTask(
            callback, null, cxt, weightInKg, goalWeightInKg, journalEntry,
            isStartingWeight, weighInDate, weightType, hasGoalWeight
        ).execute()
    }

    /**
     * The coroutine is needed because showRatingQuestionBlock writes to the settings store.
     */
    private fun yesButtonClicked(view: View) {
        launch {
            val ctx = view.context
            showRatingQuestionBlock(ctx)
        }
    }

    /**
     * Falls back to the fragment's context when none is passed, which throws if the fragment is
     * detached.
     */
    private suspend fun saveRatingStatus(ctx: Context?, rating: AppRatingStatus) {
        val context = ctx ?: requireContext()
        settingsStore().setAppRatingStatus(context, rating)
    }

    /**
     * INVISIBLE, not GONE, keeps the callout's space in the layout while it is hidden.
     */
    private fun setCalloutBackgroundVisible(haveToBlock: Boolean) {
        val view = view ?: return
        val calloutBackgroundLayout = view.findViewById<View>(WeightIds.callout_background)
        calloutBackgroundLayout.visibility = if (haveToBlock) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Clears the view model flag first, so onBackPressed no longer treats the panel as open.
     */
    private fun onPanelCloseClicked(view: View) {
        viewModel.isPanelShown = false
        hidePanel()
    }

    /**
     * Ends the flow with the NotReallyEnjoying_NoFeedback status, which shouldPromptForRating does
     * not accept for a later prompt.
     */
    private suspend fun noFeedbackClicked(view: View) {
        hideQuestionBlocks()
        saveRatingStatus(view.context, AppRatingStatus.NotReallyEnjoying_NoFeedback)
    }

    /**
     * Opens the feedback form, then hides the blocks and stores the status with the activity as
     * context.
     */
    private suspend fun feedbackClicked(view: View) {
        launchScreen(GlobalNavigatorKey.FeedbackForm, Intent())
        hideQuestionBlocks()
        saveRatingStatus(activity, AppRatingStatus.NotReallyEnjoying_Feedback)
    }

    /**
     * Returns the streak count text, whether the streak is empty, and the reminder text. The count
     * comes from the widget data source, and the freeze count from the settings store is pushed
     * into the shared tracker before the texts are chosen. A count of 0 or less uses the empty
     * texts, 1 uses the one-day text, and for example 5 fills streak_days_format with "5". The
     * reminder prefers the freeze text when a freeze is active and the streak is not empty.
     */
    private suspend fun fetchDataForWeighInStreak(): Triple<String, Boolean, String> {
        val streakCount = WidgetComponentProvider().getWidgetDataSource(requireContext()).getCurrentWeighInStreakCount()
        streakFreezeTracker().setFreezeCount(settingsStore().streakFreezeCount())
        val isStreakFreezeActive = settingsStore().isStreakFreezeActive()
        val streakCountText = if (streakCount <= 0) {
            getString(WeightStrings.streak_empty)
        } else if (streakCount == 1) {
            getString(WeightStrings.streak_one_day)
        } else {
            String.format(getString(CommonStrings.streak_days_format), streakCount.toString())
        }
        val streakReminderText = if (streakCount <= 0) {
            getString(WeightStrings.streak_empty_reminder)
        } else if (isStreakFreezeActive) {
            getString(WeightStrings.streak_freeze_reminder)
        } else {
            getString(WeightStrings.streak_reminder)
        }
        return Triple(streakCountText, streakCount <= 0, streakReminderText)
    }

    /**
     * Stores the serialized account for the journal screen, or an empty Account when none is
     * loaded. The save runs in a coroutine while the screen is started straight away. The result
     * comes back as ACTIVITY_REQUEST_JOURNAL in handleActivityResult.
     */
    private fun goJournalEntry() {
        launch {
            val serializedAccount =
                (viewModel.account ?: Account()).serialize()
            settingsStore().setWeighInAccount(requireContext(), serializedAccount)
        }
        val i = Intent().putExtra(IS_FROM_FIRST_WEIGH_IN_KEY, true)
        launchScreenForResult(GlobalNavigatorKey.JournalEntry, i, ACTIVITY_REQUEST_JOURNAL)
    }

    /**
     * Needs a loaded account and does nothing without one. Any type other than GOAL opens the
     * weigh-in screen. GOAL opens it only for registered, non-guest credentials, and guests or
     * users without credentials are sent to account email registration instead. For example a
     * guest tapping the goal weight lands on registration, while the same guest tapping their
     * current weight gets the weigh-in.
     */
    private fun goWeighIn(weightType: WeightType, weightValue: Double, note: String?) {
        val account = viewModel.account ?: return

        val credentials = viewModel.credentials
        if (credentials != null && !Credentials.isGuest(credentials) || weightType != WeightType.GOAL) {
            val shouldLaunchWeighIn = arguments?.getBoolean("should_launch_weigh_in") == true
            launch {
                // The weigh-in screen reads the account from the store, so it is saved before
                // that screen is started.
                settingsStore().setWeighInAccount(requireContext(), account.serialize())
                val intent = Intent()
                    .putExtra("others_weight_type", weightType.ordinal)
                    .putExtra("others_weight_value", weightValue)
                    .putExtra("others_weight_note", note)
                    .putExtra("should_launch_weigh_in", shouldLaunchWeighIn)
                // 1007 is the request code handleActivityResult reads back to apply the new
                // weight.
                launchScreenForResult(GlobalNavigatorKey.SolriLor, intent, 1007)
            }
            return
        }
        launchScreen(GlobalNavigatorKey.RegistrationAccountEmail, Intent())
    }

    private fun hideActionBar() {
        setActionBarVisible(false)
    }

    /**
     * Hides the whole container through QuestionBlock.None and does nothing when the view is gone.
     */
    private fun hideQuestionBlocks() {
        if (view == null) {
            return
        }
        showQuestionBlock(QuestionBlock.None)
    }

    private fun hidePanel() {
        togglePanel(false)
    }

    /**
     * Computes the header and chart figures from the account and today's entries and stores the
     * current weight in the view model. It then builds the adapter asynchronously. The current
     * weight is the newest of today's entries, or the start weight when there are none. For a
     * losing goal, start 80, current 75, goal 70 gives 5 so far and 5 to go. For a gaining goal,
     * start 60, current 63, goal 70 gives 3 so far and 7 to go.
     */
    private fun initAdapters(ctx: Context, recentEntries: Array<DailyEntry>) {
        val weightChartWeightMeasure: WeightMeasure = viewModel.account?.weightMeasure ?: WeightMeasure.Kg
        val startWeightKg = viewModel.account?.startWeightKg ?: 0.0
        val goalWeightKg = viewModel.account?.goalWeightKg ?: 0.0
        val userEntryCount: Int = viewModel.account?.weightRecords?.size ?: 0
        // A copy of the account's records for the chart. A missing record becomes an empty
        // WeightEntry so the array size always matches the record count.
        val weightEntries = Array<DailyEntry>(userEntryCount) {
            viewModel.account?.weightRecords?.get(it) ?: WeightEntry()
        }
        viewModel.currentWeightKg = if (recentEntries.isEmpty()) startWeightKg else recentEntries[0].amount
        val weightMeasure: String = weightChartWeightMeasure.toString(ctx).lowercase(Locale.getDefault())
        // Int.MIN_VALUE means there are no entries, and the header then hides its "last weigh-in"
        // line. Otherwise it is the gap from today to the newest entry's dateInt, 0 meaning today.
        var diffDays = Int.MIN_VALUE
        if (recentEntries.isNotEmpty()) {
            diffDays = Utils.getTodayDateInt() - recentEntries[0].dateInt
        }
        var differenceSoFar = startWeightKg - viewModel.currentWeightKg
        var stillToGo = viewModel.currentWeightKg - goalWeightKg
        val isGainingGoal = goalWeightKg > startWeightKg
        if (isGainingGoal) {
            differenceSoFar = viewModel.currentWeightKg - startWeightKg
            stillToGo = goalWeightKg - viewModel.currentWeightKg
        }

        // A newer build replaces one still waiting for its streak data, whose figures are older.
        adapterBuild?.cancel()
        // Chart and streak data are built here before the adapter exists. Both figures are turned
        // into the user's unit and rounded to one decimal, for example "5.0 kg". The adapter gets
        // viewModel.translatedRecords itself, not a copy, so its inserts and removals change the
        // view model's list.
        adapterBuild = launch {
            val weightChart = WeightChartFactory.create(
                ctx, weightEntries, startWeightKg, goalWeightKg, weightChartWeightMeasure
            )
            val (streakCountText, isStreakEmpty, streakReminderText) = fetchDataForWeighInStreak()
            val differenceSoFarText =
                "${Utils.roundTo(Weight.amountFor(differenceSoFar, weightChartWeightMeasure), 1)} $weightMeasure"
            val stillToGoText =
                "${Utils.roundTo(Weight.amountFor(stillToGo, weightChartWeightMeasure), 1)} $weightMeasure"
            weightAdapter = WeightItemAdapter(
                ctx, viewModel.translatedRecords, weightChartWeightMeasure, weightChart,
                differenceSoFarText, stillToGoText, viewModel.currentWeightKg, weightMeasure,
                startWeightKg, goalWeightKg, diffDays, viewModel.headerScrollFraction,
                streakCountText, !isStreakEmpty, streakReminderText, lifecycleScope
            ).apply { setHasStableIds(true) }
            // The adapter exists only once the chart and streak data are built inside this
            // coroutine, so it is attached here (stable ids can only be set before that).
            binding?.recyclerView?.adapter = weightAdapter
        }
    }

    /**
     * Applies the usage rules for a rating prompt, reading index 0 as the newest entry and the
     * last index as the oldest. It needs at least two entries, the newest dated today and lighter
     * than the one before it. The span between oldest and newest must reach the minimum history
     * days, and today's plus yesterday's journal entries must reach the minimum food count.
     * Missing push settings make both minimums 0. For example entries on days 130 and 100 with a
     * minimum of 30 pass the span check.
     */
    private fun meetsRatingRequirements(): Boolean {
        val weightEntries = viewModel.account?.weightRecords ?: ArrayList()
        val len = weightEntries.size
        if (len < 2) return false

        val newestEntry = weightEntries[0]
        val newestEntryIsForToday = newestEntry.dateInt == Utils.getTodayDateInt()
        if (!newestEntryIsForToday) return false

        if (newestEntry.weightKg >= weightEntries[1].weightKg) return false

        val weightEntriesAmongRange =
            newestEntry.dateInt - weightEntries[len - 1].dateInt

        val meetsRequiredNumberOfEntries =
            weightEntriesAmongRange >= (viewModel.pushSettings?.getRatingMinWeightHistoryDays() ?: 0)
        if (meetsRequiredNumberOfEntries.not()) return false

        val loggedJournalEntriesCount =
            (viewModel.todayJournalDay?.entries2?.size ?: 0) + (viewModel.yesterdayJournalDay?.entries2?.size ?: 0)

        return loggedJournalEntriesCount >= (viewModel.pushSettings?.getRatingMinFoodsInLastTwoDays() ?: 0)
    }

    /**
     * The coroutine is needed because showFeedbackQuestionBlock writes to the settings store.
     */
    private fun noButtonClicked(view: View) {
        launch {
            val ctx = view.context
            showFeedbackQuestionBlock(ctx)
        }
    }

    /**
     * Rebuilds the flat row list in the view model. It has four fixed rows first (header, chart,
     * empty, spacer), then the entries grouped by entryId, then one dummy row. Each new entryId
     * opens a date title row whose tag is that id. The last entry of every group except the final
     * one is TYPE_LAST_ITEM, all others TYPE_ITEM. For entryIds [A, A, B] the rows are title A,
     * item, last item, title B, item, dummy. Returns today's entries for initAdapters.
     */
    private fun buildTranslatedRecords(): Array<DailyEntry> {
        viewModel.translatedRecords = ArrayList()
        viewModel.translatedRecords.add(MealPlanDateSlot(null, TYPE_HEADER, TYPE_HEADER))
        viewModel.translatedRecords.add(MealPlanDateSlot(null, TYPE_CHART, TYPE_CHART))
        val todaysDate = Utils.getTodayDateInt()
        val todaysEntries: Array<DailyEntry> =
            viewModel.account?.getWeightRecordsUpTo(todaysDate) ?: arrayOf()
        viewModel.translatedRecords.add(MealPlanDateSlot(null, TYPE_EMPTY, TYPE_EMPTY))
        viewModel.translatedRecords.add(MealPlanDateSlot(null, TYPE_SPACER, TYPE_SPACER))
        var lastYear = Int.MIN_VALUE
        var i = 0
        while (i < todaysEntries.size) {
            val dailyEntry = todaysEntries[i]
            val year = dailyEntry.entryId
            if (lastYear == Int.MIN_VALUE || lastYear != year) {
                viewModel.translatedRecords.add(MealPlanDateSlot(null, year, TYPE_DATE_TITLE))
                lastYear = year
            }
            i++
            if (i < todaysEntries.size) {
                val nextYear = todaysEntries[i].entryId
                if (lastYear != Int.MIN_VALUE && lastYear != nextYear) {
                    viewModel.translatedRecords.add(MealPlanDateSlot(dailyEntry, 0, TYPE_LAST_ITEM))
                    continue
                }
            }
            viewModel.translatedRecords.add(MealPlanDateSlot(dailyEntry, 0, TYPE_ITEM))
        }
        viewModel.translatedRecords.add(MealPlanDateSlot(null, TYPE_DUMMY, TYPE_DUMMY))
        return todaysEntries
    }

    /**
     * Ends the flow with Enjoying_NoRating, which is not one of the statuses that allow a later
     * prompt.
     */
    private suspend fun noRatingClicked(view: View) {
        hideQuestionBlocks()
        saveRatingStatus(view.context, AppRatingStatus.Enjoying_NoRating)
    }

    /**
     * Opens the store listing for this package through the market scheme. Any exception, such as
     * having no app that handles that URI, is ignored. The blocks are hidden and Enjoying_Rating
     * is stored even when the store could not be opened.
     */
    private suspend fun rateNowClicked() {
        val ctx = activity
        try {
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("market://details?id=" + ctx?.packageName)
                )
            )
        } catch (_: Exception) {
        }

        hideQuestionBlocks()
        saveRatingStatus(ctx, AppRatingStatus.Enjoying_Rating)
    }

    /**
     * Shows the current weight, in the user's unit and rounded to one decimal, in the action bar.
     * Both calls below write to the same title view, so the weight text and the alpha equal to
     * headerScrollFraction are what remain. For a fraction of 0.5 and 72.44 kg that reads "72.4
     * kg" at half opacity.
     */
    private fun updateActionBarWeight(weightMeasureString: String) {
        val weightMeasure = viewModel.account?.weightMeasure ?: WeightMeasure.Kg
        val currentWeight =
            Utils.roundTo(Weight.amountFor(viewModel.currentWeightKg, weightMeasure), 1).toString()
        setActionBarTitle(getString(WeightStrings.screen_title), 1f - viewModel.headerScrollFraction)
        setActionBarWeightText("$currentWeight $weightMeasureString", viewModel.headerScrollFraction)
    }

    /**
     * reloadData is asked first, then the page is rebuilt only with what the view model already
     * holds. Any exception while rebuilding is logged and the page stays as it was.
     */
    private fun reloadWeightData() {
        try {
            viewModel.reloadData()
            // Rebuilds only when all five view-model values are loaded. Failures are logged.
            if (viewModel.account != null && viewModel.credentials != null && viewModel.pushSettings != null &&
                viewModel.todayJournalDay != null && viewModel.yesterdayJournalDay != null
            ) {
                setupViews()
                notifyActivityFragmentVisible()
            }
        } catch (e: Exception) {
            Logger.logException(LOG_TAG, e)
        }
    }

    /**
     * An empty or null text keeps the current text; the alpha is applied whenever the custom view
     * and its title exist.
     */
    private fun setActionBarWeightText(valueOfExtraDescriptionTextView: String, containerAlphaValue: Float) {
        val customView = getAppCompatActivity()?.supportActionBar?.customView
        var tempView: TextView? = null
        if (customView != null) {
            tempView = customView.findViewById<View>(WeightIds.action_bar_title) as TextView
        }
        if (customView != null && tempView != null) {
            if (!TextUtils.isEmpty(valueOfExtraDescriptionTextView)) {
                tempView.text = valueOfExtraDescriptionTextView
            }
            tempView.alpha = containerAlphaValue
        }
    }

    /**
     * Same lookup as setActionBarWeightText; a null or empty value only changes the alpha, which
     * onDestroyView uses to reset the fade.
     */
    private fun setActionBarTitle(value: String?, containerAlphaValue: Float) {
        val customView = getAppCompatActivity()?.supportActionBar?.customView
        var tempView: TextView? = null
        if (customView != null) {
            tempView = customView.findViewById<View>(WeightIds.action_bar_title) as TextView
        }
        if (customView != null && tempView != null) {
            if (!TextUtils.isEmpty(value)) {
                tempView.text = value
            }
            tempView.alpha = containerAlphaValue
        }
    }

    /**
     * Fills the ten text lines of the landscape layout with the first ten weight records, blanking
     * any lines beyond the record count. Each line reads day, month (both in GMT), then the weight
     * in the account's unit rounded to one decimal, for example "5 March  72.4 kg". A record
     * without a date shows the current date.
     */
    private fun setupLandscapeView() {
        val ctx = requireContext()

        val linesToFill = ArrayList<TextView>()

        binding?.let {
            linesToFill.add(it.textView1)
            linesToFill.add(it.textView2)
            linesToFill.add(it.textView3)
            linesToFill.add(it.textView4)
            linesToFill.add(it.textView5)
            linesToFill.add(it.textView6)
            linesToFill.add(it.textView7)
            linesToFill.add(it.textView8)
            linesToFill.add(it.textView9)
            linesToFill.add(it.textView10)
        }

        val account = viewModel.account
        if (account != null) {
            val size = account.weightRecords?.size ?: 0
            // Copied up front, with an empty WeightEntry for any missing record, so the coroutine
            // works on a fixed snapshot.
            val weightEntries = Array<DailyEntry>(size) {
                account.weightRecords?.get(it) ?: WeightEntry()
            }
            launch {
                val measure = account.weightMeasure
                linesToFill.forEachIndexed { index, line ->
                    val entry = weightEntries.getOrNull(index)
                    if (entry == null) {
                        line.text = ""
                    } else {
                        val date = entry.entryDate ?: Date()
                        line.text = "${dayOfMonthText(date)} ${monthText(date)}  " +
                            "${Utils.roundTo(Weight.amountFor(entry.amount, measure), 1)} ${measure.toString(ctx)}"
                    }
                }
            }
        }
    }

    /**
     * The rating, feedback and no-thanks handlers are suspend functions, so each click starts a
     * coroutine. The yes and no buttons start their own coroutine inside the helper. Views that
     * are missing from the layout are simply skipped.
     */
    private fun setupListeners() {
        view?.findViewById<View>(WeightIds.rate_now_button)
            ?.setOnClickListener {
                launch {
                    rateNowClicked()
                }
            }

        view?.findViewById<View>(WeightIds.rate_no_thanks_button)
            ?.setOnClickListener {
                launch {
                    noRatingClicked(it)
                }
            }

        view?.findViewById<View>(WeightIds.send_feedback_button)
            ?.setOnClickListener {
                launch {
                    feedbackClicked(it)
                }
            }

        view?.findViewById<View>(WeightIds.no_feedback_button)
            ?.setOnClickListener {
                launch {
                    noFeedbackClicked(it)
                }
            }

        view?.findViewById<View>(WeightIds.question_yes_button)
            ?.setOnClickListener {
                yesButtonClicked(it)
            }

        view?.findViewById<View>(WeightIds.question_no_button)
            ?.setOnClickListener {
                noButtonClicked(it)
            }

        // The image view in the binding closes the bottom panel and clears the panel flag.
        binding?.imageView
            ?.setOnClickListener {
                onPanelCloseClicked(it)
            }
    }

    // Fades the header parts and updates the action bar while the list scrolls
    private fun setupScrollListener() {
        // The previous listener is removed first, so each setupViews call leaves exactly one
        // active scroll listener.
        scrollListener?.let { binding?.recyclerView?.removeOnScrollListener(it) }
        binding?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)

                // The whole calculation runs inside try, so a missing row or view during layout
                // only logs an error and this scroll frame is skipped.
                val llm = rv.layoutManager as? LinearLayoutManager
                try {
                    val adapter = weightAdapter ?: return
                    // A probe row with a null date matches the first header row by type alone.
                    val headerIndex = adapter.indexOf(MealPlanDateSlot(null, TYPE_HEADER, TYPE_HEADER))
                    val cxt = rv.context
                    val headerView = llm?.findViewByPosition(headerIndex) ?: return
                    // Reset on every scroll pass and set again below only while the header is
                    // scrolled past the weight block. Otherwise updateActionBarWeight would use a
                    // stale fraction.
                    viewModel.headerScrollFraction = 0f
                    // Resolves the header_background theme attribute to a drawable in the current
                    // theme, so light and dark themes give different backgrounds.
                    val outValue = TypedValue()
                    val attrs = intArrayOf(WeightAttrs.header_background)
                    cxt.theme.resolveAttribute(attrs[0], outValue, true)
                    val a = cxt.obtainStyledAttributes(outValue.data, attrs)
                    var headerTop = 0
                    val headerBackground = a.getDrawable(0)
                    a.recycle()
                    // A background marked pending is applied on the next scroll pass and then
                    // cleared, so it is set only once.
                    if (viewModel.isHeaderBackgroundPending) {
                        binding?.headerView?.background = headerBackground
                        viewModel.isHeaderBackgroundPending = false
                    }
                    val currentAdapter = weightAdapter ?: return
                    val chartRow = llm.findViewByPosition(
                        currentAdapter.indexOf(MealPlanDateSlot(null, TYPE_CHART, TYPE_CHART))
                    )
                    val chartContent = chartRow?.findViewById<View>(WeightIds.chart_row_content)
                    // The first scroll after the chart appears marks the chart as shown and the
                    // header background as pending. The background is then applied on the
                    // following pass.
                    if (viewModel.isChartShown.not()) {
                        viewModel.isHeaderBackgroundPending = true
                        viewModel.isChartShown = true
                    }
                    chartContent?.visibility = View.VISIBLE

                    val top = headerView.top
                    // A positive top, meaning the header is pushed down, is treated as 0, so
                    // fading only starts once the header moves up past the top.
                    if (top <= 0) {
                        headerTop = top
                    }
                    val absHeaderViewTop = abs(headerTop)
                    val textHolder = headerView.findViewById<View>(WeightIds.current_weight_text_holder)
                    if (textHolder != null) {
                        // Fades the text holder over its own height minus 20 px once the scroll
                        // passes its top. For example height 120, holder top 100 and scroll 150
                        // gives an offset of 50 over 100, so alpha 0.5. Below the holder top it
                        // stays fully opaque.
                        val fadeHeight = textHolder.height - 20
                        val textHolderTop = textHolder.top
                        if (Logger.isEnabled()) {
                            Logger.debug(
                                LOG_TAG,
                                "DA is inspecting weight animation, absHeaderViewTop: $absHeaderViewTop, currentWeightTextHolderTop: $textHolderTop"
                            )
                        }
                        if (absHeaderViewTop >= textHolderTop) {
                            val offset = (absHeaderViewTop - textHolderTop).toFloat()
                            textHolder.alpha = 1.0f - offset.coerceAtLeast(0f) / fadeHeight
                        } else {
                            textHolder.alpha = 1.0f
                        }
                    }
                    val parentHolder = headerView.findViewById<View>(WeightIds.current_weight_parent_holder)
                    // The fade of the current weight starts CHART_TOP_OFFSET px below its parent
                    // holder's top and runs over the holder height minus 60. For example parent
                    // top 60 and holder height 160 start the fade at 100 and run it over 100 px. A
                    // scroll of 150 then gives a fraction of 0.5, alpha 0.5, and shows the weight
                    // in the action bar.
                    val parentHolderTop = parentHolder.top + CHART_TOP_OFFSET
                    val currentWeightHolder = headerView.findViewById<View>(WeightIds.current_weight_holder)
                    val fadeDistance = currentWeightHolder.height - 60
                    if (Logger.isEnabled()) {
                        Logger.debug(
                            LOG_TAG,
                            "DA is inspecting weight animation, absHeaderViewTop: $absHeaderViewTop, currentWeightParentHolderViewTop: $parentHolderTop"
                        )
                    }
                    // Past the threshold the fraction drives both the header fade and the action
                    // bar weight. Before it the plain screen title is restored at full opacity.
                    if (absHeaderViewTop >= parentHolderTop) {
                        val offset = (absHeaderViewTop - parentHolderTop).toFloat().coerceAtLeast(0f)
                        viewModel.headerScrollFraction = offset / fadeDistance
                        currentWeightHolder.alpha = 1.0f - viewModel.headerScrollFraction
                        updateActionBarWeight(
                            viewModel.account?.weightMeasure?.toString(requireContext())
                                ?: WeightMeasure.Kg.toString(requireContext())
                        )
                    } else {
                        currentWeightHolder.alpha = 1.0f
                        setActionBarTitle(getString(WeightStrings.screen_title), 1.0f)
                    }
                    val parentHolderHeight = parentHolder.height
                    val lastWeighIn = headerView.findViewById<View>(WeightIds.last_weigh_in_text)
                    if (absHeaderViewTop >= parentHolderTop) {
                        // The last weigh-in line fades over the full height of the parent holder,
                        // starting at the same threshold as the current weight.
                        lastWeighIn.alpha = 1.0f - (absHeaderViewTop - parentHolderTop).toFloat() / parentHolderHeight
                    } else {
                        lastWeighIn.alpha = 1.0f
                    }
                    // The whole header content fades by how much of the header is still visible,
                    // minus 50 px. For example a height of 250 and a top of -50 give 150/200, so
                    // alpha 0.75, clamped to between 0 and 1.
                    val rowHeight = (headerView.height - 50).toFloat()
                    val visibleFraction = (headerTop + rowHeight) / rowHeight
                    headerView.findViewById<View>(WeightIds.header_content).alpha = visibleFraction.coerceIn(0f, 1f)
                } catch (ex: Exception) {
                    Log.e(LOG_TAG, "DA is inspecting exception: ${ex.message}")
                }
            }
        }.also { scrollListener = it })
    }

    // Shows or hides the bottom panel together with the bottom navigation and the log button
    private class WeightAnimationListener(
        private val show: Boolean,
        private val fragment: WeightHistoryFragment,
        private val bottomNavigation: BottomNavigationView?,
        private val fabLog: View?
    ) : Animation.AnimationListener {

        /**
         * On show, the panel becomes visible when the animation starts and the bottom navigation,
         * log button and action bar go away at once.
         */
        override fun onAnimationStart(animation: Animation) {
            if (show) {
                fragment.binding?.bottomLayout?.visibility = View.VISIBLE
                bottomNavigation?.visibility = View.GONE
                fabLog?.visibility = View.GONE
                fragment.hideActionBar()
            }
        }

        /**
         * On hide, the panel is removed only when the animation ends, so the slide-out stays
         * visible, and only then do the bottom navigation, log button and action bar come back.
         */
        override fun onAnimationEnd(animation: Animation) {
            if (!show) {
                fragment.binding?.bottomLayout?.visibility = View.GONE
                bottomNavigation?.visibility = View.VISIBLE
                fabLog?.visibility = View.VISIBLE
                fragment.setActionBarVisible()
            }
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }

    /**
     * Holds the empty and spacer rows; onBindViewHolder returns early for them.
     */
    private inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Hosts the Compose insight card inside a RecyclerView row. The composition is disposed when
     * the view tree's lifecycle is destroyed. The action opens reminders, and the close handler
     * removes the row (see onCreateViewHolder).
     */
    inner class InsightViewHolder(
        private val holderView: View,
        val onActionClick: () -> Unit,
        val onCloseClick: (MealPlanDateSlot) -> Unit
    ) : RecyclerView.ViewHolder(holderView) {

        /**
         * Set in onBindViewHolder and read by the card's composition.
         */
        var record: MealPlanDateSlot? = null

        private val composeView: ComposeView = holderView.findViewById<View>(WeightIds.insight_compose_view) as ComposeView

        init {
            composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            composeView.setContent {
                ThemedContent {
                    WeighInInsightCard(record, onActionClick, onCloseClick)
                }
            }
        }
    }

    private inner class SpacerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holds the views of the chart and streak row. The adapter fills them in onBindViewHolder;
     * only the expand button's listener is set here.
     */
    inner class ChartViewHolder(chartRowViewHolder: View) : RecyclerView.ViewHolder(chartRowViewHolder) {
        val chartContainer: FrameLayout =
            chartRowViewHolder.findViewById<View>(WeightIds.chart_container) as FrameLayout
        private val expandButton = chartRowViewHolder.findViewById<View>(WeightIds.chart_expand_button)
        val differenceSoFarText: TextView =
            chartRowViewHolder.findViewById<View>(WeightIds.difference_so_far_text) as TextView
        val stillToGoText: TextView =
            chartRowViewHolder.findViewById<View>(WeightIds.still_to_go_text) as TextView
        val streakIcon: ImageView = chartRowViewHolder.findViewById<View>(WeightIds.streak_icon) as ImageView
        val streakCountText: TextView =
            chartRowViewHolder.findViewById<View>(WeightIds.streak_count_text) as TextView
        val streakInfoButton: View = chartRowViewHolder.findViewById<View>(WeightIds.streak_info_button) as View
        val streakReminderText: TextView =
            chartRowViewHolder.findViewById<View>(WeightIds.streak_reminder_text) as TextView
        val streakFlameAnimation: RiveAnimationView =
            chartRowViewHolder.findViewById<View>(WeightIds.streak_flame_animation) as RiveAnimationView
        val streakRow = chartRowViewHolder.findViewById<View>(WeightIds.streak_row)

        init {
            setupListeners()
        }

        private fun setupListeners() {
            // The panel flag is set before showing, so onBackPressed will close the panel instead
            // of leaving the screen.
            expandButton.setOnClickListener {
                viewModel.isPanelShown = true
                showPanel()
            }
        }
    }

    /**
     * The title text is the group's entryId, taken from the row's tag.
     */
    private inner class DateTitleViewHolder(dateTitleRowViewHolder: View) :
        RecyclerView.ViewHolder(dateTitleRowViewHolder) {
        val titleText: TextView = dateTitleRowViewHolder.findViewById<View>(WeightIds.date_title_text) as TextView
    }

    /**
     * The dummy row's height is set in onBindViewHolder to pad short lists.
     */
    private inner class DummyViewHolder(dummyRowViewHolder: View) : RecyclerView.ViewHolder(dummyRowViewHolder) {
        val dummyRow: RelativeLayout = dummyRowViewHolder.findViewById<View>(WeightIds.dummy_row) as RelativeLayout
    }

    /**
     * Holds the header row's views. The current weight holder doubles as the current weight button
     * and is also the view the scroll listener fades.
     */
    inner class HeaderViewHolder(headerRowViewHolder: View) : RecyclerView.ViewHolder(headerRowViewHolder) {
        val headerCurrentWeight: TextView =
            headerRowViewHolder.findViewById<View>(WeightIds.header_current_weight) as TextView
        val currentWeightMeasurement: TextView =
            headerRowViewHolder.findViewById<View>(WeightIds.current_weight_measurement) as TextView
        val lastWeighInText: TextView =
            headerRowViewHolder.findViewById<View>(WeightIds.last_weigh_in_text) as TextView
        val firstStatLabel: TextView =
            headerRowViewHolder.findViewById<View>(WeightIds.first_stat_label) as TextView
        val secondStatLabel: TextView =
            headerRowViewHolder.findViewById<View>(WeightIds.second_stat_label) as TextView
        val firstStatValue: TextView =
            headerRowViewHolder.findViewById<View>(WeightIds.first_stat_value) as TextView
        val firstStatUnit: TextView =
            headerRowViewHolder.findViewById<View>(WeightIds.first_stat_unit) as TextView
        val secondStatValue: TextView =
            headerRowViewHolder.findViewById<View>(WeightIds.second_stat_value) as TextView
        val secondStatUnit: TextView =
            headerRowViewHolder.findViewById<View>(WeightIds.second_stat_unit) as TextView
        var currentWeightButton = headerRowViewHolder.findViewById<View>(WeightIds.current_weight_holder)
            private set
        var startWeightButton = headerRowViewHolder.findViewById<View>(WeightIds.start_weight_button)
            private set
        var goalWeightButton = headerRowViewHolder.findViewById<View>(WeightIds.goal_weight_button)
            private set
    }

    /**
     * Binds the flat row list, using each row's count as its view type, and keeps the figures
     * computed in initAdapters. Its records list is the view model's translatedRecords, so
     * insertRecord and removeRecord change that shared list. Stable ids are enabled by
     * initAdapters.
     */
    inner class WeightItemAdapter(
        localCtx: Context,
        translatedWeightRecords: MutableList<MealPlanDateSlot>,
        weightMeasure: WeightMeasure,
        weightChart: GraphicalView,
        differenceSoFarText: String,
        stillToGoText: String,
        currentWeightKg: Double,
        currentWeightMeasurementText: String,
        startWeightKg: Double,
        goalWeightKg: Double,
        daysSinceLastWeighIn: Int,
        weightProgress: Float,
        streakCountText: String,
        isStreakActive: Boolean,
        streakReminderText: String,
        coroutineScope: CoroutineScope
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * True only during showFlameAnimation; the chart row then shows the flame animation
         * instead of the static streak icon.
         */
        private var isFlameAnimationVisible = false

        var localContext: Context = localCtx
            private set

        var weightMeasure: WeightMeasure = weightMeasure
            private set

        private var weightChart = weightChart

        private var differenceSoFarText = differenceSoFarText

        private var stillToGoText = stillToGoText

        var currentWeightKg = currentWeightKg
            private set

        private var currentWeightMeasurementText = currentWeightMeasurementText

        var startWeightKg = startWeightKg
            private set

        var goalWeightKg = goalWeightKg
            private set

        private var daysSinceLastWeighIn = daysSinceLastWeighIn

        private var weightProgress = weightProgress

        private var streakCountText = streakCountText

        private var isStreakActive = isStreakActive

        private var streakReminderText = streakReminderText

        private val coroutineScope = coroutineScope

        private var records: MutableList<MealPlanDateSlot> = translatedWeightRecords

        /**
         * Dispatches on the row type: header, chart, spacer, date title and dummy rows return
         * early, and entry rows (TYPE_ITEM or TYPE_LAST_ITEM) continue to the shared date, weight,
         * trend and note binding below.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val translatedRecord = records[position]
            val type = translatedRecord.count
            if (TYPE_INSIGHT == type) {
                (holder as InsightViewHolder).record = translatedRecord
                return
            }
            if (TYPE_HEADER == type) {
                val headerHolder = holder as HeaderViewHolder
                // The weight texts are set in coroutines launched in the fragment's scope, so they
                // can appear a moment after the rest of the row.
                this@WeightHistoryFragment.launch {
                    headerHolder.headerCurrentWeight.text =
                        Utils.roundTo(Weight.amountFor(currentWeightKg, weightMeasure), 1).toString()
                }
                headerHolder.currentWeightMeasurement.text = currentWeightMeasurementText
                val lastWeighInView = headerHolder.lastWeighInText
                // Int.MIN_VALUE means no weigh-ins, so the line is kept invisible but keeps its
                // space.
                lastWeighInView.visibility = if (daysSinceLastWeighIn == Int.MIN_VALUE) View.INVISIBLE else View.VISIBLE
                var daysText = String.format(
                    localContext.getString(WeightStrings.days_ago_format),
                    daysSinceLastWeighIn.toString()
                )
                // 0 and 1 days use the words for today and yesterday; any other value keeps the
                // formatted count, for example 4 fills days_ago_format with "4".
                if (daysSinceLastWeighIn == 0) {
                    daysText = getString(WeightStrings.today)
                } else if (daysSinceLastWeighIn == 1) {
                    daysText = getString(WeightStrings.yesterday)
                }
                lastWeighInView.text = String.format(getString(WeightStrings.last_weigh_in_format), daysText)
                this@WeightHistoryFragment.launch {
                    headerHolder.firstStatValue.text =
                        Utils.roundTo(Weight.amountFor(startWeightKg, weightMeasure), 1).toString()
                }
                headerHolder.firstStatLabel.text = getString(WeightStrings.first_stat_label) + ":"
                headerHolder.secondStatLabel.text = getString(WeightStrings.second_stat_label) + ":"
                this@WeightHistoryFragment.launch {
                    headerHolder.secondStatValue.text =
                        Utils.roundTo(Weight.amountFor(goalWeightKg, weightMeasure), 1).toString()
                }
                val measureText = weightMeasure.toString(localContext)
                headerHolder.firstStatUnit.text = measureText.lowercase(Locale.getDefault())
                headerHolder.secondStatUnit.text = measureText.lowercase(Locale.getDefault())
                headerHolder.currentWeightButton.setOnClickListener {
                    // Taps are ignored while the list holds three rows or fewer. Otherwise the
                    // selected date moves to today, the old one is saved for onResume, and a new
                    // weigh-in opens.
                    if (records.size <= 3) {
                        return@setOnClickListener
                    }
                    viewModel.previousDateInt = Utils.getSelectedDateInt()
                    Utils.setSelectedDateInt(Utils.getTodayDateInt())
                    goWeighIn(WeightType.NEW, currentWeightKg, null)
                }
                // Registered, non-guest users edit their start weight on the date of the oldest
                // listed entry. The last row is used, or the one before it when the last is the
                // dummy row, so a list ending [entry dated D, dummy] selects D. Guests or users
                // without credentials go to registration.
                headerHolder.startWeightButton.setOnClickListener {
                    val credentials = viewModel.credentials
                    if (credentials != null && !Credentials.isGuest(credentials)) {
                        if (records.size <= 2) {
                            return@setOnClickListener
                        }
                        viewModel.previousDateInt = Utils.getSelectedDateInt()
                        val size = records.size
                        var lastRecord: MealPlanDateSlot? = records[size - 1]
                        if (lastRecord != null && TYPE_DUMMY == lastRecord.count) {
                            lastRecord = records[size - 2]
                        }
                        lastRecord?.date?.let {
                            Utils.setSelectedDateInt(it.dateInt)
                        }
                        goWeighIn(WeightType.START, startWeightKg, null)
                        return@setOnClickListener
                    }
                    launchScreen(GlobalNavigatorKey.RegistrationAccountEmail, Intent())
                }
                // Guests and users without credentials are redirected to registration inside
                // goWeighIn, because the type is GOAL.
                headerHolder.goalWeightButton.setOnClickListener {
                    goWeighIn(WeightType.GOAL, goalWeightKg, null)
                }
                return
            }
            if (TYPE_CHART == type) {
                val chartHolder = holder as ChartViewHolder
                this@WeightHistoryFragment.launch {
                    chartHolder.streakFlameAnimation.play()
                }
                chartHolder.differenceSoFarText.text = differenceSoFarText
                chartHolder.stillToGoText.text = stillToGoText
                // The flame animation and the static icon are mutually exclusive, switched by
                // isFlameAnimationVisible.
                chartHolder.streakFlameAnimation.visibility = if (isFlameAnimationVisible) View.VISIBLE else View.GONE
                chartHolder.streakIcon.visibility = if (isFlameAnimationVisible) View.GONE else View.VISIBLE
                chartHolder.streakCountText.text = streakCountText
                chartHolder.streakReminderText.text = streakReminderText
                // The old filter is cleared first, then the icon is tinted with the active or
                // inactive streak colour, so a recycled holder never keeps the previous tint.
                chartHolder.streakIcon.clearColorFilter()
                if (isStreakActive) {
                    chartHolder.streakIcon.setColorFilter(
                        ContextCompat.getColor(chartHolder.streakIcon.context, WeightColors.streak_active),
                        PorterDuff.Mode.SRC_IN
                    )
                } else {
                    chartHolder.streakIcon.setColorFilter(
                        ContextCompat.getColor(chartHolder.streakIcon.context, WeightColors.streak_inactive),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                val chartContainer = chartHolder.chartContainer
                // A view can have only one parent, so the shared chart view is detached from
                // whichever container held it before being added here. Otherwise addView would
                // throw.
                chartContainer.removeAllViews()
                (weightChart.parent as? ViewGroup)?.removeAllViews()
                chartContainer.addView(weightChart)
                chartHolder.streakInfoButton.setOnClickListener {
                    // The tag check stops a second bottom sheet from opening on repeated taps.
                    if (parentFragmentManager.findFragmentByTag("gamificationInfoBottomSheetDialog") == null) {
                        this@WeightHistoryFragment.launch {
                            analytics().logEvent("my_weight")
                        }
                        val sheet = GamificationInfoBottomSheet.newInstance()
                        sheet.arguments = bundleOf("should_show_all_badges" to true, "origin" to "my_weight")
                        sheet.show(parentFragmentManager, "gamificationInfoBottomSheetDialog")
                    }
                }
                return
            }
            if (TYPE_EMPTY == type || TYPE_SPACER == type) {
                return
            }
            if (TYPE_DATE_TITLE == type) {
                (holder as DateTitleViewHolder).titleText.text = translatedRecord.tag.toString()
                return
            }
            if (TYPE_DUMMY == type) {
                val rl = (holder as DummyViewHolder).dummyRow
                val params = rl.layoutParams as RelativeLayout.LayoutParams
                // Lists of seven rows or fewer get a 500 px dummy row at the end, so the header
                // can still scroll up; longer lists collapse it to 0. Five fixed rows, one title
                // and one entry make exactly seven.
                params.height = if (records.size <= 7) 500 else 0
                rl.layoutParams = params
                return
            }
            // Only one of these two holders is set, by row type. The ?: chains below pick
            // whichever exists.
            var itemHolder: ItemViewHolder? = null
            var lastItemHolder: LastItemViewHolder? = null
            if (TYPE_ITEM == type) {
                itemHolder = holder as ItemViewHolder
                itemHolder.bind(records[position])
            } else if (TYPE_LAST_ITEM == type) {
                lastItemHolder = holder as LastItemViewHolder
                lastItemHolder.bind(records[position])
            }
            val sb = SpannableStringBuilder()
            val weightRecord = translatedRecord.date
            val calendar = weightRecord?.entryDate ?: Date()
            // Single-digit days get a leading zero, so day 5 renders as "05 March".
            val day = dayOfMonthText(calendar)
            if (day.toInt() - 10 < 0) {
                sb.append("0")
            }
            sb.append(day)
            sb.append(" ")
            sb.append(monthText(calendar))
            val dateView = itemHolder?.dateText ?: lastItemHolder?.dateText
            dateView?.text = sb

            val weightKg = weightRecord?.amount ?: 0.0
            val weightView = itemHolder?.weightText ?: lastItemHolder?.weightText
            // A weight of 0 or a missing entry leaves the weight text empty; otherwise it shows
            // one decimal and the lowercased unit, filled in a coroutine.
            if (weightKg > 0.0) {
                val weightBuilder = SpannableStringBuilder()
                this@WeightHistoryFragment.launch {
                    weightBuilder.append(Utils.roundTo(Weight.amountFor(weightKg, weightMeasure), 1).toString())
                    weightBuilder.append(" ")
                    weightBuilder.append(weightMeasure.toString(requireContext()).lowercase(Locale.getDefault()))
                    weightView?.text = weightBuilder
                }
            } else {
                weightView?.text = ""
            }

            val trendIcon = itemHolder?.trendIcon ?: lastItemHolder?.trendIcon
            val currentType = records[position].count
            // Entry rows before the last two positions get a trend arrow compared with the next
            // entry in the list. If the next row is not an entry, such as a date title, the row
            // after it is used. The final entry sits before the dummy row and is excluded. For
            // example a following entry of 72 kg and this entry of 70 kg shows trend_down; equal
            // weights show trend_flat.
            if (position < records.size - 2 && (TYPE_ITEM == currentType || TYPE_LAST_ITEM == currentType)) {
                trendIcon?.visibility = View.VISIBLE
                val nextRecord = records[position + 1]
                val nextType = nextRecord.count
                val previousWeightRecord =
                    (if (TYPE_ITEM != nextType && TYPE_LAST_ITEM != nextType) records[position + 2] else nextRecord).date
                val previousWeightKg = previousWeightRecord?.amount ?: 0.0
                if (previousWeightKg > weightKg) {
                    trendIcon?.setImageResource(WeightDrawables.trend_down)
                    trendIcon?.setColorFilter(ContextCompat.getColor(localContext, WeightColors.trend_down))
                } else if (previousWeightKg < weightKg) {
                    trendIcon?.setImageResource(WeightDrawables.trend_up)
                    trendIcon?.setColorFilter(ContextCompat.getColor(localContext, WeightColors.trend_up))
                } else {
                    trendIcon?.setImageResource(WeightDrawables.trend_flat)
                    trendIcon?.setColorFilter(ContextCompat.getColor(localContext, WeightColors.trend_flat))
                }
            } else if (trendIcon != null) {
                trendIcon.visibility = View.INVISIBLE
            }

            // Only WeightEntry rows carry a note. Any other record type, a null note or an empty
            // note hides the note view.
            var note = (weightRecord as? WeightEntry)?.note ?: ""
            if (TextUtils.isEmpty(note)) {
                note = ""
            }
            val noteView = itemHolder?.noteText ?: lastItemHolder?.noteText
            noteView?.visibility = if (TextUtils.isEmpty(note)) View.GONE else View.VISIBLE
            noteView?.text = note
        }

        /**
         * Every known type maps to its own layout; TYPE_ITEM and any unknown type fall through to
         * the plain item row. The insight row's action opens reminders. Its close handler removes
         * that row and then scrolls to the top in a coroutine.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            if (viewType == TYPE_INSIGHT) {
                val view = inflater.inflate(WeightLayouts.row_insight, parent, false)
                return InsightViewHolder(
                    view,
                    { goToReminders(Intent()) },
                    { translatedWeightRecord ->
                        removeRecord(translatedWeightRecord)
                        coroutineScope.launch {
                            (parent as? RecyclerView)?.scrollToPosition(0)
                        }
                    }
                )
            }
            if (viewType == TYPE_HEADER) {
                return HeaderViewHolder(inflater.inflate(WeightLayouts.row_header, parent, false))
            }
            if (viewType == TYPE_CHART) {
                return ChartViewHolder(inflater.inflate(WeightLayouts.row_chart, parent, false))
            }
            if (viewType == TYPE_EMPTY) {
                return EmptyViewHolder(inflater.inflate(WeightLayouts.row_empty, parent, false))
            }
            if (viewType == TYPE_SPACER) {
                return SpacerViewHolder(inflater.inflate(WeightLayouts.row_spacer, parent, false))
            }
            if (viewType == TYPE_DATE_TITLE) {
                return DateTitleViewHolder(inflater.inflate(WeightLayouts.row_date_title, parent, false))
            }
            if (viewType == TYPE_LAST_ITEM) {
                return LastItemViewHolder(inflater.inflate(WeightLayouts.row_last_item, parent, false))
            }
            if (viewType == TYPE_DUMMY) {
                return DummyViewHolder(inflater.inflate(WeightLayouts.row_dummy, parent, false))
            }
            return ItemViewHolder(inflater.inflate(WeightLayouts.row_item, parent, false))
        }

        /**
         * Inserts into the shared list and notifies only that position, so existing rows keep
         * their views.
         */
        fun insertRecord(index: Int, translatedWeightRecord: MealPlanDateSlot) {
            records.add(index, translatedWeightRecord)
            notifyItemInserted(index)
        }

        /**
         * Returns the first row whose type matches and, when the probe has a date, whose date also
         * matches. A probe with a null date matches on type alone. Int.MIN_VALUE is returned when
         * nothing matches, which contains and removeRecord read as absent.
         */
        fun indexOf(translatedWeightRecord: MealPlanDateSlot): Int {
            val type = translatedWeightRecord.count
            val weightRecord = translatedWeightRecord.date
            val count = itemCount
            for (i in 0 until count) {
                val candidate = records[i]
                if (type == candidate.count && (weightRecord == null || weightRecord == candidate.date)) {
                    return i
                }
            }
            return Int.MIN_VALUE
        }

        fun contains(translatedWeightRecord: MealPlanDateSlot): Boolean {
            return indexOf(translatedWeightRecord) >= 0
        }

        /**
         * Does nothing when no row matches, so removing an insight row twice is harmless.
         */
        fun removeRecord(translatedWeightRecord: MealPlanDateSlot) {
            val index = indexOf(translatedWeightRecord)
            if (index < 0) {
                return
            }
            records.removeAt(index)
            notifyItemRemoved(index)
        }

        /**
         * Needs a chart row and returns at once without one. It shows the flame for 3000 ms by
         * rebinding every row, then runs the callback and rebinds again with the static icon. The
         * caller's coroutine is suspended for the full delay.
         */
        suspend fun showFlameAnimation(completedAnimCallback: () -> Unit) {
            var chartIndex = -1
            records.forEachIndexed { index, translatedWeightRecord ->
                if (translatedWeightRecord.count == TYPE_CHART) chartIndex = index
            }

            if (chartIndex < 0) return

            isFlameAnimationVisible = true
            notifyDataSetChanged()
            delay(3000L)
            isFlameAnimationVisible = false
            completedAnimCallback()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return records.size
        }

        /**
         * Stable ids are enabled, so each row's id is its hashCode widened to Long.
         */
        override fun getItemId(position: Int): Long {
            return records[position].hashCode().toLong()
        }

        /**
         * The row's count field is its view type, matching the TYPE_ constants used by
         * onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            return records[position].count
        }
    }

    /**
     * Holds the views of an entry row. A tap edits that entry on its own date: the current
     * selected date is saved for onResume, the entry's day is selected, and the weigh-in opens
     * with the entry's amount and note.
     */
    private inner class ItemViewHolder(itemRowViewHolder: View) : RecyclerView.ViewHolder(itemRowViewHolder) {

        private var translatedWeightRecord: MealPlanDateSlot? = null

        val dateText: TextView = itemRowViewHolder.findViewById<View>(WeightIds.item_date_text) as TextView
        val weightText: TextView = itemRowViewHolder.findViewById<View>(WeightIds.item_weight_text) as TextView
        val trendIcon: ImageView = itemRowViewHolder.findViewById<View>(WeightIds.item_trend_icon) as ImageView
        val noteText: TextView = itemRowViewHolder.findViewById<View>(WeightIds.item_note_text) as TextView
        private val itemRow = itemRowViewHolder.findViewById<View>(WeightIds.item_row)

        init {
            setupListeners()
        }

        private fun setupListeners() {
            itemRow.setOnClickListener {
                // bind may not have run yet for a freshly created holder, so a tap without a
                // record does nothing.
                val weightEntry = translatedWeightRecord?.date ?: return@setOnClickListener
                val dayDate = weightEntry.dateInt
                viewModel.previousDateInt = Utils.getSelectedDateInt()
                Utils.setSelectedDateInt(dayDate)
                goWeighIn(WeightType.CURRENT, weightEntry.amount, (weightEntry as? WeightEntry)?.note)
            }
        }

        fun bind(translatedWeightRecord: MealPlanDateSlot) {
            this.translatedWeightRecord = translatedWeightRecord
        }
    }

    /**
     * Same views and tap behaviour as ItemViewHolder, inflated from row_last_item for the last
     * entry of a group.
     */
    private inner class LastItemViewHolder(lastItemRowViewHolder: View) :
        RecyclerView.ViewHolder(lastItemRowViewHolder) {

        private var translatedWeightRecord: MealPlanDateSlot? = null

        val dateText: TextView = lastItemRowViewHolder.findViewById<View>(WeightIds.item_date_text) as TextView
        val weightText: TextView = lastItemRowViewHolder.findViewById<View>(WeightIds.item_weight_text) as TextView
        val trendIcon: ImageView = lastItemRowViewHolder.findViewById<View>(WeightIds.item_trend_icon) as ImageView
        val noteText: TextView = lastItemRowViewHolder.findViewById<View>(WeightIds.item_note_text) as TextView
        private val itemRow = lastItemRowViewHolder.findViewById<View>(WeightIds.item_row)

        init {
            setupListeners()
        }

        private fun setupListeners() {
            itemRow.setOnClickListener {
                val weightEntry = translatedWeightRecord?.date ?: return@setOnClickListener
                val dayDate = weightEntry.dateInt
                viewModel.previousDateInt = Utils.getSelectedDateInt()
                Utils.setSelectedDateInt(dayDate)
                goWeighIn(WeightType.CURRENT, weightEntry.amount, (weightEntry as? WeightEntry)?.note)
            }
        }

        fun bind(translatedWeightRecord: MealPlanDateSlot) {
            this.translatedWeightRecord = translatedWeightRecord
        }
    }

    /**
     * The TYPE_ constants serve as both the row count stored in MealPlanDateSlot and the
     * RecyclerView view type.
     */
    companion object {
        private val LOG_TAG = "WeightHistoryFragment"
        private const val RATING_FLOW_KEY = "rating_flow"
        private const val YEAR_PATTERN = "yyyy"
        private const val MONTH_PATTERN = "MMMM"
        val TYPE_HEADER = 1
        val TYPE_CHART = 2
        val TYPE_DATE_TITLE = 3
        val TYPE_ITEM = 4
        val TYPE_LAST_ITEM = 5
        val TYPE_DUMMY = 6
        val TYPE_SPACER = 7
        val TYPE_EMPTY = 8
        val TYPE_INSIGHT = 9
        private val CHART_STEP_THREE = 3
        private val CHART_STEP_FOUR = 4
        private val CHART_STEP_FIVE = 5
        private val CHART_STEP_SIX = 6
        /**
         * Pixels added to the parent holder's top before the current weight starts fading in the
         * scroll listener.
         */
        private val CHART_TOP_OFFSET = 40
        private val SAMPLE_ONE_DAYS = intArrayOf(0)
        private val SAMPLE_TWO_DAYS = intArrayOf(0, 5)
        private val SAMPLE_THREE_DAYS = intArrayOf(0, 10, 20)
        private val SAMPLE_MANY_DAYS = intArrayOf(
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
            27, 28, 29, 30, 50, 60, 100, 130, 170
        )
        private val SAMPLE_ONE_WEIGHTS = intArrayOf(65)
        private val SAMPLE_TWO_WEIGHTS = intArrayOf(63, 55)
        private val SAMPLE_THREE_WEIGHTS = intArrayOf(62, 56, 70)
        private val SAMPLE_MANY_WEIGHTS = intArrayOf(
            70, 65, 55, 56, 63, 61, 71, 78, 61, 60, 58, 70, 69, 56, 68, 74, 66, 64, 61, 58, 56, 55, 71, 64,
            63, 72, 73, 67, 59, 66, 68, 88, 78, 55, 90, 80
        )
        /**
         * Request code for the journal entry screen started by goJournalEntry; its result reloads
         * the data.
         */
        private const val ACTIVITY_REQUEST_JOURNAL = 123
        /**
         * Extra set to true when the journal entry screen is opened because the account has no
         * weight records yet.
         */
        val IS_FROM_FIRST_WEIGH_IN_KEY = "is_from_first_weigh_in"
    }
}
