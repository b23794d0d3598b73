/*
 * Builds the content of the upsell bottom sheet. SfsUpsellModal hands a content lambda to
 * SfsUpsellModalSheet, which supplies two dismissal callbacks, and ActionButtons renders the body
 * those callbacks are wired into. From top to bottom, the body stacks a Rive animation chosen by
 * the system theme, a title, a description and a two-button row. Taps leave ActionButtons only
 * through its two lambda parameters, so it holds no state and has no reference to the sheet.
 */
package com.selrobex.android.ui.sfs_upsell

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.PrimaryButton
import com.selrobex.rive_animation.FSComposeRiveAnimationView
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.raw as RawIds
import com.selrobex.android.R.string as StringIds

@Composable
fun SfsUpsellModal(
    visible: Boolean,
    onDismiss: () -> Unit,
    onLearnMore: () -> Unit,
) {
    // visible and onDismiss pass through unchanged; this composable only decides which of the two
    // dismissal callbacks supplied by the sheet each button triggers.
    SfsUpsellModalSheet(visible, onDismiss) { dismissNow, animateOutThenDismiss ->
        // "Learn more" closes the sheet at once, "maybe later" animates it out first
        ActionButtons(
            onLearnMoreClick = { onLearnMore(); dismissNow() },
            onMaybeLaterClick = animateOutThenDismiss,
        )
    }
}

@Composable
fun ActionButtons(
    onLearnMoreClick: () -> Unit,
    onMaybeLaterClick: () -> Unit,
) {
    // Colours are read once from the composition local and shared by the surface background and
    // both button colour settings, so all of them follow the same theme.
    val appColors = LocalAppColors.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(appColors.surface())
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The animation resource switches with the system dark-mode setting, not with the app
            // colour scheme; the view also receives a static drawable as its fallbackImage.
            FSComposeRiveAnimationView(
                resId = if (isSystemInDarkTheme()) RawIds.sfsUpsellAnimationDark else RawIds.sfsUpsellAnimationLight,
                fallbackImage = DrawableIds.sfsUpsellArtboard,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(AppDimens.illustrationSpacing()))
            FsText(
                text = stringResource(StringIds.sfsUpsellTitle),
                style = headlineSmallBoldStyle,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppDimens.contentPadding())
            )
            Spacer(modifier = Modifier.height(AppDimens.contentPadding()))
            FsText(
                text = stringResource(StringIds.sfsUpsellDescription),
                style = bodyMediumStyle,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppDimens.contentPadding())
            )
            Spacer(modifier = Modifier.height(AppDimens.sectionSpacing()))
            // The filled primary action is "learn more" and the secondary one is "maybe later".
            // navigationBarsPadding adds the system navigation bar inset below the buttons so they
            // stay above that bar when the sheet reaches the bottom edge of the screen.
            PrimaryButton(
                primaryButtonText = stringResource(StringIds.learnMore),
                onPrimaryClick = onLearnMoreClick,
                secondaryButtonText = stringResource(StringIds.maybeLater),
                onSecondaryClick = onMaybeLaterClick,
                modifier = Modifier
                    .padding(horizontal = AppDimens.contentPadding())
                    .navigationBarsPadding(),
                primaryBackgroundColor = appColors.primary(),
                primaryType = ComposeButtonType.ComposeButtonTypeFilled,
                secondaryTextColor = appColors.onPrimary(),
            )
        }
    }
}
