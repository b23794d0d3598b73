/*
 * Shows a modal bottom sheet telling the user their trial has expired, with close, "learn more"
 * and "maybe later" actions. TrialExpiredBottomSheet owns the sheet state and turns those actions
 * into one call to onDismiss. It passes the callbacks to TrialExpiredScreen, which lays out a
 * close icon, a scrollable message column and a two-button footer. The close and "maybe later"
 * actions animate the sheet out before dismissing, while "learn more" calls onLearnMore and then
 * dismisses at once.
 */
package com.selrobex.android.ui.sfs_trial

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.Dp
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodyLargeStyle
import com.selrobex.android.getHeadlineMediumStyle
import com.selrobex.android.getHeadlineSmallBoldStyle
import com.selrobex.android.styledText
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.PrimaryButton
import kotlinx.coroutines.launch
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import semantics.withTestTag

/**
 * Composes nothing while visible is false, so the caller controls whether the sheet exists by
 * toggling that flag.
 */
@Composable
fun TrialExpiredBottomSheet(
    visible: Boolean,
    onDismiss: () -> Unit,
    onLearnMore: () -> Unit,
) {
    // The remembered state below leaves the composition while hidden, so each time the sheet is
    // shown again it starts with dismissed reset to false.
    if (!visible) return

    val appColors = LocalAppColors.current
    // Skipping the partially expanded state makes the sheet open fully and hide() go straight to
    // hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    // Shared by every dismissal path, including the sheet's own dismiss request and the completion
    // callback of an animated hide.
    var dismissed by remember { mutableStateOf(false) }

    // Guards against onDismiss being delivered more than once
    val dismissOnce: () -> Unit = remember(onDismiss) {
        {
            if (!dismissed) {
                dismissed = true
                onDismiss()
            }
        }
    }
    // Hides the sheet with its animation, then dismisses once the hide job completes
    val animateOutThenDismiss: () -> Unit = {
        scope.launch { sheetState.hide() }.invokeOnCompletion { dismissOnce() }
    }

    // The sheet's own dismiss requests go straight to dismissOnce. Invoking the completion handler
    // from animateOutThenDismiss also runs if the hide job is cancelled, so onDismiss still fires
    // once. The drag handle, rounded shape and width cap are removed, and the content insets are
    // zeroed because TrialExpiredScreen pads for the system bars itself.
    ModalBottomSheet(
        onDismissRequest = dismissOnce,
        sheetState = sheetState,
        sheetMaxWidth = Dp.Unspecified,
        shape = RectangleShape,
        containerColor = appColors.sheetBackground,
        dragHandle = null,
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
    ) {
        // "Learn more" calls onLearnMore first and then dismisses without the hide animation.
        // Remembering that lambda, keyed on both callbacks, keeps it the same instance across
        // recompositions.
        TrialExpiredScreen(
            onCloseClick = animateOutThenDismiss,
            onLearnMoreClick = remember(onLearnMore, dismissOnce) {
                { onLearnMore(); dismissOnce() }
            },
            onMaybeLaterClick = animateOutThenDismiss,
        )
    }
}

/**
 * Fills the whole sheet: a top row for the close icon, a middle column that takes the leftover
 * height and scrolls, and the buttons pinned at the bottom.
 */
@Composable
fun TrialExpiredScreen(
    modifier: Modifier = Modifier,
    onCloseClick: () -> Unit,
    onLearnMoreClick: () -> Unit,
    onMaybeLaterClick: () -> Unit,
) {
    val appColors = LocalAppColors.current
    val dimens = AppDimens
    // A 600dp width splits narrow from wide layouts; a 411dp phone gets sectionPadding and the
    // bold small headline, while an 800dp tablet gets widePadding and the medium headline.
    val isWide = LocalConfiguration.current.screenWidthDp >= 600

    Column(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .windowInsetsPadding(WindowInsets.statusBars.union(WindowInsets.navigationBars))
            .withTestTag("trial_expired_screen_root"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            // Modifier order matters: clickable comes before both paddings so the tap area
            // includes the outer spacing. The circular background sits between the paddings, so it
            // is inset from the edges and surrounds the icon by iconPadding.
            Icon(
                imageVector = ImageVector.vectorResource(DrawableIds.closeIcon),
                contentDescription = stringResource(StringIds.close),
                modifier = Modifier
                    .withTestTag("trial_expired_button_close")
                    .clickable(onClick = onCloseClick)
                    .padding(top = dimens.edgePadding, end = dimens.itemSpacing)
                    .background(appColors.closeButtonBackground, CircleShape)
                    .padding(all = dimens.iconPadding),
                tint = appColors.closeIconTint,
            )
        }
        // weight(1f) gives this column all the height the close row and buttons leave, keeping the
        // buttons at the bottom. verticalScroll lets long text scroll within that space, and
        // widthIn with center alignment caps and centers the content on wide screens.
        Column(
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterHorizontally)
                .widthIn(max = dimens.maxContentWidth)
                .verticalScroll(rememberScrollState())
                .padding(
                    start = dimens.contentPadding,
                    top = if (isWide) dimens.widePadding else dimens.sectionPadding,
                    end = dimens.contentPadding,
                    bottom = dimens.sectionPadding,
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The null contentDescription marks the image as decorative, so accessibility services
            // skip it.
            Image(
                painter = painterResource(DrawableIds.trialExpiredImage),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = dimens.widePadding),
            )
            styledText(
                text = stringResource(StringIds.trialExpiredTitle),
                modifier = Modifier.padding(top = dimens.contentPadding, bottom = dimens.itemSpacing),
                color = appColors.textPrimary,
                style = if (isWide) getHeadlineMediumStyle() else getHeadlineSmallBoldStyle(),
            )
            styledText(
                text = stringResource(StringIds.trialExpiredMessage),
                modifier = Modifier.padding(bottom = dimens.itemSpacing),
                color = appColors.textPrimary,
                style = getBodyLargeStyle(),
            )
            styledText(
                text = stringResource(StringIds.trialExpiredDetails),
                color = appColors.textPrimary,
                style = getBodyLargeStyle(),
            )
        }
        // Uses the same maxContentWidth cap and centering as the message column so the buttons
        // line up with the text; the secondary action is drawn as a text-style button.
        PrimaryButton(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .widthIn(max = dimens.maxContentWidth)
                .padding(horizontal = dimens.edgePadding),
            primaryButtonText = stringResource(StringIds.learnMore),
            secondaryButtonText = stringResource(StringIds.maybeLater),
            primaryBackgroundColor = appColors.buttonBackground,
            secondaryType = ComposeButtonType.ComposeButtonTypeText,
            primaryTextColor = appColors.buttonText,
            secondaryTextColor = appColors.secondaryButtonText,
            onPrimaryClick = onLearnMoreClick,
            onSecondaryClick = onMaybeLaterClick,
            primaryModifier = Modifier.withTestTag("trial_expired_button_learn_more"),
            secondaryModifier = Modifier.withTestTag("trial_expired_button_maybe_later"),
        )
    }
}
