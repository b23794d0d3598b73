package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import callouts.CalloutText
import com.selrobex.android.MealOptionsMenu
import com.selrobex.android.ThemedContent
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.dialogs.SimpleCallback
import com.selrobex.android.util.Utils
import com.selrobex.inline_callouts.InlineCalloutsStyle
import kotlinx.coroutines.launch
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selrobex.android.ui.my_achievements.ui.Badge
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.IRefreshActiveContents
import com.selrobex.android.ui.bottom_nav.ui.BottomNavIntentHandler
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import butterknife.Unbinder
import com.google.android.material.appbar.AppBarLayout
import com.selrobex.android.R
import com.selrobex.android.FSNativeDisplayView
import com.selrobex.android.NativeDisplayViewModel
import android.content.res.Configuration
import androidx.lifecycle.ViewModelProvider
import com.selrobex.android.adapter.FoodJournalAdapter
import com.selrobex.android.adapter.StreakWeekViewAdapter
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_components.FSSwipeRevealLayout
import com.selrobex.android.cores.core_common_utils.abstract_entity.FoodJournalViewType
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.IntentLauncher
import com.selrobex.android.cores.core_entity.domain.MealPlanEntry
import com.selrobex.android.cores.core_entity.domain.RecipeJournalDay
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_network.task.BulkUpdateBackgroundOperation
import com.selrobex.android.cores.core_network.task.ConfirmPlannedMealTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.SavedMealEditTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.ui.saved_meal_host.viewmodel.SavedMealHostFragmentViewModel
import com.selrobex.android.newfoodsearch.NewFoodSearchComposableBottomSheetFragment
import com.selrobex.android.ui.customviews.FSBannerCustomView
import com.selrobex.android.ui.customviews.StreakWeekView
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.viewmodel.FoodJournalViewModel
import com.test.tudou.library.monthswitchpager.view.FSMonthDaySwitchView
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import monthcalendar.CalendarDay
import monthcalendar.CalendarDayUtils

/**
 * The diary tab of the main screen (BottomNavigationActivity): the selected day's journal, with
 * the meal the user is adding to. The main screen reloads it through [IRefreshActiveContents] and
 * the refresh calls below.
 */
class FoodJournalFragment : AbstractFragment(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.FoodJournal)),
    IRefreshActiveContents, FoodJournalAdapter.FoodItemListener, BottomNavIntentHandler {

    // The views of the diary layout, which FoodJournalFragment_ViewBinding sets and clears.
    @JvmField var mealPlansCarousel: RecyclerView? = null
    @JvmField var carousel_banner: View? = null
    @JvmField var carousel_expand_collapse_text: TextView? = null
    @JvmField var carousel_expand_collapse_image: ImageView? = null
    @JvmField var newDateNavigation: FSMonthDaySwitchView? = null
    @JvmField var food_journal_new_body: RecyclerView? = null
    @JvmField var mealPlannerBanner: FSBannerCustomView? = null
    @JvmField var summaryTypeRemainingValue: TextView? = null
    @JvmField var summaryTypeRemainingText: TextView? = null
    @JvmField var summaryTypeConsumedText: TextView? = null
    @JvmField var calText: TextView? = null
    @JvmField var listCalText: TextView? = null
    @JvmField var headerTitleA: TextView? = null
    @JvmField var headerTitleB: TextView? = null
    @JvmField var headerTitleC: TextView? = null
    @JvmField var headerTitleD: TextView? = null
    @JvmField var headerValueA: TextView? = null
    @JvmField var headerValueB: TextView? = null
    @JvmField var headerValueC: TextView? = null
    @JvmField var headerValueD: TextView? = null
    @JvmField var listTypeTitleText: TextView? = null
    @JvmField var listTypeNutritionText: TextView? = null
    @JvmField var headerRdiImage: ImageView? = null
    @JvmField var itemTitleNutrients: View? = null
    @JvmField var itemValueNutrients: View? = null
    @JvmField var overlayView: View? = null
    @JvmField var progressBar: View? = null
    @JvmField var localToolBarShadow: View? = null
    @JvmField var summaryTypeConsumedValue: TextView? = null
    @JvmField var consumedValue: TextView? = null
    @JvmField var listConsumedValue: TextView? = null
    @JvmField var bodyHolder: CoordinatorLayout? = null
    @JvmField var headerHolder: AppBarLayout? = null
    @JvmField var headerHolderSeparator: ImageView? = null
    @JvmField var you_are_on_meal_plan_holder: View? = null
    @JvmField var reminderPromotionView: View? = null

    private var binding: Unbinder? = null
    private var journalAdapter: FoodJournalAdapter? = null

    // The streak row ("Streak display" in Settings shows it): the streak's day count over the strip
    // of weeks (StreakWeekViewAdapter), whose logged days are ticked and whose selected day is the diary's.
    @JvmField var streakRow: View? = null
    @JvmField var streakCountText: TextView? = null
    @JvmField var streakWeekRecycler: RecyclerView? = null
    lateinit var streakWeekViewAdapter: StreakWeekViewAdapter
        private set
    private lateinit var streakFirstDay: calendar.CalendarDay

    /** Set while a logged day's tick is to be revealed on the strip, until the reveal ends or a bind has none to reveal. */
    private val streakAnimationPending = MutableStateFlow(false)

    /** The ticked dates that the strip has shown: each tick is revealed once. */
    private var animatedStreakDates: List<Date> = emptyList()

    /** StreakHelper (or the streak settings) updated the streak: the strip ticks its days and an earned day is celebrated. */
    private val streakUpdatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            launch { streakCountUpdatedOnReceive(intent?.getBooleanExtra(BroadcastSupport.EXTRA_REFRESH, false) == true) }
        }
    }

    /** The common variables were refreshed (the foreground refresh among them): the day is shown again, with the target kept in it. */
    private val widgetRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) = refreshPage()
    }

    /** Where a tap on an entry leads (RecipeJournalEntry.StateFlag.mealRowClicked): its food's page, or a recipe's details. */
    private val entryLauncher = object : IntentLauncher {
        override fun startActivity(intent: Intent) = launchScreen(GlobalNavigatorKey.FoodInfo, intent)

        override fun startActivityForResult(intent: Intent, requestCode: Int) =
            launchScreenForResult(GlobalNavigatorKey.FoodInfo, intent, requestCode)

        override fun startService(intent: Intent) = launchScreen(GlobalNavigatorKey.RecipeActionsHost, intent)

        override fun startServiceForResult(intent: Intent, requestCode: Int) =
            launchScreenForResult(GlobalNavigatorKey.RecipeActionsHost, intent, requestCode)

        override fun getContext(): Context = requireContext()
    }

    /** The meal the diary is showing and adds to. */
    var selectedMealType: IMealType = MealType.Breakfast
        private set

    /** Set when the diary should bring its exercise section into view once the day is shown. */
    var shouldScrollToExercises = false
        private set

    suspend fun bindMealType(mealType: IMealType) {
        selectedMealType = mealType
        refreshPage()
    }

    /** The exercise widget opened the diary: show the day with its exercises in view. */
    fun inspectExercise() {
        shouldScrollToExercises = true
        refreshPage()
    }

    fun refreshJournal2() {
        refreshPage()
    }

    /** The diary tab is about to be shown again: reload the selected day. */
    fun refreshBeforeShow(context: Context) {
        refreshPage()
    }

    /** An intent reached the main screen while the diary is shown: take its meal and reload. */
    fun handleIncomingIntent(intent: Intent) {
        val mealTypeLocalId = intent.getIntExtra("foods_meal_type_local_id", Int.MIN_VALUE)
        if (mealTypeLocalId != Int.MIN_VALUE && mealTypeLocalId != MealType.All.localOrdinal) {
            selectedMealType = MealType.fromOrdinal(mealTypeLocalId)
        }
        refreshPage()
    }

    /** A guest's News or Reports tap while the diary is shown: the registration splash, as the Me page opens it. */
    override fun handleIntent(intent: Intent) = launchScreen(GlobalNavigatorKey.NewRegisterSplash, intent)

    override fun refreshActiveContents() {
        refreshPage()
    }

    override fun reloadActiveContents() {
        refreshPage()
    }

    override fun getViewModelClass(): Class<*> = FoodJournalViewModel::class.java

    override fun getViewModel(): FoodJournalViewModel = super.getViewModel() as FoodJournalViewModel

    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.food_journal, container, false)
        binding = FoodJournalFragment_ViewBinding(this, view)
        journalAdapter = FoodJournalAdapter(requireContext(), this, this)
        food_journal_new_body?.layoutManager = LinearLayoutManager(context)
        food_journal_new_body?.adapter = journalAdapter
        setupDateNavigation()
        setupStreakStrip(view)
        return view
    }

    /** The view model loads the day; each load it finishes is shown, a failed one as the general error. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = getViewModel()
        viewModel.loadingStateView.observe(viewLifecycleOwner) { loading ->
            progressBar?.visibility = if (loading == true) View.VISIBLE else View.GONE
        }
        viewModel.dataResult.observe(viewLifecycleOwner) { loaded ->
            if (loaded == true) onFinishLoading() else showGeneralError()
        }
        watchForEarnedBadge()
        showNativeDisplayCampaigns(view)
        BroadcastSupport.registerReceiver(requireContext(), streakUpdatedReceiver, BroadcastSupport.ACTION_STREAK_UPDATED)
        BroadcastSupport.registerReceiver(requireContext(), widgetRefreshReceiver, BroadcastSupport.ACTION_WIDGET_REFRESH)
        launch {
            val dates = streakTickedDates()
            streakWeekViewAdapter.setTickedDates(dates, true)
            animatedStreakDates = dates
        }
    }

    /** The diary's display-unit campaigns (the main screen's [NativeDisplayViewModel]) in its native display card. */
    private fun showNativeDisplayCampaigns(view: View) {
        val card = view.findViewById<FSNativeDisplayView>(R.id.food_journal_native_display) ?: return
        val nativeDisplayViewModel = ViewModelProvider(requireActivity())[NativeDisplayViewModel::class.java]
        val isDarkTheme = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        // A tapped card opens its campaign's link, routed as the app routes its messages' links.
        card.onCampaignClicked = { link -> iterableMsgRouter?.navigateToActionUrl(this, NewPremiumInterceptFragment.CameFromSource.DIARY_BANNER, link) }
        launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                nativeDisplayViewModel.diaryEntries.collect { card.bindCampaign(it, isDarkTheme) }
            }
        }
    }

    /**
     * A food badge that the streak code stored as earned (by its name) shows as a dialog once the
     * diary is resumed; the dialog clears it and ends this watch, which its dismissal starts again.
     */
    private fun watchForEarnedBadge() {
        val owner = viewLifecycleOwnerLiveData.value ?: return
        launch {
            val outerScope = this
            owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                val ctx = context ?: return@repeatOnLifecycle
                val badge = Badge.findByName(ctx, settingsStore().getShouldShowBadgeDialog()) ?: return@repeatOnLifecycle
                showBadgeDialogLaunched(this, badge, outerScope)
            }
        }
    }

    internal fun onBadgeDialogDismissed() {
        watchForEarnedBadge()
    }

    override fun onDestroyView() {
        BroadcastSupport.unregisterReceiver(requireContext(), streakUpdatedReceiver)
        BroadcastSupport.unregisterReceiver(requireContext(), widgetRefreshReceiver)
        binding?.unbind()
        binding = null
        journalAdapter = null
        super.onDestroyView()
    }

    /** The view model loads the first day as it is made; every later load asks it again. */
    override fun startDataLoad() {
        val viewModel = getViewModel()
        if (viewModel.initialLoad) {
            viewModel.initialLoad = false
        } else {
            viewModel.reloadData()
        }
    }

    /** The loaded day: its totals and RDI bar in the header, then its meals with their entries. */
    override fun setupViews() {
        val ctx = context ?: return
        val viewModel = getViewModel()
        newDateNavigation?.setSelectDay(CalendarDay(Utils.getSelectedDate()))
        launch {
            viewModel.viewType = settingsStore().getLastFoodJournalViewChoice(ctx)
            showHeader(ctx, viewModel.recipeJournalDay)
            showStreak()
            val waterShown = settingsStore().isWaterTrackerOn(ctx) && !settingsStore().getIsWaterRowInDiaryHidden(ctx)
            journalAdapter?.showDay(
                viewModel.recipeJournalDay, viewModel.mealPlan, viewModel.mealTypes.orEmpty(),
                viewModel.waterJournalDay.takeIf { waterShown }, viewModel.plannedEntries
            )
        }
    }

    override fun getDay(): RecipeJournalDay? = getViewModel().recipeJournalDay

    /** The meal's "+": the add-food sheet, for that meal. */
    override fun onAddFoodClicked(mealType: IMealType) {
        selectedMealType = mealType
        NewFoodSearchComposableBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putInt("foods_meal_type_local_id", mealType.localOrdinal)
                putBoolean("others_is_from_food_journal", true)
                putString("origin_for_analytics", "diary")
            }
        }.show(parentFragmentManager, NEW_FOOD_SEARCH_SHEET_TAG)
    }

    /**
     * The meal's menu: copy its foods to a meal of other days, or save them as a meal; a meal that
     * the day's meal plan fills and that isn't logged yet is logged to the day from here.
     */
    override fun onMealMenuRequested(mealType: IMealType, anchor: View) {
        val menu = PopupMenu(requireContext(), anchor)
        menu.menu.add(R.string.copy).setOnMenuItemClickListener {
            launch {
                val intent = Intent()
                    .putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                    .putExtra("foods_meal_type_local_id_list", MealType.getSortedEnabledTypes(requireContext()).map { it.localOrdinal }.toIntArray())
                    .putParcelableArrayListExtra("parcelable_food_entry_list", ArrayList(getDay()?.getEntriesForMeal(mealType).orEmpty().asList()))
                    .putExtra("came_from", NewPremiumInterceptFragment.CameFromSource.COPY_FOOD)
                openCopyFoodsSelection(intent)
                goCopyFoodsSelectionForResult(intent)
            }
            true
        }
        menu.menu.add(R.string.food_journal_copy_meal_title).setOnMenuItemClickListener {
            showSaveAsMealDialog(mealType)
            true
        }
        val planned = getViewModel().plannedEntries[mealType].orEmpty()
        if (planned.isEmpty()) {
            menu.show()
            return
        }
        launch {
            menu.menu.add(getString(R.string.log_to_meal, mealType.toString(requireContext()))).setOnMenuItemClickListener {
                logPlannedMeal(mealType, planned)
                true
            }
            menu.show()
        }
    }

    /** The meal plan's entries of [mealType] go to the day: the server logs them, and the day keeps them as logged. */
    private fun logPlannedMeal(mealType: IMealType, planned: List<MealPlanEntry>) {
        val dateInt = Utils.getSelectedDateInt()
        ConfirmPlannedMealTask(
            object : WorkerTask.TaskCallbacks {
                override fun onPreExecute() {}

                override suspend fun onTaskFinished(task: Any?) {
                    val result = task as? RemoteOpResult
                    if (!isAttachedAndAlive()) return
                    if (result?.isSuccessful == true) refreshPage() else onRemoteOpFailed(result)
                }

                override fun onPostExecute() {}
            },
            saveAsMealProgress, planned, dateInt, requireContext().applicationContext,
            getViewModel().recipeJournalDay ?: RecipeJournalDay.createEmptyDay(dateInt), mealType
        ).execute()
    }

    /** Puts the day's RDI, from the widget data, in the copy screens' intent. */
    private suspend fun openCopyFoodsSelection(localIntent: Intent) {
        // When widgetData is null, the extra is still added and holds null.
        localIntent.putExtra("foods_rdi", widgetData?.getRdi(requireContext()))
    }

    private val widgetData: WidgetData? get() = getViewModel().widgetData

    /** Asks for a name, then saves the meal's foods of the day as a saved meal and opens it. */
    private fun showSaveAsMealDialog(mealType: IMealType) {
        MealOptionsMenu().showMealNameDialog(requireContext(), { name, isConfirmed ->
            if (isConfirmed) {
                SavedMealEditTask(
                    saveAsMealCallback(mealType), saveAsMealProgress, requireContext().applicationContext, 0, name, "", mealType,
                    mealType.provideMealTypeCode()
                ).execute()
            }
        }, { _, _ -> })
    }

    private val saveAsMealProgress = object : WorkerTask.ProgressPresenter {
        override fun showProgress() {
            progressBar?.visibility = View.VISIBLE
        }

        override fun hideProgress() {
            progressBar?.visibility = View.GONE
        }
    }

    /** The saved meal's id comes back as "SUCCESS:id": its page opens, for [mealType]; any other reply is shown. */
    private fun saveAsMealCallback(mealType: IMealType) = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}

        override suspend fun onTaskFinished(task: Any?) {
            val result = task as? RemoteOpResult
            if (!isAttachedAndAlive()) return
            val info = result?.additionalInfo?.getString("others_info_key").orEmpty()
            when {
                result?.isSuccessful != true -> onRemoteOpFailed(result)
                info.startsWith("SUCCESS:") -> launchScreen(
                    GlobalNavigatorKey.SavedMealHost,
                    Intent()
                        .putExtra("foods_meal_id", info.substring(8).toLong())
                        .putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                        .putExtra("came_from", SavedMealHostFragmentViewModel.CameFromSource.CREATE_SAVED_MEAL_WITH_PLUS_SAVED_MEAL_ICON_FROM_DIARY)
                )
                else -> showToast(info)
            }
        }

        override fun onPostExecute() {}
    }

    /** The copy screens finished: the day is shown again, and the copied entries are sent to the server. */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (requestCode != COPY_FOOD_REQUEST_CODE) return super.handleActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            refreshPage()
            val appContext = requireContext().applicationContext
            launch { withContext(Dispatchers.IO) { BulkUpdateBackgroundOperation.startOperation(appContext) } }
        }
        return true
    }

    override fun onEntryClicked(entry: RecipeJournalEntry, progressView: View, failedView: View) {
        launch { entry.stateFlag.mealRowClicked(entryLauncher, entry, progressView, failedView, TAG) }
    }

    /** Swiped open, an entry is deleted here and the deletion is sent to the server. */
    override fun onSwipeOpened(layout: FSSwipeRevealLayout, entry: RecipeJournalEntry, id: Long) {
        val appContext = requireContext().applicationContext
        launch {
            withContext(Dispatchers.IO) { RecipeJournalEntry.deleteEntry(appContext, id) }
            BroadcastSupport.sendMealBroadcast(appContext, entry.getDateInt(), entry.meal, true)
            refreshPage()
            withContext(Dispatchers.IO) { BulkUpdateBackgroundOperation.startOperation(appContext) }
        }
    }

    override fun onSwipeClosed(layout: FSSwipeRevealLayout?) {
    }

    /** Water is tracked by premium members: a drink of the member's size is added to the day; others get the premium offer. */
    override fun onAddWaterClicked() {
        val appContext = requireContext().applicationContext
        launch {
            if (!PremiumStatusManager.getInstance().isPremium()) {
                goPremiumIntercept()
                return@launch
            }
            getViewModel().addWater(appContext, settingsStore().fetchDrinkSize(appContext))
            setupViews()
        }
    }

    /** Premium members customise their meal headings; others get the premium offer. */
    override fun onCustomMealsClicked() {
        if (PremiumStatusManager.getInstance().isPremium()) {
            goToCustomiseMealHeadings(
                Intent().putExtra("came_from", NewPremiumInterceptFragment.CameFromSource.DIARY_MEAL_HEADINGS)
            )
        } else {
            launch { goCustomMealHeadings() }
        }
    }

    /** A tap on the calories consumed, in any of the view types, opens the calorie target. */
    fun summaryTypeCaloriesConsumedValueClicked() {
        goToCalorieTarget(Intent())
    }

    fun caloriesConsumedValueClicked() {
        goToCalorieTarget(Intent())
    }

    fun listCaloriesConsumedValueClicked() {
        goToCalorieTarget(Intent())
    }

    fun reminderPromotionHolderClicked() {
        hideReminderPromotion()
        goToRemindersCompose(Intent())
    }

    fun reminderPromotionCancelClicked() {
        hideReminderPromotion()
    }

    /** Shows or hides the meal-plan carousel, and keeps the choice. */
    fun carouselExpandCollapseClicked() {
        val ctx = requireContext()
        launch {
            settingsStore().inverseIsCarouselExpanded(ctx)
            val expanded = settingsStore().isCarouselExpanded()
            mealPlansCarousel?.visibility = if (expanded) View.VISIBLE else View.GONE
            carousel_expand_collapse_image?.rotation = if (expanded) 180f else 0f
        }
    }

    /** The promotion is shown once: hidden, it is marked shown. */
    private fun hideReminderPromotion() {
        reminderPromotionView?.visibility = View.GONE
        val ctx = requireContext()
        launch { settingsStore().setShowReminderPromotionInlineViewFood(ctx) }
    }

    /**
     * The date switcher: months from [PAST_MONTHS] back to [FUTURE_MONTHS] ahead, on the selected
     * date; a day picked in it becomes the selected date and the diary shows it.
     */
    private fun setupDateNavigation() {
        val navigation = newDateNavigation ?: return
        val start = Utils.getTodayCalendar().apply { add(Calendar.MONTH, -PAST_MONTHS) }
        val end = Utils.getTodayCalendar().apply { add(Calendar.MONTH, FUTURE_MONTHS) }
        navigation.setDateRange(CalendarDay(start), CalendarDay(end), CalendarDay(Utils.getTodayCalendar()))
        navigation.showWeekHeader()
        navigation.post { navigation.setSelectDay(CalendarDay(Utils.getSelectedDate())) }
        navigation.setOnDayClickListener { day ->
            Utils.setSelectedDate(GregorianCalendar(day.year, day.month, day.day))
            refreshPage()
        }
        // The date header's link opens the diet calendar on the selected day's month.
        navigation.setViewDietCalendarVisibility(View.VISIBLE)
        navigation.setViewDietCalendarListener { launchScreen(GlobalNavigatorKey.CalendarHistory, Intent()) }
    }

    /**
     * The streak strip: a page a week over the date switcher's months; a day tapped on it becomes
     * the selected date, and the diary shows it.
     */
    private fun setupStreakStrip(view: View) {
        streakRow = view.findViewById(R.id.streak_row)
        streakCountText = view.findViewById(R.id.streak_count_text)
        val strip = view.findViewById<RecyclerView>(R.id.streak_week_recycler).also { streakWeekRecycler = it }
        strip.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(strip)
        streakFirstDay = calendar.CalendarDay(Utils.getTodayCalendar().apply { add(Calendar.MONTH, -PAST_MONTHS) })
        val end = calendar.CalendarDay(Utils.getTodayCalendar().apply { add(Calendar.MONTH, FUTURE_MONTHS) })
        streakWeekViewAdapter = StreakWeekViewAdapter(requireContext(), foodJournalFragment = this)
        streakWeekViewAdapter.setDays(streakFirstDay, end, emptyList(), object : StreakWeekView.OnDayClickListener {
            override fun onDayClick(weekView: StreakWeekView, day: calendar.CalendarDay, index: Int) {
                streakWeekViewAdapter.setSelectedIndex(index)
                Utils.setSelectedDate(GregorianCalendar(day.year, day.month, day.day))
                refreshPage()
            }
        })
        strip.adapter = streakWeekViewAdapter
    }

    /** The member's logged days, in order, each at the start of its day as the strip's days are. */
    internal suspend fun streakTickedDates(): List<Date> = settingsStore().getFoodLoggedDateInts().sorted()
        .map { calendar.CalendarDay(GeneralUtilsHolder.generalUtils.getUtcCalendarForDateInt(it)).calendar.time }

    /**
     * The streak row, unless "Streak display" is off: the strip on the selected day's week with that
     * day selected, and the streak's day count; an update that came while the diary was away is
     * celebrated now.
     */
    private suspend fun showStreak() {
        streakRow?.visibility = if (settingsStore().shouldDisplayStreakInDiary()) View.VISIBLE else View.GONE
        val selected = calendar.CalendarDay(Utils.getSelectedDate()).calendar
        streakWeekViewAdapter.setSelectedIndex((selected.get(Calendar.DAY_OF_WEEK) - selected.firstDayOfWeek + 7) % 7)
        streakWeekRecycler?.scrollToPosition(CalendarDayUtils.countBetween(streakFirstDay, calendar.CalendarDay(selected)) - 1)
        showStreakCount()
        val uiCall = viewModel.streakEarnHandler.consume() ?: return
        launch { awaitAnimationAndCelebrate(uiCall.showAnimation, uiCall.celebrateEarnedText) }
    }

    /** The food streak's day count, while it runs to today or yesterday. */
    private suspend fun showStreakCount() {
        val store = settingsStore()
        val count = if (store.getLastFoodLogInDateInt() >= Utils.getTodayDateInt() - 1) store.getFoodLoggedStreak() else 0
        streakCountText?.text = when {
            count <= 0 -> getString(R.string.streak_empty)
            count == 1 -> getString(R.string.streak_one_day)
            else -> getString(R.string.streak_days_format, count.toString())
        }
    }

    /**
     * A streak update shown: with [showAnimation], once the strip has revealed the logged day's tick
     * (or has none to reveal), the streak's day count; with [celebrateEarnedText] it pulses.
     */
    internal suspend fun awaitAnimationAndCelebrate(showAnimation: Boolean, celebrateEarnedText: Boolean) {
        if (showAnimation) withTimeoutOrNull(STREAK_TICK_REVEAL_MILLIS) { streakAnimationPending.first { !it } }
        setStreakAnimationPending(false)
        showStreakCount()
        if (celebrateEarnedText) streakCountText?.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.pulse))
    }

    /** Ticks are revealed while the diary shows its streak row. */
    fun isStreakAnimationEnabled() = isResumed && isVisible && streakRow?.visibility == View.VISIBLE

    fun isStreakAnimationPending() = streakAnimationPending.value

    fun setStreakAnimationPending(pending: Boolean) {
        streakAnimationPending.value = pending
    }

    fun getAnimatedStreakDates() = animatedStreakDates

    fun setAnimatedStreakDates(dates: List<Date>) {
        animatedStreakDates = dates
    }

    /**
     * The day's calories consumed (and what remains of its RDI) in the member's energy unit, the
     * RDI bar filled to the consumed share, and the totals of the nutrient columns; only the views
     * of the chosen view type show.
     */
    private suspend fun showHeader(context: Context, day: RecipeJournalDay?) {
        val isKilojoules = settingsStore().isKilojoules(context)
        val consumed = day?.getDayTotalNutrients()?.energy ?: 0.0
        val rdi = day?.recommendedIntake?.value?.takeIf { it > 0 } ?: RecommendedDailyIntake.defaultIntake()
        val unit = getString(if (isKilojoules) R.string.unit_kilojoules else R.string.unit_calories)
        val consumedText = printEnergy(context, consumed, isKilojoules)
        consumedValue?.text = consumedText
        listConsumedValue?.text = consumedText
        summaryTypeConsumedValue?.text = consumedText
        calText?.text = unit
        listCalText?.text = unit
        summaryTypeConsumedText?.text = unit
        summaryTypeRemainingValue?.text = printEnergy(context, rdi - consumed, isKilojoules)
        summaryTypeRemainingText?.text = getString(R.string.rdi_remaining)
        listTypeTitleText?.text = Utils.formatDatePattern(context, Utils.getSelectedDate())
        headerRdiImage?.setImageLevel((consumed / rdi * RDI_BAR_FULL_LEVEL).toInt().coerceIn(0, RDI_BAR_FULL_LEVEL))

        val titles = arrayOf(headerTitleA, headerTitleB, headerTitleC, headerTitleD)
        val values = arrayOf(headerValueA, headerValueB, headerValueC, headerValueD)
        FoodJournalAdapter.showTotalValues(context, day, day?.getEntriesArray(), titles, values)
        listTypeNutritionText?.text = titles.indices
            .filter { !titles[it]?.text.isNullOrEmpty() }
            .joinToString("   ") { "${titles[it]?.text} ${values[it]?.text}" }
        showViewType(getViewModel().viewType)
    }

    private suspend fun printEnergy(context: Context, kcal: Double, isKilojoules: Boolean): String =
        Utils.printAmount(context, if (isKilojoules) EnergyMeasure.toKilojoules(kcal) else kcal, 0)

    private fun showViewType(viewType: FoodJournalViewType) {
        setVisible(viewType == FoodJournalViewType.Detail, consumedValue, calText, itemTitleNutrients, itemValueNutrients)
        setVisible(viewType == FoodJournalViewType.List, listTypeTitleText, listConsumedValue, listCalText, listTypeNutritionText)
        setVisible(
            viewType == FoodJournalViewType.Summary,
            summaryTypeConsumedValue, summaryTypeConsumedText, summaryTypeRemainingValue, summaryTypeRemainingText
        )
    }

    private fun setVisible(visible: Boolean, vararg views: View?) {
        views.forEach { it?.visibility = if (visible) View.VISIBLE else View.GONE }
    }

    private class BannerContent(
        private val fragment: FoodJournalFragment,
        private val view: ComposeView,
    ) {
        @Composable
        fun composeContent() {
            ThemedContent {
                CalloutText(
                    title = "",
                    message = stringResource(id = StringIds.bannerCalloutText),
                    icon = ImageVector.vectorResource(id = DrawableIds.bannerCalloutIcon),
                    style = InlineCalloutsStyle.GrayThemeStyle,
                    actionText = stringResource(id = StringIds.bannerCalloutAction),
                    onClose = { dismissBanner(fragment) },
                    onActionClick = { onActionClicked(fragment, view) }
                )
            }
        }

        private fun dismissBanner(fragment: FoodJournalFragment) {
            fragment.goToRemindersCompose(Intent())
        }

        private fun onActionClicked(
            fragment: FoodJournalFragment,
            view: ComposeView,
        ) {
            fragment.launch {
                fragment.dsManager.setUseMetric(true)
            }
            // Hidden right away, without waiting for the launched setting change to finish. GONE
            // also frees the banner's layout space.
            view.visibility = View.GONE
        }
    }

    private class ConfirmingAnimatorListener internal constructor(
        private val drawable: AnimationDrawable,
        private val fragment: FoodJournalFragment,
        private val mealType: IMealType
    ) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}
        /**
         * Stopping alone leaves the drawable on its current frame, so frame 0 is selected to reset
         * it before the meal type is bound again.
         */
        override fun onAnimationEnd(animator: Animator) {
            drawable.stop()
            drawable.selectDrawable(0)
            fragment.launch {
                fragment.bindMealType(mealType)
            }
        }

        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

    private class ConfirmingAnimationEndListener internal constructor(private val confirmingCallback: ConfirmEntriesCallback) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            // INVISIBLE hides the layout but keeps its space, so surrounding views do not shift
            // when the animation ends.
            confirmingCallback.confirmLayout.visibility = View.INVISIBLE
        }
    }

    /**
     * Wraps a SimpleCallback as a plain () -> Unit so it can be passed wherever a no-argument
     * lambda is expected.
     */
    private class SimpleCallbackReference internal constructor(private val receiver: SimpleCallback) :
        () -> Unit {
        override fun invoke() {
            receiver.onCancel()
        }
    }

    class ConfirmEntriesCallback {
        lateinit var confirmLayout: View

        private fun hasActiveReminders(fragment: FoodJournalFragment): Boolean {
            val reminders = ReminderItem.getAllReminders(fragment.requireContext())
            // True when at least one stored reminder is enabled, and false for an empty list.
            return reminders.any { it.isEnabled() }
        }

        private suspend fun handleConfirmingSpotSurveyCount(fragment: FoodJournalFragment) {
            // Uses the fragment context when it is attached and requireContext() otherwise, and
            // the recording call below uses the same fallback.
            if (fragment.dsManager.isSpotSurveyDue(fragment.context ?: fragment.requireContext())) {
                val currentDay = Utils.getSelectedDateInt()
                fragment.dsManager.recordSpotSurveyCount(
                    currentDay,
                    fragment.context ?: fragment.requireContext()
                )
            }
        }

    }

    companion object {
        private const val TAG = "FoodJournalFragment"
        private const val NEW_FOOD_SEARCH_SHEET_TAG = "NewFoodSearchComposableBottomSheetFragment"
        private const val PAST_MONTHS = 120
        private const val FUTURE_MONTHS = 12

        /** Longer than the strip's tick reveal (2 s wait, 2 s reveal): a celebration waits no longer for it. */
        private const val STREAK_TICK_REVEAL_MILLIS = 5000L

        /** The RDI bar's image level when the day's RDI is reached. */
        private const val RDI_BAR_FULL_LEVEL = 10000
    }
}
