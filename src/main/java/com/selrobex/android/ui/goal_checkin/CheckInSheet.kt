/*
 * Builds the check-in sheet body from a single CheckInPath value and two callbacks, holding no
 * state of its own, so the output depends only on the path, the string resources and the theme
 * colors read from LocalAppColors. The path is tested twice: once to pick the title resource and
 * once to pick the list of reason lines. Those lines are stacked in a top-rounded column between
 * the handle and one button component that carries both actions. Taps are not handled here but
 * passed straight to the caller's onStart and onLater.
 */
package com.selrobex.android.ui.goal_checkin

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.PrimaryButton
import com.selrobex.android.R.string as StringIds

/**
 * Content of the goal check-in bottom sheet: a drag handle, a title and reason lines that
 * depend on [path], and the Start / Later buttons.
 */
@Composable
internal fun checkInSheet(
    path: CheckInPath,
    onStart: () -> Unit,
    onLater: () -> Unit
) {
    // Only the below-goal path gets its own title. The above-goal-and-gaining path shares the
    // default title with every other path, even though it has its own reason line below.
    val titleRes = if (path == CheckInPath.BELOW_GOAL_WEIGHT_OR_DROPPING_5_PERCENT) {
        StringIds.checkInTitleBelowGoal
    } else {
        StringIds.checkInTitle
    }
    val colors = LocalAppColors.current
    // Clip comes before background, so the surface color is painted only inside the rounded top
    // corners. Padding comes after background, so the color also fills the horizontal padding.
    // navigationBarsPadding adds the system navigation bar inset, keeping the buttons clear of it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = AppDimens.sheetCornerRadius,
                    topEnd = AppDimens.sheetCornerRadius
                )
            )
            .background(colors.surface)
            .padding(horizontal = AppDimens.sheetPadding)
            .navigationBarsPadding()
            .testTag("checkin_sheet_root"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Drag handle
        Box(
            modifier = Modifier
                .padding(vertical = AppDimens.buttonSpacing)
                .size(AppDimens.handleWidth, AppDimens.handleHeight)
                .clip(CircleShape)
                .background(colors.sheetHandle)
                .align(Alignment.CenterHorizontally)
        )
        Spacer(modifier = Modifier.height(AppDimens.sheetPadding))
        styledText(
            text = stringResource(id = titleRes),
            style = headlineSmallBoldStyle
        )
        Spacer(modifier = Modifier.height(AppDimens.sheetPadding))
        // Maps the path to its reason strings: the below-goal path yields two entries, the
        // above-goal-and-gaining path one, and any other path the single generic reason.
        val bodyLineIds = when (path) {
            CheckInPath.BELOW_GOAL_WEIGHT_OR_DROPPING_5_PERCENT ->
                listOf(StringIds.checkInReasonBelowGoalFirst, StringIds.checkInReasonBelowGoalSecond)
            CheckInPath.ABOVE_GOAL_WEIGHT_AND_GAINING_WEIGHT ->
                listOf(StringIds.checkInReasonAboveGoalGaining)
            else ->
                listOf(StringIds.checkInReason)
        }
        // A spacer goes only before the second and later lines, so one reason gets no extra gap
        // and two reasons get exactly one itemSpacing between them.
        bodyLineIds.forEachIndexed { index, resId ->
            if (index > 0) Spacer(modifier = Modifier.height(AppDimens.itemSpacing))
            styledText(
                text = stringResource(id = resId),
                style = bodyMediumStyle,
                color = colors.textSecondary
            )
        }
        Spacer(modifier = Modifier.height(AppDimens.buttonSpacing))
        // One component renders both actions: onPrimaryClick runs onStart and onSecondaryClick runs onLater.
        // The tag strings are how these nodes are found by tag.
        PrimaryButton(
            primaryButtonText = stringResource(id = StringIds.checkInStart),
            secondaryButtonText = stringResource(id = StringIds.checkInLater),
            onPrimaryClick = onStart,
            onSecondaryClick = onLater,
            primaryType = ComposeButtonType.ComposeButtonTypeOutline,
            primaryBackgroundColor = colors.textSecondary,
            primaryModifier = Modifier.testTag("checkin_sheet_button_start"),
            secondaryModifier = Modifier.testTag("checkin_sheet_button_later")
        )
    }
}
