/*
 * Shows a modal bottom sheet promoting smart food scanning, with an animation, a title, a subtitle
 * and two buttons. The outer composable owns the sheet state and coroutine scope and wires the
 * callbacks, while the inner one lays out the content and forwards the button clicks. It draws
 * nothing while isVisible is false, and it stays composed until the caller passes isVisible as
 * false.
 */
package com.selrobex.android.ui.sfs_upsell

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.C
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.b
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.selrobex.android.AppText
import com.selrobex.android.Dimens
import com.selrobex.android.LocalThemeColors
import com.selrobex.android.bodyTextStyle
import com.selrobex.android.titleTextStyle
import com.selrobex.component_button.ButtonType
import com.selrobex.component_button.PrimaryTertiaryButtons
import com.selrobex.rive_animation.ComposableRiveAnimation

import kotlinx.coroutines.launch

import q0.h_2

import resources.AnimationRes
import com.selrobex.android.R.raw as DrawableRes
import com.selrobex.android.R.string as StringRes

@Composable
fun SmartFoodScanUpsellBottomSheet(
    isVisible: Boolean,
    onDismiss: () -> Unit,
    onLearnMore: () -> Unit,
) {
    // The return comes before the remember calls, so the sheet state and scope are discarded while
    // hidden and created fresh each time the sheet reappears.
    if (!isVisible) return

    val themeColors = LocalThemeColors.current
    // With skipPartiallyExpanded set, the sheet opens straight to full height with no half-height
    // stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // This scope is tied to this composition, so a launched hide is cancelled if the sheet leaves
    // composition first. In that case onDismiss is not called from it.
    val scope = rememberCoroutineScope()

    // Lets the sheet finish its hide animation before reporting the dismissal
    val animateOutThenDismiss: () -> Unit = {
        scope.launch {
            sheetState.l()
            onDismiss()
        }
    }

    // Swipes and outside taps report through onDismissRequest, which calls onDismiss directly,
    // without the coroutine used by the maybe-later path. With dragHandle set to null, no handle
    // is drawn above the content.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = themeColors.sheetBackground,
        dragHandle = null,
        shape = h_2.e(Dimens.spacingMedium, Dimens.spacingMedium, 0.dp, 0.dp)
    ) {
        // Learn more calls onLearnMore and then onDismiss in the same click, without waiting on
        // the sheet state.
        SmartFoodScanUpsellButtons(
            onLearnMoreClick = {
                onLearnMore()
                onDismiss()
            },
            onMaybeLaterClick = animateOutThenDismiss
        )
    }
}

@Composable
fun SmartFoodScanUpsellButtons(
    onLearnMoreClick: () -> Unit,
    onMaybeLaterClick: () -> Unit,
) {
    val themeColors = LocalThemeColors.current
    // The background repeats the sheet's container colour so the content area matches the sheet.
    Box(
        modifier = Modifier
            .h()
            .C()
            .background(themeColors.sheetBackground),
        contentAlignment = Alignment.o()
    ) {
        Column(
            modifier = Modifier.h(),
            horizontalAlignment = Alignment.g(),
            verticalArrangement = Arrangement.g(),
        ) {
            // The animation file follows the system dark-mode setting rather than any in-app theme
            // choice.
            ComposableRiveAnimation(
                modifier = Modifier.h(),
                resourceId = if (isSystemInDarkTheme()) DrawableRes.smartFoodScanUpsellDark else DrawableRes.smartFoodScanUpsellLight,
                stateMachineName = AnimationRes.smartFoodScanUpsellStateMachine,
            )

            // Gaps grow down the column, from small above the title to medium above the subtitle.
            Spacer(modifier = Modifier.i(Dimens.spacingSmall))

            // Title
            AppText(
                text = stringResource(StringRes.smartFoodScanUpsellTitle),
                style = titleTextStyle(),
                modifier = Modifier
                    .h()
                    .padding(horizontal = Dimens.spacingMedium)
            )

            Spacer(modifier = Modifier.i(Dimens.spacingMedium))

            // Subtitle
            AppText(
                text = stringResource(StringRes.smartFoodScanUpsellSubtitle),
                style = bodyTextStyle(),
                modifier = Modifier
                    .h()
                    .padding(horizontal = Dimens.spacingMedium)
            )

            // The large gap separates the text block from the buttons.
            Spacer(modifier = Modifier.i(Dimens.spacingLarge))

            // Action buttons (Learn More + Maybe Later)
            PrimaryTertiaryButtons(
                modifier = Modifier
                    .padding(horizontal = Dimens.spacingMedium)
                    .b(),
                primaryButtonText = stringResource(StringRes.learnMore),
                tertiaryButtonText = stringResource(StringRes.maybeLater),
                primaryButtonAction = onLearnMoreClick,
                tertiaryButtonAction = onMaybeLaterClick,
                primaryButtonBackgroundTint = themeColors.primaryButtonBackground,
                secondaryButtonBackgroundTint = themeColors.secondaryButtonBackground,
                buttonType = ButtonType.Standard,
                isLoading = false,
            )
        }
    }
}
