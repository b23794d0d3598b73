/*
 * Renders a scrollable, width-capped screen where the user picks one of four activity levels from
 * a single-choice list. The header (headline, optional notes and a callout) sits above a
 * ListSelector. Which row is checked comes from comparing state.activityLevel with
 * RDIActivityLevel ordinals. Taps flow through notifySelection, which turns the selector's list of
 * selected indices into an ActivityLevelEvent.Selected for onUiEvent. The screen keeps no
 * selection of its own beyond scroll position, so the caller must feed an updated state back for
 * the check mark to move.
 */
package com.selrobex.android.cores.core_goal_profile.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import callouts.CalloutText
import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.headlineMediumStyle
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_goal_profile.state.ActivityLevelState
import com.selrobex.inline_callouts.InlineCalloutsStyle
import com.selrobex.list_selector.ListSelector
import com.selrobex.list_selector.ListSelectorItemData
import com.selrobex.list_selector.SelectionComponentType
import com.selrobex.list_selector.SelectionMode
import events.ActivityLevelEvent
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

/**
 * Text defaults are read from string resources when the caller omits them. Passing null for
 * firstNote or secondNote hides that paragraph, while a null calloutText falls back to the
 * built-in two-part callout message.
 */
@Composable
fun ActivityLevelScreen(
    state: ActivityLevelState,
    useMediumHeadline: Boolean = false,
    headline: String = stringResource(StringIds.activityLevelHeadline),
    firstNote: String? = stringResource(StringIds.activityLevelFirstNote),
    secondNote: String? = stringResource(StringIds.activityLevelSecondNote),
    calloutText: String? = null,
    onUiEvent: (ActivityLevelEvent) -> Unit,
) {
    // The colors are read once from the composition local so all four rows share the same
    // unchecked and checked lead icon tints.
    val appColors = LocalAppColors.current
    val darkTintColor = appColors.darkTint
    val unselectedLeadIconColor = appColors.unselectedIcon

    // wrapContentWidth plus widthIn caps the content on wide screens. rememberScrollState keeps
    // the scroll offset across recompositions. Because the bottom padding comes after
    // verticalScroll, it is part of the scrolled content rather than a fixed margin.
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .widthIn(max = AppDimens.maxContentWidth)
            .verticalScroll(rememberScrollState())
            .padding(bottom = dimensionResource(DimenIds.screenBottomPadding)),
    ) {
        // Header items are spaced by itemSpacing, the same dimension the list below uses as its
        // dividerHeight, so the whole screen shares one vertical rhythm.
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensionResource(DimenIds.itemSpacing)),
        ) {
            // useMediumHeadline swaps between the two headline styles; the default is the small
            // bold one.
            FsText(
                text = headline,
                style = if (useMediumHeadline) headlineMediumStyle else headlineSmallBoldStyle,
            )
            // Each note is emitted only when non-null, so no empty gap is reserved for a missing
            // note.
            firstNote?.let { FsText(text = it, style = bodyMediumStyle) }
            secondNote?.let { FsText(text = it, style = bodyMediumStyle) }
            // With no calloutText, the message joins the start and end strings with two newlines,
            // leaving one blank line between them.
            CalloutText(
                title = stringResource(StringIds.calloutTitle),
                message = calloutText ?: (stringResource(StringIds.calloutTextStart) + "\n\n" + stringResource(StringIds.calloutTextEnd)),
                icon = ImageVector.vectorResource(DrawableIds.calloutIcon),
                style = InlineCalloutsStyle.BlueThemeStyle,
            )
        }
        // isChecked compares state.activityLevel with the ordinal of each enum constant. For
        // example, if activityLevel equals Low.ordinal, only the second row is checked, and a
        // value matching none of the four checks no row. The index reported on selection is the
        // row's itemIndex, 0 to 3. remember(onUiEvent) rebuilds the callback only when onUiEvent
        // changes, so ListSelector receives the same lambda across ordinary recompositions.
        ListSelector(
            modifier = Modifier
                .padding(top = dimensionResource(DimenIds.listTopPadding)),
            items = listOf(
                ListSelectorItemData(
                    itemIndex = 0,
                    titleText = stringResource(StringIds.sedentaryTitle),
                    supportingText = stringResource(StringIds.sedentaryDescription),
                    isChecked = state.activityLevel == RecommendedDailyIntake.RDIActivityLevel.Sedentary.ordinal,
                    checkedLeadingIcon = DrawableIds.activitySedentary,
                    uncheckedLeadIconColor = unselectedLeadIconColor,
                    checkedLeadIconColor = darkTintColor,
                    checkedIcon = DrawableIds.checkedIcon,
                    selectionComponentType = SelectionComponentType.ICON,
                    isSupportingTextDefault = true,
                ),
                ListSelectorItemData(
                    itemIndex = 1,
                    titleText = stringResource(StringIds.lowTitle),
                    supportingText = stringResource(StringIds.lowDescription),
                    isChecked = state.activityLevel == RecommendedDailyIntake.RDIActivityLevel.Low.ordinal,
                    checkedLeadingIcon = DrawableIds.activityLow,
                    uncheckedLeadIconColor = unselectedLeadIconColor,
                    checkedLeadIconColor = darkTintColor,
                    checkedIcon = DrawableIds.checkedIcon,
                    selectionComponentType = SelectionComponentType.ICON,
                    isSupportingTextDefault = true,
                ),
                ListSelectorItemData(
                    itemIndex = 2,
                    titleText = stringResource(StringIds.activeTitle),
                    supportingText = stringResource(StringIds.activeDescription),
                    isChecked = state.activityLevel == RecommendedDailyIntake.RDIActivityLevel.Active.ordinal,
                    checkedLeadingIcon = DrawableIds.activityActive,
                    uncheckedLeadIconColor = unselectedLeadIconColor,
                    checkedLeadIconColor = darkTintColor,
                    checkedIcon = DrawableIds.checkedIcon,
                    selectionComponentType = SelectionComponentType.ICON,
                    isSupportingTextDefault = true,
                ),
                ListSelectorItemData(
                    itemIndex = 3,
                    titleText = stringResource(StringIds.highTitle),
                    supportingText = stringResource(StringIds.highDescription),
                    isChecked = state.activityLevel == RecommendedDailyIntake.RDIActivityLevel.High.ordinal,
                    checkedLeadingIcon = DrawableIds.activityHigh,
                    uncheckedLeadIconColor = unselectedLeadIconColor,
                    checkedLeadIconColor = darkTintColor,
                    checkedIcon = DrawableIds.checkedIcon,
                    selectionComponentType = SelectionComponentType.ICON,
                    isSupportingTextDefault = true,
                ),
            ),
            mode = SelectionMode.SINGLE,
            onSelectedIndexChange = remember(onUiEvent) { { selected: List<Int> -> notifySelection(onUiEvent, selected) } },
            dividerHeight = dimensionResource(DimenIds.itemSpacing),
        )
    }
}

// Reports the index of the first selected item, if any.
private fun notifySelection(onUiEvent: (ActivityLevelEvent) -> Unit, selected: List<Int>) {
    // Only the first entry is used, as SINGLE mode is expected to yield at most one. For example,
    // [2] sends Selected(2), while an empty list, as on a deselection, sends nothing and leaves
    // the caller's level unchanged.
    selected.firstOrNull()?.let { index ->
        onUiEvent(ActivityLevelEvent.Selected(index))
    }
}
