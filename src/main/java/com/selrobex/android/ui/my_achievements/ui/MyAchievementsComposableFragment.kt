package com.selrobex.android.ui.my_achievements.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.goal_checkin.CheckInPromptPresenter
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MyAchievementsComposableFragment :
    HiltMyAchievementsComposableFragment(NavigationTarget.MyAchievements) {

    companion object

    private val viewModel: MyAchievementsComposableViewModel by viewModels()

    /**
     * This one receiver is registered for both streak actions in onCreate, so either streak update
     * re-checks which badges to show.
     */
    private val streakCountUpdated = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            launch {
                viewModel.checkShouldShowBadgesOtherThanStarterBadges()
            }
        }
    }

    /**
     * Only "weigh_in" and "food_log" act; any other badge type, or a missing one, is ignored. The
     * copied extras are only used on the food-log path.
     */
    private val badgeNotificationReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val badgeIntent = Intent()
            val badgeType = intent?.getStringExtra("badge_type")
            badgeIntent.putExtra("badge_name", intent?.getStringExtra("badge_name"))
            badgeIntent.putExtra("badge_type", badgeType)
            badgeIntent.putExtra("badge_id", intent?.getStringExtra("badge_id"))

            if (badgeType == "weigh_in") {
                activity?.finish()
            } else if (badgeType == "food_log") {
                goToFoodJournal(badgeIntent)
            }
        }
    }

    /**
     * Events are collected only while the lifecycle is at least STARTED. Collection restarts on
     * each return to STARTED, and collectLatest cancels a still-running handler when a newer event
     * arrives.
     */
    private suspend fun setUpEffectCollector(lifecycle: Lifecycle){
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.events.collectLatest { event ->
                when (event) {
                    MyAchievementsNavigationEvent.DralaRelJournal -> goToFoodJournal(Intent())
                    is MyAchievementsNavigationEvent.GoSolriLorFromDashboardForResult -> {
                        // Current weight falls back to 0.0 when there is no account. The badge is
                        // sent along so it can be read back from the result in onActivityResult.
                        val solriLorIntent = Intent()
                            .putExtra(
                                "others_weight_value",
                                CommonVariables.instance(Utils.getFirstDayOfWeek())
                                    .account
                                    ?.getWeightOnDate(Utils.getScreenDensity()) ?: 0.0
                            )
                            .putExtra(
                                "others_weight_type",
                                WeightType.NEW.ordinal
                            )
                            .putExtra(
                                "others_is_journal_entry",
                                true
                            )
                            .putExtra(
                                "others_weight_badge",
                                event.solriLorBadge
                            )
                        // Request code 1007 must match the check in onActivityResult, or the
                        // weigh-in result is passed to super instead.
                        goToSolriLorDashboardForResult(
                            solriLorIntent,
                            1007
                        )
                    }
                    MyAchievementsNavigationEvent.GoToSettings -> {
                        openSettings()
                    }
                    MyAchievementsNavigationEvent.ShowCheckInPromptIfDue -> {
                        CheckInPromptPresenter.showIfDueInFragment(this@MyAchievementsComposableFragment)
                    }
                }
            }
        }
    }

    /** Navigates to the settings screen. */
    private fun openSettings() {
        (activity as? BaseActivity)?.launchNavigator(
            NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.NewSettings),
            Intent(),
        )
    }

    @Composable
    override fun renderContent(
        windowSizeClass: WindowSizeClass,
        isExpanded: Boolean,
    ) {
        // Each screen action maps one-to-one onto a view-model intent; navigation comes back
        // through the events flow.
        MyAchievementsScreen(
            isExpanded = isExpanded,
            onEvent = { event ->
                when (event) {
                    MyAchievementsAction.OnBadgeFoodLogInClicked -> viewModel.processIntent(
                        BadgeDialogEvent.OnBadgeFoodLogInClicked
                    )

                    MyAchievementsAction.OnBadgeSolriLorClicked -> viewModel.processIntent(
                        BadgeDialogEvent.OnBadgeSolriLorClicked
                    )

                    MyAchievementsAction.OnDialogDismissed -> viewModel.processIntent(
                        BadgeDialogEvent.OnDialogDismissed
                    )

                    is MyAchievementsAction.OnBadgeItemClicked -> viewModel.processIntent(
                        BadgeDialogEvent.OnBadgeItemClicked(event.badge)
                    )

                    is MyAchievementsAction.OnFilterChipClicked -> viewModel.processIntent(
                        BadgeDialogEvent.OnFilterChipClicked(event.index)
                    )

                    MyAchievementsAction.OnBottomSheetDismissed -> viewModel.processIntent(
                        BadgeDialogEvent.OnBottomSheetDismissed
                    )

                    MyAchievementsAction.OnChangeSettingsClicked -> viewModel.processIntent(
                        BadgeDialogEvent.OnChangeSettingsClicked
                    )
                }
            }
        )
    }

    @Composable
    fun MyAchievementsScreen(
        isExpanded: Boolean = false,
        onEvent: (MyAchievementsAction) -> Unit
    ) {
        val uiState by viewModel.uiStateFlow.collectAsStateWithLifecycle()
        // Keyed on Unit, so the collector starts once while this composable stays in composition
        // and is cancelled when it leaves.
        LaunchedEffect(Unit) {
            setUpEffectCollector(lifecycle)
        }

        Box {
            Column(Modifier.fillMaxSize().navigationBarsPadding()) {
                val onBadgeItemClick: (BadgeItem) -> Unit = {
                    onEvent(MyAchievementsAction.OnBadgeItemClicked(it))
                }

                Column(Modifier.background(LocalAppColors.current.backgroundColor).animateContentSize()) {
                    // Until badges beyond the starter set are shown, the starter list is drawn
                    // here instead of in the section list below. animateContentSize animates the
                    // change when the flag flips.
                    if (!uiState.shouldShowBadgesOtherThanStarterBadgesShown) {
                        Column {
                            Spacer(Modifier.height(AppDimens.getDefaultSpacing()))

                            BadgeSectionSecond(
                                uiState.starterBadgeList,
                                onBadgeItemClick
                            )

                            Spacer(Modifier.height(AppDimens.getDefaultSpacing()))
                        }
                    }
                }

                Box(Modifier.fillMaxSize()) {
                    // Spacing above each section, paired with the section itself
                    val sections: List<Pair<Dp, @Composable () -> Unit>> = when (uiState.selectedChipIndex) {
                        0 -> buildList { // All
                            // Starter badges join "All" only when the flag is on, because
                            // otherwise the column above already draws them. With the flag on,
                            // "All" yields default, section and section spacing, in that order.
                            if (uiState.shouldShowBadgesOtherThanStarterBadgesShown) {
                                add(AppDimens.getDefaultSpacing() to @Composable {
                                    BadgeSectionSecond(
                                        uiState.starterBadgeList,
                                        onBadgeItemClick
                                    )
                                })
                            }

                            add(AppDimens.getSectionSpacing() to @Composable {
                                BadgeSectionFirst(
                                    uiState.foodLogBadgeList,
                                    onBadgeItemClick
                                )
                            })

                            add(AppDimens.getSectionSpacing() to @Composable {
                                BadgeSectionThird(
                                    uiState.solriLorBadgeList,
                                    onBadgeItemClick
                                )
                            })
                        }
                        1 -> listOf(AppDimens.getDefaultSpacing() to @Composable { // Starter
                            BadgeSectionSecond(
                                uiState.starterBadgeList,
                                onBadgeItemClick
                            )
                        })
                        2 -> listOf(AppDimens.getDefaultSpacing() to @Composable { // Food log-in
                            BadgeSectionFirst(
                                uiState.foodLogBadgeList,
                                onBadgeItemClick
                            )
                        })
                        3 -> listOf(AppDimens.getDefaultSpacing() to @Composable { // Weigh-in
                            BadgeSectionThird(
                                uiState.solriLorBadgeList,
                                onBadgeItemClick
                            )
                        })
                        else -> emptyList()
                    }

                    // Scrolling and the filter chips exist only in the full view; the starter-only
                    // view does not scroll.
                    Column(
                        Modifier
                            .verticalScroll(
                                rememberScrollState(),
                                enabled = uiState.shouldShowBadgesOtherThanStarterBadgesShown
                            )
                            .padding(bottom = AppDimens.getDefaultSpacing())
                    ) {
                        if (uiState.shouldShowBadgesOtherThanStarterBadgesShown) {
                            Spacer(Modifier.height(AppDimens.getTipSpacing()))

                            FilterChipGroup(selectedIndex = uiState.selectedChipIndex, onEvent = {
                                onEvent(MyAchievementsAction.OnFilterChipClicked(it))
                            })
                        }

                        for ((spacing, section) in sections) {
                            Spacer(Modifier.height(spacing))
                            section()
                        }

                        Spacer(Modifier.height(AppDimens.getLargeSpacing()))
                    }

                    // Drawn after the column inside the same Box, so the starter view and tip card
                    // sit on top of it.
                    if (!uiState.shouldShowBadgesOtherThanStarterBadgesShown) {
                        AndroidView(
                            factory = { context ->
                                LayoutInflater.from(context)
                                    .inflate(R.layout.my_achievements_starter_view, null, false)
                            },
                            modifier = Modifier.fillMaxSize(),
                            update = { }
                        )

                        TipCard(
                            text = stringResource(R.string.my_achievements_tip_text),
                            iconRes = R.drawable.my_achievements_tip_icon
                        )
                    }
                }

                // The dialog shows whenever a badge is selected. Its title and primary action
                // depend on the badge type, and unknown types get a no-op action.
                uiState.currentSelectedBadgeItem?.let { selectedBadge ->
                    val dialogTitle = when (selectedBadge.badge.badgeType) {
                        "log_food" -> getString(R.string.log_food_badge_dialog_title)
                        "weigh_in" -> getString(R.string.weigh_in_badge_dialog_title)
                        else -> ""
                    }
                    val onPrimaryButtonClick: () -> Unit = when (selectedBadge.badge.badgeType) {
                        "log_food" -> {
                            { onEvent(MyAchievementsAction.OnBadgeFoodLogInClicked) }
                        }

                        "weigh_in" -> {
                            { onEvent(MyAchievementsAction.OnBadgeSolriLorClicked) }
                        }

                        else -> {
                            {}
                        }
                    }
                    MyAchievementsBadgeComposableDialog(
                        badge = selectedBadge.badge,
                        progress = selectedBadge.progress,
                        title = dialogTitle,
                        isBadgeLocked = false,
                        isExpanded = isExpanded,
                        primaryAction = onPrimaryButtonClick,
                        onDismiss = { onEvent(MyAchievementsAction.OnDialogDismissed) }
                    )
                }
            }

            // The info sheet gets the same onEvent, so dismissing it or changing settings goes
            // through the view model.
            if(uiState.showGamificationUserMessageDialog){
                InfoBottomSheet(
                    onEvent = onEvent
                )
            }
        }

        if (uiState.isLoading) {
            DismissibleScrim()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BroadcastSupport.registerReceiver(
            requireContext(),
            streakCountUpdated,
            "intent_update_weigh_in_streak"
        )
        BroadcastSupport.registerReceiver(
            requireContext(),
            streakCountUpdated,
            "intent_update_food_log_in_streak"
        )
        BroadcastSupport.registerReceiver(
            requireContext(),
            badgeNotificationReceiver,
            "intent_show_badge_notification"
        )
    }

    override fun setupActionBar() {
        super.setupActionBar()

        val infoIcon =
            appCompatActivity?.supportActionBar?.customView?.findViewById<ImageView>(R.id.info_button)
        // Tracking and the info intent run only when no fragment with this tag is already
        // attached.
        infoIcon?.setOnClickListener {
            val existingLogSelectBottomSheet =
                childFragmentManager.findFragmentByTag(
                    "gamificationInfoBottomSheetDialog"
                )

            if (existingLogSelectBottomSheet == null) {
                launch {
                    avoHelper.get()
                        .trackPageViewGamificationInfo("my_achievements")
                }
                viewModel.processIntent(BadgeDialogEvent.OnInfoIconClicked)
            }
        }
    }

    /**
     * Both receivers are unregistered before super.onDestroyView, while requireContext is still
     * valid.
     */
    override fun onDestroyView() {
        BroadcastSupport.unregisterReceiver(requireContext(), streakCountUpdated)
        BroadcastSupport.unregisterReceiver(requireContext(), badgeNotificationReceiver)
        super.onDestroyView()
    }

    /**
     * When the "go_back_to_diary" argument is true, this navigates to bottom-nav tab 2 and returns
     * true without asking super.
     */
    override fun isFlagEnabled(): Boolean {
        val goBackToDiary = arguments?.getBoolean("go_back_to_diary") ?: false
        if (goBackToDiary) {
            goToBottomNavTab(Intent(), 2)
            return true
        }
        return super.isFlagEnabled()
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.MyAchievements
    }

    override fun getIconType(): BaseActivity.IconType {
        return BaseActivity.IconType.Cancel
    }

    /**
     * The popup is dismissed before super.onPause.
     */
    override fun onPause() {
        iterableHelper.dismissIterablePopUpMsg()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        iterableHelper.trackPageView("my_achievements_page")
        // The shared page title is set on every resume, because the host activity's title view is
        // outside this fragment.
        activity?.findViewById<TextView>(R.id.page_title)?.apply {
            visibility = View.VISIBLE
            text = getString(R.string.my_achievements_title)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // Only 1007 is handled here. A non-OK result returns false so it is not treated as
        // consumed, and other codes go to super.
        if (requestCode == 1007) {
            if (Activity.RESULT_OK == resultCode) {
                // The cast gives null when the extra is missing or is not a Badge, and null is
                // passed on as is.
                val weightAddResponse = data.getSerializableExtra(
                    "others_weight_badge"
                ) as? Badge
                // Each missing extra falls back to a default: 0.0 kg, an empty journal, not a
                // start weight, the same first-day value used elsewhere, and the NEW weight type.
                viewModel.accountUpdateWeight(
                    data.getDoubleExtra("CURRENT_KG", 0.0),
                    data.getDoubleExtra("GOAL_KG", 0.0),
                    data.getStringExtra("JOURNAL") ?: "",
                    data.getBooleanExtra("IS_START_WEIGHT", false),
                    data.getIntExtra(
                        "others_weigh_in_chosen_date",
                        Utils.getFirstDayOfWeek()
                    ),
                    WeightType.fromValue(
                        data.getIntExtra(
                            "others_weight_type",
                            WeightType.NEW.ordinal
                        )
                    ),
                    false,
                    weightAddResponse
                )
            } else {
                return false
            }
            return true
        }
        return super.onActivityResult(requestCode, resultCode, data)
    }
}
