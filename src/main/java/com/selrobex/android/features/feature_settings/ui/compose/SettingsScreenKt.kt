/*
 * Renders the settings screen as a stateless Compose function. It reads everything it shows from a
 * SettingsFragmentViewModel.State and reports each tap or toggle as a SettingsEvent through
 * onEvent; the only state it keeps itself is the scroll position. A flag derived from that scroll
 * position drives the top bar, which shows a title and a different background only after the first
 * list item has scrolled away. While loading, the body shows only a centred progress indicator.
 * Otherwise a LazyColumn lays out a header, a blocked-users section for non-guests, and sections
 * of rows whose subtitles and switches mirror State fields. Three private helpers format the
 * nutrition value subtitle and supply the activity icon colour and the shared switch colours.
 */
package com.selrobex.android.features.feature_settings.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.sectionHeaderStyle
import com.selrobex.android.titleStyle
import com.selrobex.android.features.feature_settings.viewmodel.SettingsFragmentViewModel
import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.selrobex.android.cores.core_entity.domain.NutritionGoalCalculator
import com.selrobex.android.cores.core_utils.R
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.renderButton
import com.selrobex.component_button.IconButtonStyle
import rows.RowPosition
import rows.SettingsRow
import semantics.withTestTag

/**
 * The caller passes the current State and an event sink. Nothing on screen changes until the
 * caller recomposes with a new State, so every switch here shows a State value and not its own
 * toggled position. OptIn is required because TopAppBar and TopAppBarDefaults are marked
 * experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsContent(
    state: SettingsFragmentViewModel.State,
    onEvent: (SettingsEvent) -> Unit
) {
    // The palette is read once from the composition local and reused below. A few nested spots
    // read LocalAppColors.current again, which gives the same palette within this composition.
    val coloursPalette = LocalAppColors.current
    // Used only as an argument to formatting calls on State values (shareWeight,
    // darkThemeSettings, weightMeasure, localActivitySource) that take a Context instead of
    // reading resources through Compose.
    val context = LocalContext.current
    // The flags in State are nullable Booleans. Comparing with true treats null as false: not
    // premium, not a guest, not loading.
    val isPremium = state.isPremium == true
    // Decides whether the blocked-users section exists at all further down.
    val isGuest = state.isGuest == true
    // When true, the whole list is replaced by a progress indicator inside the Scaffold body.
    val isLoading = state.isLoading == true

    // Premium users get the premium icon, everyone else the locked one
    val customMealsIcon = if (isPremium) {
        // A pair of drawable id and tint used only by the units row's trailing icon: first is the
        // resource id, second the tint.
        R.drawable.ic_premium_check to coloursPalette.primary
    } else {
        // The badge notifications row repeats this same drawable and colour directly for its own
        // non-premium case, so a change here does not reach that row.
        R.drawable.ic_check to coloursPalette.secondary
    }

    // Created at the top level so the top bar and the list read the same scroll state.
    val listState = rememberLazyListState()

    // derivedStateOf inside remember means code that reads scrolled recomposes only when the
    // Boolean flips, not on every change of the list's scroll index or offset.
    val scrolled by remember {
        derivedStateOf {
            // This is index-based, so it stays false while any part of the first item (the header
            // column) is still visible. Example: index 0 with an offset of 300 px gives false;
            // index 1 with offset 0 gives true.
            listState.firstVisibleItemIndex > 0
        }
    }

    // The Scaffold supplies innerPadding for the top bar. Both the loading box and the list apply
    // it, so content starts below the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    // The title only shows once the list has been scrolled
                    if (scrolled) {
                        // Only the textStyle part of titleStyle is replaced here, with 20 sp bold.
                        // The header item inside the list uses titleStyle unchanged.
                        FsText(
                            text = stringResource(R.string.settings),
                            modifier = Modifier.padding(start = AppDimens.spacingMedium),
                            color = coloursPalette.onSurface,
                            style = titleStyle.copy(
                                textStyle = TextStyle(
                                    fontSize = 20.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            )
                        )
                    }
                },
                navigationIcon = {
                    IconButton(
                        style = IconButtonStyle.Tonal,
                        buttonSize = ButtonSize.SmallButtonSize,
                        contentColor = LocalAppColors.current.iconTint,
                        containerColor = LocalAppColors.current.iconContainer,
                        onClick = { onEvent(SettingsEvent.OnBackClicked) },
                        enabled = true,
                        iconRes = R.drawable.ic_close
                    )
                },
                windowInsets = WindowInsets(12, 8, 12, 8),
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = if (scrolled) {
                        // The scrolled background comes from a colour resource, not from
                        // coloursPalette, so it does not follow palette changes.
                        colorResource(R.color.top_bar_scrolled)
                    } else {
                        // At rest the bar uses the same colour as the Scaffold container, so the
                        // bar and the page read as one surface until the list scrolls.
                        coloursPalette.background
                    },
                    navigationIconContentColor = coloursPalette.onSurface,
                    titleContentColor = coloursPalette.onSurface
                )
            )
        },
        containerColor = coloursPalette.background
    ) { innerPadding ->

        if (isLoading) {
            // fillMaxSize plus innerPadding centres the indicator in the space below the top bar
            // rather than in the whole screen.
            Box(
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center).size(AppDimens.progressIndicatorSize),
                    color = LocalAppColors.current.accent
                )
            }
            // While the data loads, only the progress indicator is composed and the whole list
            // is skipped. A null or false value shows the list. listState is remembered
            // outside the Scaffold, so it stays across this branch.
            return@Scaffold
        }

        // The test tag lets UI tests find the list root. innerPadding is passed as contentPadding
        // rather than as a modifier, so items can scroll into the padded area while the first item
        // still starts below the bar.
        LazyColumn(
            modifier = Modifier.withTestTag("settings_screen_root"),
            state = listState,
            contentPadding = innerPadding
        ) {

            // This header is item index 0, the item the scrolled flag watches. Inserting anything
            // before it changes when the top bar title appears.
            item {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // The four padding values are start, top, end and bottom.
                    FsText(
                        text = stringResource(R.string.settings_header),
                        modifier = Modifier.padding(
                            AppDimens.spacingMedium,
                            AppDimens.spacingLarge,
                            AppDimens.spacingMedium,
                            AppDimens.spacingSmall
                        ),
                        color = coloursPalette.onSurface,
                        style = titleStyle
                    )
                }
            }

            // This check decides which items exist at composition time. Guests get two fewer
            // items, so the indices of all later items shift by two between guest and non-guest
            // users.
            if (!isGuest) {

                item {
                    // Kotlin's uppercase() uses the invariant locale rather than the device
                    // locale, so each section header is capitalised the same way in every
                    // language.
                    FsText(
                        text = stringResource(R.string.settings_label).uppercase(),
                        modifier = Modifier.padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.spacingMedium
                        ),
                        color = coloursPalette.onSurface,
                        style = sectionHeaderStyle
                    )
                    Spacer(Modifier.height(AppDimens.spacingSmall))
                }

                item {
                    // Single marks the only row in its section. Throughout the screen, positions
                    // follow the row order within a section: First, then Middle rows, then Last.
                    // Adding or removing a row at either end means updating its neighbour's
                    // position.
                    SettingsRow(
                        modifier = Modifier
                            .padding(horizontal = AppDimens.spacingMedium)
                            .clickable { onEvent(SettingsEvent.OnBlockedUsersClicked) },
                        position = RowPosition.Single,
                        backgroundColor = coloursPalette.surface,
                        titleColor = coloursPalette.onSurface,
                        title = stringResource(R.string.blocked_users),
                        trailingContent = SettingsRowIcons.blockedUsersIcon
                    )
                }
            }

            // Each section from here on is one lazy item holding its header and all its rows. A
            // section therefore composes and scrolls as a single unit rather than row by row.
            item {
                FsText(
                    text = stringResource(R.string.subtitle).uppercase(),
                    modifier = Modifier.padding(
                        start = AppDimens.spacingMedium,
                        top = AppDimens.sectionSpacing
                    ),
                    color = coloursPalette.onSurface,
                    style = sectionHeaderStyle
                )
                Spacer(Modifier.height(AppDimens.spacingSmall))

                // The first row of a section gets no top padding because the spacer above supplies
                // the gap. The subtitle falls back to an empty string when credentials or username
                // is null.
                SettingsRow(
                    modifier = Modifier
                        .padding(horizontal = AppDimens.spacingMedium)
                        .clickable { onEvent(SettingsEvent.OnProfileClicked) },
                    position = RowPosition.First,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.profile),
                    subtitle = state.credentials?.username ?: "",
                    subtitleColor = coloursPalette.onSurfaceVariant,
                    trailingContent = SettingsRowIcons.profileIcon
                )

                // Rows after the first in a section add rowSpacing on top only. Horizontal padding
                // comes before clickable, so the tap area excludes the side margins.
                SettingsRow(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.rowSpacing,
                            end = AppDimens.spacingMedium
                        )
                        .clickable { onEvent(SettingsEvent.OnReminderClicked) },
                    position = RowPosition.Middle,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.reminders),
                    subtitle = "",
                    subtitleColor = coloursPalette.onSurfaceVariant,
                    trailingContent = SettingsRowIcons.remindersIcon
                )

                // Shows the email, or an empty string when credentials or email is null.
                SettingsRow(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.rowSpacing,
                            end = AppDimens.spacingMedium
                        )
                        .clickable { onEvent(SettingsEvent.OnAccountDetailsClicked) },
                    position = RowPosition.Last,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.account_details),
                    subtitle = state.credentials?.email ?: "",
                    subtitleColor = coloursPalette.onSurfaceVariant,
                    trailingContent = SettingsRowIcons.accountDetailsIcon
                )
            }

            item {
                FsText(
                    text = stringResource(R.string.account).uppercase(),
                    modifier = Modifier.padding(
                        start = AppDimens.spacingMedium,
                        top = AppDimens.sectionSpacing
                    ),
                    color = coloursPalette.onSurface,
                    style = sectionHeaderStyle
                )
                Spacer(Modifier.height(AppDimens.spacingSmall))

                // The title joins two strings with a single space in code rather than using one
                // formatted resource. The subtitle is empty when accountSettings or shareWeight is
                // null.
                SettingsRow(
                    modifier = Modifier
                        .padding(horizontal = AppDimens.spacingMedium)
                        .clickable { onEvent(SettingsEvent.OnFriendsClicked) },
                    position = RowPosition.First,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.share_weight) + " " +
                        stringResource(R.string.share_weight_suffix),
                    subtitle = state.accountSettings?.shareWeight?.toString(context) ?: "",
                    subtitleColor = coloursPalette.onSurfaceVariant,
                    trailingContent = SettingsRowIcons.weightSharingIcon
                )

                // This row has no clickable, so only the Switch reacts. checked is true only when
                // accountSettings exists and isAllowComments is true. The toggle sends the
                // requested value, and the switch moves only once State comes back with it.
                SettingsRow(
                    modifier = Modifier.padding(
                        start = AppDimens.spacingMedium,
                        top = AppDimens.rowSpacing,
                        end = AppDimens.spacingMedium
                    ),
                    position = RowPosition.Last,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.allow_comments),
                    trailingContent = {
                        Switch(
                            checked = state.accountSettings?.isAllowComments == true,
                            onCheckedChange = {
                                onEvent(
                                    SettingsEvent.OnAllowCommentsToggled(
                                        it
                                    )
                                )
                            },
                            colors = switchColors()
                        )
                    }
                )
            }

            // This last section also holds the logout button at its end.
            item {
                FsText(
                    text = stringResource(R.string.settings_rows).uppercase(),
                    modifier = Modifier.padding(
                        start = AppDimens.spacingMedium,
                        top = AppDimens.sectionSpacing
                    ),
                    color = coloursPalette.onSurface,
                    style = sectionHeaderStyle
                )
                Spacer(Modifier.height(AppDimens.spacingSmall))

                // The subtitle comes from darkThemeSettings through getLocalizedString, or is
                // empty when that field is null.
                SettingsRow(
                    modifier = Modifier
                        .padding(horizontal = AppDimens.spacingMedium)
                        .clickable { onEvent(SettingsEvent.OnDiaryPrivacyClicked) },
                    position = RowPosition.First,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.profile_row),
                    subtitle = state.darkThemeSettings?.getLocalizedString(context) ?: "",
                    subtitleColor = coloursPalette.onSurfaceVariant,
                    trailingContent = SettingsRowIcons.diaryPrivacyIcon
                )

                // The energyMeasure string is shown as it is, or as an empty string when null.
                SettingsRow(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.rowSpacing,
                            end = AppDimens.spacingMedium
                        )
                        .clickable { onEvent(SettingsEvent.OnPrivacyClicked) },
                    position = RowPosition.Middle,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.privacy_row),
                    subtitle = state.energyMeasure ?: "",
                    subtitleColor = coloursPalette.onSurfaceVariant,
                    trailingContent = SettingsRowIcons.privacyIcon
                )

                // The weight unit, app language and region rows open the choosers their view
                // model events lead to; each shows the current choice.
                SettingsRow(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.rowSpacing,
                            end = AppDimens.spacingMedium
                        )
                        .clickable { onEvent(SettingsEvent.OnWeightClicked) },
                    position = RowPosition.Middle,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.weightTitle),
                    subtitle = state.weightMeasure.toFullString(context),
                    subtitleColor = coloursPalette.onSurfaceVariant,
                    trailingContent = SettingsRowIcons.privacyIcon
                )

                // Shows the current language string, or an empty string when null.
                SettingsRow(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.rowSpacing,
                            end = AppDimens.spacingMedium
                        )
                        .clickable { onEvent(SettingsEvent.OnLanguageClicked) },
                    position = RowPosition.Middle,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.appLanguageTitle),
                    subtitle = state.currentAppLanguage ?: "",
                    subtitleColor = coloursPalette.onSurfaceVariant,
                    trailingContent = SettingsRowIcons.privacyIcon
                )

                // This row passes no subtitle. The market name is placed into the title through a
                // format resource, with an empty name when market is null.
                SettingsRow(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.rowSpacing,
                            end = AppDimens.spacingMedium
                        )
                        .clickable { onEvent(SettingsEvent.OnRegionClicked) },
                    position = RowPosition.Middle,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.currentMarketLabel, state.market?.name ?: ""),
                    subtitleColor = coloursPalette.onSurfaceVariant,
                    trailingContent = SettingsRowIcons.privacyIcon
                )

                // The subtitle is built by supportValueText from currentRDI and the isKilojoules
                // flag; that helper covers the parse and conversion cases.
                SettingsRow(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.rowSpacing,
                            end = AppDimens.spacingMedium
                        )
                        .clickable { onEvent(SettingsEvent.OnSupportClicked) },
                    position = RowPosition.Middle,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.support_row),
                    subtitle = supportValueText(state.currentRDI, state.isKilojoules),
                    subtitleColor = coloursPalette.onSurfaceVariant,
                    trailingContent = SettingsRowIcons.supportIcon
                )

                // This row has no subtitle. The premium flag changes only its trailing icon,
                // through customMealsIcon, and not whether the row can be tapped.
                SettingsRow(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.rowSpacing,
                            end = AppDimens.spacingMedium
                        )
                        .clickable { onEvent(SettingsEvent.OnUnitsClicked) },
                    position = RowPosition.Middle,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.units_row),
                    trailingContent = {
                        Icon(
                            painter = painterResource(customMealsIcon.first),
                            contentDescription = null,
                            modifier = Modifier.size(AppDimens.iconSize),
                            tint = customMealsIcon.second
                        )
                    }
                )

                // Only the switch is interactive here. checked follows isWaterTrackerOn, with null
                // shown as off, and the toggle sends the requested value.
                SettingsRow(
                    modifier = Modifier.padding(
                        start = AppDimens.spacingMedium,
                        top = AppDimens.rowSpacing,
                        end = AppDimens.spacingMedium
                    ),
                    position = RowPosition.Middle,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.feature_toggle),
                    trailingContent = {
                        Switch(
                            checked = state.isWaterTrackerOn == true,
                            onCheckedChange = {
                                onEvent(
                                    SettingsEvent.OnWaterTrackerToggled(
                                        it
                                    )
                                )
                            },
                            colors = switchColors()
                        )
                    }
                )

                // A tap sends OnStreakClicked whether or not the streak display is on. Only the
                // subtitle depends on that flag.
                SettingsRow(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.rowSpacing,
                            end = AppDimens.spacingMedium
                        )
                        .clickable { onEvent(SettingsEvent.OnStreakClicked) },
                    position = RowPosition.Middle,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.streak_row),
                    subtitle = if (state.isStreakDisplayOn == true) {
                        // The when is used as an expression with no else branch, so it must cover
                        // every StreakGoalOption. A new option will not compile until it gets a
                        // branch here.
                        when (state.savedStreakGoal) {
                            StreakGoalOption.ONCE -> stringResource(R.string.streak_once)
                            StreakGoalOption.THREE -> stringResource(R.string.streak_three)
                            StreakGoalOption.EVERYDAY -> stringResource(R.string.streak_everyday)
                        }
                    } else {
                        // Shown when isStreakDisplayOn is null or false, whatever goal is saved.
                        stringResource(R.string.streak_off)
                    },
                    subtitleColor = coloursPalette.onSurfaceVariant,
                    trailingContent = SettingsRowIcons.streakIcon
                )

                // Non-premium users can tap the row itself; premium users get the switch
                SettingsRow(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.rowSpacing,
                            end = AppDimens.spacingMedium
                        )
                        .clickable(enabled = !isPremium) {
                            // For premium users enabled is false, so tapping the row does nothing
                            // and the switch is their only control.
                            onEvent(SettingsEvent.OnBadgeNotificationsClicked)
                        },
                    position = RowPosition.Middle,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.badge_notifications),
                    trailingContent = {
                        if (isPremium) {
                            // checked follows isBadgeNotificationOn, with null shown as off, and
                            // the toggle sends the requested value.
                            Switch(
                                checked = state.isBadgeNotificationOn == true,
                                onCheckedChange = {
                                    onEvent(
                                        SettingsEvent.OnBadgeNotificationsToggled(
                                            it
                                        )
                                    )
                                },
                                colors = switchColors()
                            )
                        } else {
                            // Non-premium users get a static icon with no switch, so the row tap
                            // is their only way to act on this setting.
                            Icon(
                                painter = painterResource(R.drawable.ic_check),
                                contentDescription = null,
                                modifier = Modifier.size(AppDimens.iconSize),
                                tint = coloursPalette.secondary
                            )
                        }
                    }
                )

                // The row tap and the switch both send OnGoogleFitClicked. The switch ignores the
                // checked value it receives, so the new state comes from whatever handles the
                // event, not from the UI.
                SettingsRow(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.rowSpacing,
                            end = AppDimens.spacingMedium
                        )
                        .clickable { onEvent(SettingsEvent.OnGoogleFitClicked) },
                    position = RowPosition.Middle,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.google_fit),
                    trailingContent = {
                        Switch(
                            checked = state.isGoogleFitEnabled == true,
                            onCheckedChange = { onEvent(SettingsEvent.OnGoogleFitClicked) },
                            colors = switchColors()
                        )
                    }
                )

                // The activity source row is only active while the connection is enabled
                SettingsRow(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.rowSpacing,
                            end = AppDimens.spacingMedium
                        )
                        .clickable(enabled = state.isGoogleFitEnabled == true) {
                            // A disabled clickable ignores taps, and the flag counts null as
                            // disabled. The title colour, subtitle colour and icon below all
                            // follow the same flag.
                            onEvent(SettingsEvent.OnActivitySourceClicked)
                        },
                    position = RowPosition.Middle,
                    backgroundColor = coloursPalette.surface,
                    titleColor = if (state.isGoogleFitEnabled == true) {
                        // Normal title colour while the connection is enabled.
                        coloursPalette.onSurface
                    } else {
                        // Greyed title while the row cannot be tapped.
                        coloursPalette.disabledText
                    },
                    title = stringResource(R.string.activity_source),
                    subtitle = state.localActivitySource?.toCustomString(context) ?: "",
                    subtitleColor = if (state.isGoogleFitEnabled == true) {
                        // Normal subtitle colour while enabled.
                        coloursPalette.onSurfaceVariant
                    } else {
                        // Greyed subtitle while disabled, even when localActivitySource has a
                        // value to show.
                        coloursPalette.disabledText
                    },
                    trailingContent = {
                        if (state.isGoogleFitEnabled == true) {
                            // The icon exists only while enabled, so a disabled row has no
                            // trailing content at all. Its tint comes from a colour resource
                            // rather than the palette.
                            Icon(
                                painter = painterResource(R.drawable.ic_premium_check),
                                contentDescription = null,
                                tint = activitySourceIconColor()
                            )
                        }
                    }
                )

                // The row tap and the switch send the same event, carrying no value, and the
                // switch shows isExerciseOn. The subtitle fills show_in_format with this row's own
                // title string.
                SettingsRow(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.rowSpacing,
                            end = AppDimens.spacingMedium
                        )
                        .clickable { onEvent(SettingsEvent.OnPrimaryTrackingToggled) },
                    position = RowPosition.Middle,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.primary_tracking),
                    subtitle = stringResource(
                        R.string.show_in_format,
                        stringResource(R.string.primary_tracking)
                    ),
                    subtitleColor = coloursPalette.hint,
                    leadingContent = SettingsRowIcons.primaryTrackingIcon,
                    trailingContent = {
                        Switch(
                            checked = state.isExerciseOn == true,
                            onCheckedChange = { onEvent(SettingsEvent.OnPrimaryTrackingToggled) },
                            colors = switchColors()
                        )
                    }
                )

                // Same pattern as the row above, but the switch reflects
                // isGoogleHealthConnectEnabled and the row ends the section as Last.
                SettingsRow(
                    modifier = Modifier
                        .padding(
                            start = AppDimens.spacingMedium,
                            top = AppDimens.rowSpacing,
                            end = AppDimens.spacingMedium
                        )
                        .clickable { onEvent(SettingsEvent.OnSecondaryTrackingToggled) },
                    position = RowPosition.Last,
                    backgroundColor = coloursPalette.surface,
                    titleColor = coloursPalette.onSurface,
                    title = stringResource(R.string.secondary_tracking),
                    subtitle = stringResource(
                        R.string.show_in_format,
                        stringResource(R.string.secondary_tracking)
                    ),
                    subtitleColor = coloursPalette.hint,
                    leadingContent = SettingsRowIcons.secondaryTrackingIcon,
                    trailingContent = {
                        Switch(
                            checked = state.isGoogleHealthConnectEnabled == true,
                            onCheckedChange = { onEvent(SettingsEvent.OnSecondaryTrackingToggled) },
                            colors = switchColors()
                        )
                    }
                )

                // The logout button sits inside the last section's item, so it scrolls with that
                // section. bottomSpacing pads the end of the list below it.
                renderButton(
                    modifier = Modifier
                        .padding(
                            AppDimens.spacingMedium,
                            AppDimens.sectionSpacing,
                            AppDimens.spacingMedium,
                            AppDimens.bottomSpacing
                        )
                        .fillMaxWidth(),
                    type = ComposeButtonType.ComposeButtonTypeOutline,
                    buttonSize = ButtonSize2.MediumButtonSize(),
                    text = stringResource(R.string.logout),
                    textColor = coloursPalette.onSurfaceVariant,
                    borderColor = coloursPalette.onSurfaceVariant,
                    onClick = { onEvent(SettingsEvent.OnLogoutClicked) }
                )
            }
        }
    }
}

// Shows the converted value when the raw value is numeric and conversion is allowed
@Composable
private fun supportValueText(value: String?, isConvertible: Boolean): String {
    // A three-step chain: parse the string as an Int, keep it only when isConvertible is true,
    // then convert it. A null at any step falls through to the unconverted text.
    val converted = value?.toIntOrNull()
        ?.takeIf { isConvertible }
        ?.let { NutritionGoalCalculator.kilojoulesToCalories(it) }
    // converted is non-null only when the value parsed as an Int and isConvertible was true.
    return if (converted != null) {
        // The converted Int is passed as a string into the converted-value format.
        stringResource(R.string.value_converted_format, converted.toString())
    } else {
        // Example cases: a null value gives "" in value_format; "12.5" fails toIntOrNull and is
        // shown raw; "500" with isConvertible false is also shown raw as "500".
        stringResource(R.string.value_format, value ?: "")
    }
}

/**
 * A composable because colorResource has to read resources from the composition.
 */
@Composable
private fun activitySourceIconColor(): Color = colorResource(R.color.activity_source_icon)

/**
 * Shared by every Switch on the screen, and it reads LocalAppColors at each call so it follows the
 * current palette. The unchecked track is transparent, so an unchecked switch shows only the
 * outline border and thumb.
 */
@Composable
private fun switchColors(): SwitchColors = SwitchDefaults.colors(
    checkedThumbColor = LocalAppColors.current.onPrimary,
    checkedTrackColor = LocalAppColors.current.onSurfaceVariant,
    checkedBorderColor = LocalAppColors.current.onSurfaceVariant,
    uncheckedThumbColor = LocalAppColors.current.outline,
    uncheckedTrackColor = Color.Transparent,
    uncheckedBorderColor = LocalAppColors.current.outline
)
