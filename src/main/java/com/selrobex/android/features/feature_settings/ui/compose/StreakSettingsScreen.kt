/*
 * Builds the streak settings screen as a stateless view of StreakSettingsViewModel.State: it only
 * reads state and forwards user actions through onEvent. A scaffold holds a top bar with title and
 * back button, a scrolling body, and a save button placed below the scroll area. The goal section,
 * its info callout and the save button appear only while isStreakDisplayOn is true, so switching
 * display off hides them. Switch colors are built here from the app theme and used by
 * StreakToggleSwitch.
 */
package com.selrobex.android.features.feature_settings.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import callouts.CalloutText
import app.ui.card.titledCard
import app.ui.card.RoundedCornerShape
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.Text
import com.selrobex.android.bodyLargeStyle
import com.selrobex.android.cores.core_common_utils.streak.StreakGoalOption
import com.selrobex.android.cores.core_utils.R
import com.selrobex.android.features.feature_settings.viewmodel.StreakSettingsViewModel
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.renderButton
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.android.R.string as StringIds
import kotlin.collections.lastIndex

/**
 * The opt-in is needed because Material 3 TopAppBar is experimental. Every value shown comes from
 * state, and each control reports through onEvent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StreakSettingsContent(
    state: StreakSettingsViewModel.State,
    onEvent: (StreakSettingsEvent) -> Unit
) {
    val appColors = LocalAppColors.current
    // The Int overload of WindowInsets takes raw pixels in left, top, right, bottom order, so the
    // top bar insets do not scale with density. The innerPadding applied below keeps content from
    // drawing under the bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    TopBarTitle(appColors).renderTitle()
                },
                navigationIcon = {
                    BackButton(onEvent).renderBackButton()
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = colorResource(id = R.color.top_bar_background),
                    titleContentColor = appColors.textPrimary,
                    navigationIconContentColor = appColors.textPrimary
                ),
                windowInsets = WindowInsets(12, 8, 8, 12)
            )
        },
        containerColor = appColors.background
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) {
            // weight(1f) gives this column all the height the save button leaves over, so the
            // button stays at the bottom and only this part scrolls.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                Text(
                    text = stringResource(id = StringIds.streakSettingsDescription),
                    modifier = Modifier.padding(top = AppDimens.verticalPadding, start = AppDimens.horizontalPadding),
                    color = appColors.textPrimary,
                    style = bodyLargeStyle
                )
                // The horizontal padding dimension is reused here as the vertical gap between the
                // description and the card.
                Spacer(modifier = Modifier.height(AppDimens.horizontalPadding))
                val containerColor = appColors.cardBackground
                // The toggle card has no clickable modifier here, unlike the goal cards, so
                // display is changed through its switch.
                titledCard(
                    titleText = stringResource(id = StringIds.streakDisplayTitle),
                    containerColor = containerColor,
                    titleColor = appColors.textPrimary,
                    cornerType = RoundedCornerShape.AllRoundedCornerShape,
                    modifier = Modifier.padding(horizontal = AppDimens.horizontalPadding),
                    trailingContent = {
                        StreakToggleSwitch(state, onEvent).renderSwitch()
                    },
                )
                // Only a value equal to true shows the goal section; false, or null if the type
                // allows it, hides it.
                if (state.isStreakDisplayOn == true) {
                    Text(
                        text = stringResource(id = StringIds.streakGoalHeader),
                        color = appColors.textPrimary,
                        style = bodyLargeStyle,
                        modifier = Modifier.padding(
                            start = AppDimens.horizontalPadding,
                            top = AppDimens.sectionSpacing,
                            bottom = AppDimens.horizontalPadding
                        ),
                        isHeading = true
                    )
                    // Each triple is option, title and subtitle. List order sets both the display
                    // order and the corner shapes chosen below.
                    val goals = listOf(
                        Triple(StreakGoalOption.ONCE, stringResource(id = StringIds.goalOnceTitle), stringResource(id = StringIds.goalOnceSubtitle)),
                        Triple(StreakGoalOption.THREE, stringResource(id = StringIds.goalThreeTimesTitle), stringResource(id = StringIds.goalThreeTimesSubtitle)),
                        Triple(StreakGoalOption.EVERYDAY, stringResource(id = StringIds.goalEverydayTitle), stringResource(id = StringIds.goalEverydaySubtitle))
                    )
                    // With three goals, index 0 gets top rounding, index 2 (lastIndex) gets bottom
                    // rounding and index 1 gets none, so they stack into one rounded block. A
                    // single goal matches the first branch and gets only top rounding.
                    goals.forEachIndexed { index, (option, title, subtitle) ->
                        val cardShape = when (index) {
                            0 -> RoundedCornerShape.TopRoundedCornerShape // Only top corners rounded
                            goals.lastIndex -> RoundedCornerShape.BottomRoundedCornerShape // Only bottom corners rounded
                            else -> RoundedCornerShape.NoneRoundedCornerShape // No rounding
                        }
                        // The first card has no top gap, and each later card sits 1 dp below the
                        // one before, leaving a thin separator line between rows.
                        val borderWidth = if (index == 0) 0.dp else 1.dp
                        // The card click and the radio button send the same OnStreakGoalSelected
                        // event, so tapping anywhere on a row selects that goal. clickable comes
                        // after padding, so the gap and side padding are outside the tap area.
                        titledCard(
                            titleText = title,
                            subtitleText = subtitle,
                            titleColor = appColors.textSecondary,
                            containerColor = containerColor,
                            subtitleColor = appColors.textPrimary,
                            cornerType = cardShape,
                            modifier = Modifier
                                .padding(
                                    top = borderWidth,
                                    start = AppDimens.horizontalPadding,
                                    end = AppDimens.horizontalPadding
                                )
                                .clickable { onEvent(StreakSettingsEvent.OnStreakGoalSelected(option)) },
                            trailingContent = {
                                GoalRadioButton(state, option, onEvent, appColors).renderRadio()
                            },
                        )
                    }
                    val icon = ImageVector.vectorResource(id = R.drawable.ic_external_link)
                    CalloutText(title = "", message = stringResource(id = StringIds.streakGoalInfo),
                        icon = icon, style = InlineCalloutsStyle.GrayThemeStyle, modifier = Modifier.padding(
                        start = AppDimens.horizontalPadding,
                        top = AppDimens.itemSpacing,
                        end = AppDimens.horizontalPadding
                    ))
                }
            }
            // This is the same check as above. The save button sits outside the scroll column, so
            // it stays visible while the goals scroll.
            if (state.isStreakDisplayOn == true) {
                // The tap is reported as OnInfoClicked, and goalSaveEnabled is passed to
                // renderButton's selected parameter. fillMaxWidth comes after padding, so the
                // button spans the width minus the side padding.
                renderButton(
                    type = ComposeButtonType.ComposeButtonTypeFilled,
                    onClick = {
                        onEvent(StreakSettingsEvent.OnInfoClicked)
                    },
                    text = stringResource(id = StringIds.save),
                    textColor = appColors.buttonText,
                    buttonSize = ButtonSize2.MediumButtonSize(),
                    selected = state.goalSaveEnabled,
                    modifier = Modifier
                        .padding(
                            start = AppDimens.horizontalPadding,
                            end = AppDimens.horizontalPadding,
                            bottom = AppDimens.itemSpacing
                        )
                        .fillMaxWidth(),
                )
            }
        }
    }
}


/**
 * Gives StreakToggleSwitch its colors. It must run inside composition because it reads the theme
 * through LocalAppColors.
 */
@Composable
fun getSwitchColors(): SwitchColors {
    return buildSwitchColors()
}

@Composable
private fun buildSwitchColors(): SwitchColors {
    val appColors = LocalAppColors.current
    // When checked, the track and border use the accent color and the thumb uses onAccent. When
    // unchecked, the track is transparent with a textSecondary thumb and border, so the off switch
    // is drawn as an outline.
    return SwitchDefaults.colors(
        checkedThumbColor = appColors.onAccent,
        checkedTrackColor = appColors.accent,
        checkedBorderColor = appColors.accent,
        uncheckedThumbColor = appColors.textSecondary,
        uncheckedTrackColor = Color.Transparent,
        uncheckedBorderColor = appColors.textSecondary
    )
}
