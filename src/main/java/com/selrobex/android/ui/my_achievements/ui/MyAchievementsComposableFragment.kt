/*
 * Shows the user's badges as a Compose screen inside a fragment, with all screen state held in
 * MyAchievementsComposableViewModel. Each user action in the UI becomes a BadgeDialogEvent passed
 * to viewModel.processIntent. The view model answers through two flows: uiStateFlow, which drives
 * what is drawn, and events, which the fragment collects while STARTED to navigate to the food
 * journal, weigh-in, settings or a check-in prompt. Broadcast receivers registered in onCreate and
 * removed in onDestroy either refresh the badge state or navigate. A weigh-in started with request
 * code 1007 comes back through onActivityResultReceived and is handed to
 * viewModel.accountUpdateWeight.
 */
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
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.captionSmallStyle
import com.selrobex.android.formatTemplate
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.styledAnnotatedText
import com.selrobex.android.styledText
import com.selrobex.android.titleLargeBoldStyle
import com.selrobex.android.titleSmallStyle
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.renderButton
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.PressScaleIconButton
import com.selrobex.android.R.string as InfoStringIds
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

/**
 * Hosts the achievements screen. The base class is given the page target, and this class supplies
 * the Compose content and the action bar, lifecycle, broadcast and activity-result hooks around
 * it.
 */
class MyAchievementsComposableFragment :
    HiltMyAchievementsComposableFragment(NavigationTarget.myAchievementsPage) {

    companion object

    /**
     * Scoped to this fragment by viewModels(), so the composables, both receivers and the result
     * handler all talk to the same instance.
     */
    private val viewModel: MyAchievementsComposableViewModel by viewModels()

    /**
     * Registered in onCreate for both the weigh-in and the food log-in streak actions. Either
     * broadcast makes the view model re-check whether badges other than the starter ones should be
     * shown, which switches MyAchievementsScreen between its two layouts.
     */
    private val streakCountUpdated = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The check runs inside launch rather than directly in onReceive.
            launch {
                viewModel.checkShouldShowBadgesOtherThanStarterBadges()
            }
        }
    }

    /**
     * Builds a new Intent that carries over only the name, type and id extras of the broadcast. A
     * type of "weigh_in" finishes the host activity, and a type of "food_log" opens the food
     * journal with those extras. Any other type, a missing type or a null intent does nothing.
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
     * Collects one-shot navigation events from the view model only while the given lifecycle is at
     * least STARTED. repeatOnLifecycle cancels the collection on stop and starts it again on the
     * next start, and it suspends until the lifecycle is destroyed, so the caller's coroutine
     * stays busy for that whole time. collectLatest cancels an unfinished handler when a newer
     * event arrives, but every handler here returns without suspending.
     */
    private suspend fun setUpEffectCollector(lifecycle: Lifecycle){
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.events.collectLatest { event ->
                when (event) {
                    MyAchievementsNavigationEvent.GoFoodJournal -> goToFoodJournal(Intent())
                    is MyAchievementsNavigationEvent.GoWeighInFromDashboardForResult -> {
                        // The weigh-in screen gets the account's weight for the selected date, or
                        // 0.0 when there is no account, along with the NEW weight type, a
                        // journal-entry flag and the badge to return with the result.
                        val weighInIntent = Intent()
                            .putExtra(
                                "others_weight_value",
                                CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt())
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
                                event.weighInBadge
                            )
                        // The request code 1007 must match the check in onActivityResultReceived.
                        // If it did not, the result would go to the base class and the weight
                        // would not reach the view model.
                        launchScreenForResult(
                            GlobalNavigatorKey.SolriLorFromDashboard,
                            weighInIntent,
                            1007
                        )
                    }
                    // Settings are opened only when the view model sends this event. The info
                    // sheet's action button only reports OnChangeSettingsClicked.
                    MyAchievementsNavigationEvent.GoToSettings -> {
                        openSettings()
                    }
                    MyAchievementsNavigationEvent.ShowCheckInPromptIfDue -> {
                        // Passes the fragment itself, so the presenter decides whether a prompt is
                        // due and shows it within this fragment.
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

    /**
     * Maps each MyAchievementsAction one-to-one onto the matching BadgeDialogEvent. The fragment
     * keeps no UI state of its own, so nothing on screen changes until the view model publishes a
     * new uiState.
     */
    @Composable
    override fun renderContent(
        windowSizeClass: WindowSizeClass,
        isExpanded: Boolean,
    ) {
        MyAchievementsScreen(
            isExpanded = isExpanded,
            onEvent = { event ->
                when (event) {
                    MyAchievementsAction.OnBadgeFoodLogInClicked -> viewModel.processIntent(
                        BadgeDialogEvent.OnBadgeFoodLogInClicked
                    )

                    MyAchievementsAction.OnBadgeWeighInClicked -> viewModel.processIntent(
                        BadgeDialogEvent.OnBadgeWeighInClicked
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

    /**
     * Draws one of two layouts, chosen by uiState.shouldShowBadgesOtherThanStarterBadgesShown.
     * When it is false, a fixed starter section sits on top, with an inflated starter view and a
     * tip card drawn over the section list below it. When it is true, filter chips and the
     * selected sections scroll together. The badge dialog, info bottom sheet and loading scrim are
     * layered on top according to their own state fields.
     */
    @Composable
    fun MyAchievementsScreen(
        isExpanded: Boolean = false,
        onEvent: (MyAchievementsAction) -> Unit
    ) {
        // collectAsStateWithLifecycle stops collecting below STARTED, and every read of uiState
        // below recomposes when a new state arrives.
        val uiState by viewModel.uiStateFlow.collectAsStateWithLifecycle()
        // Keyed on Unit, so it starts once per entry into composition. It holds the event
        // collector on the fragment's own lifecycle, and leaving composition cancels that
        // collector.
        LaunchedEffect(Unit) {
            setUpEffectCollector(lifecycle)
        }

        Box {
            Column(Modifier.fillMaxSize().navigationBarsPadding()) {
                // One shared callback lets every section report badge clicks the same way.
                val onBadgeItemClick: (BadgeItem) -> Unit = {
                    onEvent(MyAchievementsAction.OnBadgeItemClicked(it))
                }

                // animateContentSize animates the height change when the starter block is added or
                // removed as the layout switches.
                Column(Modifier.background(LocalAppColors.current.backgroundColor).animateContentSize()) {
                    // In starter-only mode the starter section is shown here, outside the
                    // scrolling column. That is why the All list below adds it only in full mode.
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

                // The sections list is rebuilt on each recomposition from the selected chip index,
                // and the scrolling column below draws it.
                Box(Modifier.fillMaxSize()) {
                    // Spacing above each section, paired with the section itself
                    val sections: List<Pair<Dp, @Composable () -> Unit>> = when (uiState.selectedChipIndex) {
                        // Index 0 shows everything. In full mode the list is starter, food log-in
                        // and weigh-in (three entries), and only the first uses default spacing.
                        // In starter-only mode it holds just the last two, each preceded by
                        // section spacing.
                        0 -> buildList { // All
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
                                    uiState.weighInBadgeList,
                                    onBadgeItemClick
                                )
                            })
                        }
                        // Indices 1 to 3 follow the tab order in FilterChipGroup, so index 2,
                        // whose chip label is the first section's title, renders
                        // BadgeSectionFirst. Any index outside 0 to 3 yields an empty list and no
                        // sections.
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
                                uiState.weighInBadgeList,
                                onBadgeItemClick
                            )
                        })
                        else -> emptyList()
                    }

                    // Scrolling is enabled only in full mode. In starter-only mode this column
                    // stays fixed, and the AndroidView and TipCard added later to the same Box are
                    // drawn over it.
                    Column(
                        Modifier
                            .verticalScroll(
                                rememberScrollState(),
                                enabled = uiState.shouldShowBadgesOtherThanStarterBadgesShown
                            )
                            .padding(bottom = AppDimens.getDefaultSpacing())
                    ) {
                        // The chips appear only in full mode, so in starter-only mode the selected
                        // index stays wherever the view model holds it.
                        if (uiState.shouldShowBadgesOtherThanStarterBadgesShown) {
                            Spacer(Modifier.height(AppDimens.getTipSpacing()))

                            FilterChipGroup(currentSelectedIndex = uiState.selectedChipIndex, onFilterChipClicked = {
                                onEvent(MyAchievementsAction.OnFilterChipClicked(it))
                            })
                        }

                        // Each section is drawn after its own spacer, so the first section's gap
                        // differs between the All list and a single-filter list.
                        for ((spacing, section) in sections) {
                            Spacer(Modifier.height(spacing))
                            section()
                        }

                        // The large spacer at the end, plus the bottom padding, leaves room after
                        // the last grid row.
                        Spacer(Modifier.height(AppDimens.getLargeSpacing()))
                    }

                    // Both overlays are drawn only in starter-only mode and fill the Box above the
                    // non-scrolling sections.
                    if (!uiState.shouldShowBadgesOtherThanStarterBadgesShown) {
                        // The factory inflates the XML layout once, with no parent. The empty
                        // update block means the view never reacts to later state changes.
                        AndroidView(
                            factory = { context ->
                                LayoutInflater.from(context)
                                    .inflate(R.layout.my_achievements_starter_view, null, false)
                            },
                            modifier = Modifier.fillMaxSize(),
                            update = { }
                        )

                        TipCard(
                            tipText = stringResource(R.string.my_achievements_tip_text),
                            iconResource = R.drawable.my_achievements_tip_icon
                        )
                    }
                }

                // The dialog is shown while a badge is selected. The type "log_food" picks the
                // food log title and OnBadgeFoodLogInClicked, and "weigh_in" picks the weigh-in
                // title and OnBadgeWeighInClicked. Any other type gets an empty title and a
                // primary button that does nothing.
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
                            { onEvent(MyAchievementsAction.OnBadgeWeighInClicked) }
                        }

                        else -> {
                            {}
                        }
                    }
                    // The dialog is dismissed only by sending OnDialogDismissed, so it stays until
                    // the view model clears currentSelectedBadgeItem.
                    MyAchievementsBadgeComposableDialog(
                        badge = selectedBadge.badge,
                        progress = selectedBadge.progress,
                        name = dialogTitle,
                        showAction = true,
                        isCompact = isExpanded,
                        onBadgeClick = onPrimaryButtonClick,
                        onDismiss = { onEvent(MyAchievementsAction.OnDialogDismissed) }
                    )
                }
            }

            // The sheet is part of composition while the flag is set. Its swipe dismissal, close
            // button and action button all report back through onEvent, so the view model has to
            // clear the flag to remove it.
            if(uiState.showGamificationUserMessageDialog){
                MyAchievementsInfoBottomSheet(
                    onEvent = onEvent
                )
            }
        }

        // Drawn after the outer Box, so while loading the scrim covers the badges, dialog and
        // sheet alike.
        if (uiState.isLoading) {
            DismissibleScrim()
        }
    }

    /**
     * Receivers are registered here and unregistered in onDestroy, so they stay active across stop
     * and start. The same streak receiver is registered for two actions.
     */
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

    /**
     * Wires the info icon from the custom action bar view. Nothing is wired if the action bar,
     * custom view or icon is missing.
     */
    override fun setupActionBar() {
        super.setupActionBar()

        val infoIcon =
            appCompatActivity?.supportActionBar?.customView?.findViewById<ImageView>(R.id.info_button)
        infoIcon?.setOnClickListener {
            val existingLogSelectBottomSheet =
                childFragmentManager.findFragmentByTag(
                    "gamificationInfoBottomSheetDialog"
                )

            // A click is ignored while a child fragment with this tag exists. Otherwise it records
            // a page view and asks the view model to show the info sheet.
            if (existingLogSelectBottomSheet == null) {
                // The tracking call runs in its own coroutine, so processIntent below does not
                // wait for it.
                launch {
                    avoHelper.saveData()
                        .trackPageViewGamificationInfo("my_achievements")
                }
                viewModel.processIntent(BadgeDialogEvent.OnInfoIconClicked)
            }
        }
    }

    /**
     * Both receivers are unregistered before super.onDestroy, while requireContext is still
     * valid, as they were registered in onCreate.
     */
    override fun onDestroy() {
        BroadcastSupport.unregisterReceiver(requireContext(), streakCountUpdated)
        BroadcastSupport.unregisterReceiver(requireContext(), badgeNotificationReceiver)
        super.onDestroy()
    }

    /**
     * When the arguments carry go_back_to_diary set to true, this opens bottom-nav tab 2 and
     * returns true. Missing arguments or a missing key count as false and defer to the base class.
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
     * Hides any in-app popup before the base pause runs. onResume asks for the location popup
     * again with this page's name.
     */
    override fun onPause() {
        iterableHelper.hideInAppPopUp()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        iterableHelper.triggerLocationPopUp("my_achievements_page")
        // Shows and sets the activity's page title view. Nothing happens if the activity is gone
        // or has no view with that id.
        activity?.findViewById<TextView>(R.id.page_title)?.apply {
            visibility = View.VISIBLE
            text = getString(R.string.my_achievements_title)
        }
    }

    /**
     * Handles only request code 1007. On RESULT_OK it reads the weigh-in extras with defaults of
     * 0.0 kg, an empty journal, a false start-weight flag, the selected date and the NEW type,
     * then returns true. The badge is read with as?, so a missing or different value becomes null.
     * A non-OK result returns false, and any other request code is left to the base class.
     */
    override fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (requestCode == 1007) {
            if (Activity.RESULT_OK == resultCode) {
                val weightAddResponse = data.getSerializableExtra(
                    "others_weight_badge"
                ) as? Badge
                viewModel.accountUpdateWeight(
                    data.getDoubleExtra("CURRENT_KG", 0.0),
                    data.getDoubleExtra("GOAL_KG", 0.0),
                    data.getStringExtra("JOURNAL") ?: "",
                    data.getBooleanExtra("IS_START_WEIGHT", false),
                    data.getIntExtra(
                        "others_weigh_in_chosen_date",
                        Utils.getSelectedDateInt()
                    ),
                    WeightType.fromOrdinal(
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
        return super.onActivityResultReceived(requestCode, resultCode, data)
    }
}

/**
 * Draws the four filter chips in a fixed order, where each chip's position is the index reported
 * on click. Exactly one chip is selected when currentSelectedIndex is 0 to 3, and none otherwise.
 */
@Composable
fun FilterChipGroup(
    modifier: Modifier = Modifier,
    currentSelectedIndex: Int,
    onFilterChipClicked: (index: Int) -> Unit,
) {
    val tabs = listOf(
        stringResource(StringIds.filterTabFirst),
        stringResource(StringIds.badgeSectionSecondTitle),
        stringResource(StringIds.badgeSectionFirstTitle),
        stringResource(StringIds.badgeSectionThirdTitle)
    )

    val state = rememberLazyListState()

    LazyRow(
        modifier = modifier.fillMaxWidth(),
        state = state,
        contentPadding = PaddingValues(
            horizontal = AppDimens.HomeCardPadding,
        ),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Selection comes only from the parameter. Clicking a chip just reports its index, and it
        // stays unselected until the caller passes that index back.
        itemsIndexed(tabs) { index, tab ->
            FilterChip(
                selected = index == currentSelectedIndex,
                onClick = {
                    onFilterChipClicked(index)
                },
                label = {
                    Text(
                        text = tab,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily.SansSerif
                    )
                },
                shape = RoundedCornerShape(AppDimens.ChipCornerRadius),
                colors = FilterChipDefaults.filterChipColors(
                    containerColor = LocalAppColors.current.outline,
                    labelColor = LocalAppColors.current.onSurface,
                    selectedContainerColor = LocalAppColors.current.primary,
                    selectedLabelColor = LocalAppColors.current.onPrimary
                )
            )
        }
    }
}

/**
 * Food log-in section in the screen's mapping (chip 2 and the All list). It only fixes the title
 * and explanation strings for BadgeSection.
 */
@Composable
private fun BadgeSectionFirst(
    badgeItemList: List<BadgeItem>,
    onBadgeClicked: (badgeItem: BadgeItem) -> Unit,
) {
    val badgeTypeTitleText = stringResource(StringIds.badgeSectionFirstTitle)
    val badgeTypeExplainText = stringResource(StringIds.badgeSectionFirstExplain)

    BadgeSection(
        badgeTypeTitleText,
        badgeTypeExplainText,
        badgeItemList,
        onBadgeClicked = { badge -> onBadgeClicked(badge) }
    )
}

/**
 * Starter section (chip 1, the All list and the starter-only block), with its own title and
 * explanation strings.
 */
@Composable
private fun BadgeSectionSecond(
    badgeItemList: List<BadgeItem>,
    onBadgeClicked: (badgeItem: BadgeItem) -> Unit,
) {
    val badgeTypeTitleText = stringResource(StringIds.badgeSectionSecondTitle)
    val badgeTypeExplainText = stringResource(StringIds.badgeSectionSecondExplain)

    BadgeSection(
        badgeTypeTitleText,
        badgeTypeExplainText,
        badgeItemList,
        onBadgeClicked = { badge -> onBadgeClicked(badge) }
    )
}

/**
 * Weigh-in section (chip 3 and the All list), with its own title and explanation strings.
 */
@Composable
private fun BadgeSectionThird(
    badgeItemList: List<BadgeItem>,
    onBadgeClicked: (badgeItem: BadgeItem) -> Unit,
) {
    val badgeTypeTitleText = stringResource(StringIds.badgeSectionThirdTitle)
    val badgeTypeExplainText = stringResource(StringIds.badgeSectionThirdExplain)

    BadgeSection(
        badgeTypeTitleText,
        badgeTypeExplainText,
        badgeItemList,
        onBadgeClicked = { badge -> onBadgeClicked(badge) }
    )
}

/**
 * Emits the title, the explanation and the grid straight into the caller's layout with no
 * container of its own, so it depends on being called inside a Column to stack vertically.
 */
@Composable
private fun BadgeSection(
    badgeTypeTitleText: String,
    badgeTypeExplainText: String,
    badgeItemList: List<BadgeItem>,
    onBadgeClicked: (badgeItem: BadgeItem) -> Unit,
) {
    styledText(
        modifier = Modifier.padding(horizontal = AppDimens.HomeCardPadding),
        text = badgeTypeTitleText,
        style = titleSmallStyle,
        color = LocalAppColors.current.onSurface,
    )

    Spacer(modifier = Modifier.height(AppDimens.SpacingS))

    styledText(
        modifier = Modifier.padding(horizontal = AppDimens.HomeCardPadding),
        text = badgeTypeExplainText,
        style = bodyMediumStyle,
        color = LocalAppColors.current.onSurfaceVariant,
    )

    Spacer(modifier = Modifier.height(AppDimens.SpacingM))

    BadgeGrid(
        badgeItems = badgeItemList,
        onBadgeClicked = { badge -> onBadgeClicked(badge) }
    )
}

/**
 * Lays badges out three per row with plain Rows instead of a lazy grid, so every badge is composed
 * and the grid can sit inside the screen's vertically scrolling Column. For example, 7 badges give
 * rows of 3, 3 and 1. An empty list draws nothing.
 */
@Composable
fun BadgeGrid(
    badgeItems: List<BadgeItem>,
    onBadgeClicked: (badgeItem: BadgeItem) -> Unit,
) {
    val gridItemSize = 3
    val spacing = AppDimens.SpacingL

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(spacing)
    ) {
        badgeItems.chunked(gridItemSize).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(spacing)
            ) {
                rowItems.forEach { badgeItem ->
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        BadgeGridItem(
                            item = badgeItem,
                            onClicked = {
                                onBadgeClicked(badgeItem)
                            },
                        )
                    }
                }
                // Fill the last row with empty cells so items keep the same width
                repeat(gridItemSize - rowItems.size) {
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * Draws one badge cell: an outlined ring, the badge art or a placeholder, then the name and the
 * description. A null progress counts as 0. The whole cell is clickable without a ripple.
 */
@Composable
fun BadgeGridItem(
    item: BadgeItem,
    onClicked: () -> Unit
) {
    val badge = item.badge
    val progress = item.progress ?: 0
    val progressBorderWidth = AppDimens.BorderWidth
    val context = LocalContext.current
    val badgeName = badge.getName(context)
    val badgeDescription = badge.getBadgeDescription(context)

    val interactionSource = remember { MutableInteractionSource() }
    // Only progress of 100 or more counts as complete. For example, 99 still shows the grey
    // placeholder circle instead of the badge image.
    val isCompletedBadge = progress >= 100

    Column(
        modifier = Modifier.clickable(
            interactionSource = interactionSource,
            indication = null
        ) {
            onClicked()
        },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box {
            Box(
                modifier = Modifier
                    .size(AppDimens.BadgeOuterSize)
                    .border(
                        width = progressBorderWidth,
                        color = LocalAppColors.current.outline,
                        shape = CircleShape
                    )
                    .align(Alignment.Center)
            )
            if (isCompletedBadge) {
                Image(
                    painter = painterResource(badge.imageResource),
                    contentDescription = null,
                    modifier = Modifier
                        .size(AppDimens.BadgeSize)
                        .align(Alignment.Center)
                )
            } else {
                Box(
                    modifier = Modifier
                        .size(AppDimens.BadgeSize)
                        .background(LocalAppColors.current.outline, CircleShape)
                        .align(Alignment.Center),
                )
            }
        }

        Spacer(modifier = Modifier.height(AppDimens.SpacingS))

        styledText(
            modifier = Modifier
                .width(dimensionResource(Dimens.badgeTextWidth))
                .align(Alignment.CenterHorizontally),
            text = badgeName,
            textAlign = TextAlign.Center,
            style = titleLargeBoldStyle,
            color = LocalAppColors.current.onBackground
        )

        Spacer(modifier = Modifier.height(AppDimens.SpacingL))

        styledText(
            modifier = Modifier
                .width(dimensionResource(Dimens.badgeTextWidth))
                .align(Alignment.CenterHorizontally),
            text = badgeDescription,
            textAlign = TextAlign.Center,
            style = captionSmallStyle,
            color = LocalAppColors.current.onSurfaceVariant
        )

        Spacer(modifier = Modifier.height(AppDimens.SpacingS))
    }
}

/**
 * A flat, bordered card with a tinted icon beside caption text. The caller's modifier gets
 * horizontal padding added before the card's own styling.
 */
@Composable
fun TipCard(modifier: Modifier = Modifier, tipText: String, iconResource: Int) {
    Card(
        modifier = modifier.padding(horizontal = AppDimens.HomeCardPadding),
        shape = RoundedCornerShape(AppDimens.SpacingXS),
        colors = CardDefaults.cardColors(
            containerColor = LocalAppColors.current.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(AppDimens.CardBorderWidth, LocalAppColors.current.outlineVariant),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = AppDimens.HomeCardPadding,
                    vertical = AppDimens.TipCardVerticalPadding
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(iconResource),
                contentDescription = "",
                modifier = Modifier.size(AppDimens.TipIconSize),
                colorFilter = ColorFilter.tint(LocalAppColors.current.secondary)
            )

            Spacer(modifier = Modifier.width(AppDimens.SpacingXS))

            styledText(
                text = tipText,
                style = captionSmallStyle,
                color = LocalAppColors.current.onSurfaceVariant
            )
        }
    }
}

/**
 * skipPartiallyExpanded makes the sheet open fully. The container is transparent and there is no
 * drag handle, so InfoContent draws its own rounded surface.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MyAchievementsInfoBottomSheet(
    onEvent: (MyAchievementsAction) -> Unit
) {
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    val scope = rememberCoroutineScope()

    // Swiping away or tapping outside reports OnBottomSheetDismissed directly, without the hide
    // animation the buttons use.
    ModalBottomSheet(
        onDismissRequest = {
            onEvent(MyAchievementsAction.OnBottomSheetDismissed)
        },
        sheetState = sheetState,
        containerColor = Color.Transparent,
        dragHandle = null
    ) {
        InfoContent(
            onClose = {
                scope.launch { sheetState.hide() }.invokeOnCompletion {
                    onEvent(MyAchievementsAction.OnBottomSheetDismissed)
                }
            },
            onAction = {
                scope.launch { sheetState.hide() }.invokeOnCompletion {
                    onEvent(MyAchievementsAction.OnChangeSettingsClicked)
                }
            }
        )
    }
}

/**
 * Lays out the sheet body: rounded top corners below a top padding, a weighted scrolling column
 * that takes all height left above a pinned outline button, and a close button overlaid at the top
 * end.
 */
@Composable
fun InfoContent(
    modifier: Modifier = Modifier,
    onClose: () -> Unit,
    onAction: () -> Unit = {},
) {
    val colors = LocalAppColors.current

    Box(
        modifier = modifier
            .padding(top = AppDimens.SheetTopPadding)
            .clip(
                RoundedCornerShape(
                    topStart = AppDimens.HomeCardPadding,
                    topEnd = AppDimens.HomeCardPadding
                )
            )
            .background(colors.surface)
            .fillMaxSize()
    ) {
        val scrollState = rememberScrollState()

        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // weight(1f) gives the scrolling content only the height left over after the button,
            // so a long text scrolls while the button stays visible.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(scrollState)
            ) {
                Image(
                    painter = painterResource(id = DrawableIds.infoSheetImage),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(AppDimens.InfoImageHeight),
                    contentScale = ContentScale.Crop
                )

                styledText(
                    text = stringResource(InfoStringIds.infoSheetTitle),
                    modifier = Modifier.padding(
                        start = AppDimens.HomeCardPadding,
                        top = AppDimens.SpacingM,
                        bottom = AppDimens.SpacingS
                    ),
                    style = headlineSmallBoldStyle,
                    color = colorResource(ColorIds.infoTitleColor)
                )

                styledText(
                    text = stringResource(InfoStringIds.infoSheetSubtitle),
                    modifier = Modifier.padding(
                        start = AppDimens.HomeCardPadding,
                        end = AppDimens.HomeCardPadding
                    ),
                    style = bodyMediumStyle,
                    color = colors.onSurface
                )

                // The body is built by formatTemplate from one template string and three part
                // strings, then drawn as annotated text.
                styledAnnotatedText(
                    text = formatTemplate(
                        stringResource(InfoStringIds.infoSheetBody),
                        stringResource(InfoStringIds.infoSheetBodyPartFirst),
                        stringResource(InfoStringIds.infoSheetBodyPartSecond),
                        stringResource(InfoStringIds.infoSheetBodyPartThird),
                    ),
                    modifier = Modifier.padding(
                        start = AppDimens.HomeCardPadding,
                        top = AppDimens.SpacingS,
                        end = AppDimens.HomeCardPadding
                    ),
                    style = bodyMediumStyle,
                    color = colors.onSurface
                )
            }

            renderButton(
                onClick = onAction,
                text = stringResource(StringIds.infoSheetButtonText),
                textColor = colors.primary,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = AppDimens.HomeCardPadding,
                        top = AppDimens.SpacingM,
                        end = AppDimens.HomeCardPadding,
                        bottom = AppDimens.ButtonBottomPadding
                    ),
                type = ComposeButtonType.ComposeButtonTypeOutline,
                buttonSize = ButtonSize2.SmallButtonSize()
            )
        }

        // Declared after the Column inside the Box, so it is drawn over the header image at the
        // top-end corner.
        PressScaleIconButton(
            onClick = onClose,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = AppDimens.HomeCardPadding, end = AppDimens.HomeCardPadding),
        ) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
        }
    }
}
