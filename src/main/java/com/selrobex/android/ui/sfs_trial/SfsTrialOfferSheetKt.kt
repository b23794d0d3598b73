/*
 * Shows a free-trial offer inside a modal sheet: an animation, a title, a description, and a pair
 * of buttons. upsellModalSheet wraps offerSheet in SfsUpsellModalSheet and maps its two closing
 * callbacks onto the buttons. "Try for free" goes to the caller's onTryForFree and then
 * dismissNow. "Maybe later" goes straight to animateOutThenDismiss. offerSheet only lays out
 * content and reports clicks, so closing the sheet is left entirely to the wrapper.
 */
package com.selrobex.android.ui.sfs_trial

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.selrobex.android.R

import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.headlineSmallBoldStyle
import com.selrobex.android.ui.sfs_upsell.SfsUpsellModalSheet
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.component_button.PrimaryButton
import com.selrobex.rive_animation.FSComposeRiveAnimationView

import semantics.withTestTag

/**
 * isVisible and onDismiss pass straight through to SfsUpsellModalSheet, which decides when the
 * content lambda runs.
 */
@Composable
fun upsellModalSheet(
    isVisible: Boolean,
    trialDays: Int,
    onTryForFree: () -> Unit,
    onDismiss: () -> Unit
) {
    // The content lambda receives the sheet's two closing callbacks, so the buttons inside can
    // close the sheet without holding any sheet state themselves.
    SfsUpsellModalSheet(
        visible = isVisible,
        onDismiss = onDismiss
    ) { dismissNow, animateOutThenDismiss ->
        // Starts the trial, then closes the sheet without the exit animation.
        val tryForFreeAndDismiss = remember(dismissNow, onTryForFree) {
            {
                // The trial callback runs before the sheet closes, so it still fires even though
                // the sheet is removed right after.
                onTryForFree.invoke()
                dismissNow.invoke()
            }
        }
        // "Maybe later" needs no extra work, so the sheet's animated close is passed through
        // unchanged.
        offerSheet(
            trialDays = trialDays,
            onTryForFreeClick = tryForFreeAndDismiss,
            onMaybeLaterClick = animateOutThenDismiss
        )
    }
}

/**
 * Stateless layout: clicks are reported through the two callbacks and nothing here closes or hides
 * itself.
 */
@Composable
fun offerSheet(
    trialDays: Int,
    onTryForFreeClick: () -> Unit,
    onMaybeLaterClick: () -> Unit
) {
    val colors = LocalAppColors.current
    // The box wraps its height to the column, so the sheet is only as tall as its content.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .withTestTag("sfs_offer_sheet_root")
            .background(colors.sheetBackgroundColor()),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            FSComposeRiveAnimationView(
                modifier = Modifier.fillMaxWidth(),
                resId = if (isSystemInDarkTheme()) {
                    R.raw.sfs_trial_offer_animation_dark
                } else {
                    R.raw.sfs_trial_offer_animation_light
                },
                fallbackImage = R.drawable.sfs_trial_offer_placeholder
            )

            Spacer(modifier = Modifier.height(AppDimens.headerSpacing()))

            FsText(
                text = stringResource(R.string.sfs_trial_offer_title),
                style = headlineSmallBoldStyle,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppDimens.contentPadding()),
            )

            Spacer(modifier = Modifier.height(AppDimens.contentPadding()))

            FsText(
                text = stringResource(R.string.sfs_trial_offer_description),
                style = bodyMediumStyle,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = AppDimens.contentPadding()),
            )

            Spacer(modifier = Modifier.height(AppDimens.buttonsSpacing()))

            // navigationBarsPadding keeps the buttons clear of the system navigation bar.
            PrimaryButton(
                primaryButtonText = stringResource(R.string.sfs_trial_offer_try_for_free),
                secondaryButtonText = stringResource(R.string.maybe_later),
                primaryBackgroundColor = colors.primaryButtonColor(),
                modifier = Modifier
                    .padding(horizontal = AppDimens.contentPadding())
                    .navigationBarsPadding(),
                primaryType = ComposeButtonType.ComposeButtonTypeOutline,
                primaryTextColor = colors.buttonContentColor(),
                onPrimaryClick = onTryForFreeClick,
                onSecondaryClick = onMaybeLaterClick,
                primaryModifier = Modifier.withTestTag("sfs_offer_button_try_for_free"),
                secondaryModifier = Modifier.withTestTag("sfs_offer_button_maybe_later"),
            )
        }
    }
}
