/*
 * Shows a modal dialog for one badge with a title, the badge artwork, its name, a hint text and,
 * while the badge is locked, a progress bar and an action button. A nullable progress percentage
 * picks the locked or unlocked branch through isProgressIncomplete, which is consulted again at
 * each place the layout differs. An unlocked badge opened with showAction plays a Rive animation
 * in place of the circular placeholder until the animation's stop callback clears the local flag.
 * A one-shot LaunchedEffect flips dialogShown so the scale and alpha animations run to full size
 * when FeatureFlags2 is enabled.
 */
package com.selrobex.android.ui.my_achievements.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.SecureFlagPolicy
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.AppDimens
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodyLargeStyle
import com.selrobex.android.getBodyMediumStyle
import com.selrobex.android.getTitleLargeBoldStyle
import com.selrobex.android.styledText
import com.selrobex.component_button.ButtonSize2
import com.selrobex.component_button.renderButton
import com.selrobex.component_button.ComposeButtonType
import com.selrobex.rive_animation.FSComposeRiveAnimationView
import kotlinx.coroutines.launch
import com.selrobex.android.R as StringR
import com.selrobex.android.R

/**
 * progress is read as a percent, name is the action button label and gates whether the button
 * appears at all, and onDismiss may be null, in which case back press, outside tap and the close
 * icon invoke nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyAchievementsBadgeComposableDialog(
    badge: Badge,
    progress: Int? = null,
    name: String? = null,
    showAction: Boolean = false,
    isCompact: Boolean = false,
    onBadgeClick: (() -> Unit)? = null,
    onDismiss: (() -> Unit)?
) {
    // remember has no keys, so this is computed once per dialog instance; later changes to
    // progress or showAction do not restart the animation. Examples: progress 100 with showAction
    // true gives true, progress null with showAction true also gives true because null counts as
    // complete, and progress 40 gives false.
    var isRiveAnimationVisibleAndPlaceHolderInvisible by remember {
        mutableStateOf(!isProgressIncomplete(progress) && showAction)
    }
    val context = LocalContext.current
    val colors = LocalAppColors.current
    // Starts false so the first frame uses the reduced scale and zero alpha targets; the effect
    // below then switches it to the full-size targets.
    var dialogShown by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs only once after the first composition and does not rerun on
    // recomposition.
    LaunchedEffect(Unit) {
        dialogShown = true
    }

    val dialogScale by animateFloatAsState(
        targetValue = when {
            // With the flag disabled the target is 1f from the first frame, so there is no
            // scale-in; with it enabled the dialog springs from 0.8f to 1f.
            dialogShown || !FeatureFlags2.INSTANCE.isFlagEnabled() -> 1f
            else -> 0.8f
        },
        animationSpec = AnimationSpecs.mediumFastSpring(),
        label = "badgeDialogScale"
    )

    val dialogAlpha by animateFloatAsState(
        targetValue = when {
            // Same flag rule as the scale: with the flag enabled, the alpha fades from 0f to 1f
            // over a 120 ms tween.
            dialogShown || !FeatureFlags2.INSTANCE.isFlagEnabled() -> 1f
            else -> 0f
        },
        animationSpec = tween(120),
        label = "badgeDialogAlpha"
    )

    // In compact mode the platform default width is turned off so the 0.8 width fraction takes
    // effect instead of the default dialog width.
    AlertDialog(
        onDismissRequest = { onDismiss?.invoke() },
        modifier = if (isCompact) Modifier.fillMaxWidth(0.8f) else Modifier,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            securePolicy = SecureFlagPolicy.Inherit,
            usePlatformDefaultWidth = !isCompact,
            decorFitsSystemWindows = false
        )
    ) {
        Surface(
            modifier = Modifier
                .graphicsLayer {
                    // Set inside the graphicsLayer block, so the animated values are read there
                    // and only change how the layer is drawn, not its measured size.
                    scaleX = dialogScale
                    scaleY = dialogScale
                    alpha = dialogAlpha
                }
                .then(if (isCompact) Modifier.fillMaxHeight(0.9f) else Modifier),
            shape = RoundedCornerShape(AppDimens.dialogCornerRadius),
            color = colors.background,
            tonalElevation = 8.dp
        ) {
            // The scroll keeps the content reachable when the compact height cap of 90% is smaller
            // than the content.
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(AppDimens.dialogCornerRadius))
                    .background(LocalAppColors.current.background)
                    .padding(top = AppDimens.dialogEdgePadding, bottom = AppDimens.contentPadding)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Close icon
                Image(
                    painter = painterResource(R.drawable.close_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(end = AppDimens.dialogEdgePadding)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) { onDismiss?.invoke() },
                    colorFilter = ColorFilter.tint(colorResource(R.color.close_icon_tint))
                )

                Column(
                    modifier = Modifier
                        .padding(horizontal = AppDimens.contentPadding),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Title Text
                    val title = if (!isProgressIncomplete(progress))
                        // The unlocked title is used when progress is null or at least 100; any
                        // value below 100, including a negative one, picks the locked title.
                        stringResource(StringR.string.badge_unlocked_title)
                    else stringResource(StringR.string.badge_locked_title)
                    Spacer(Modifier.height(dimensionResource(R.dimen.badge_dialog_title_spacing)))
                    styledText(
                        text = title,
                        textAlign = TextAlign.Center,
                        color = LocalAppColors.current.secondaryText,
                        style = getTitleLargeBoldStyle(),
                    )

                    // Badge image; the animation replaces the placeholder while it is visible
                    Box(modifier = Modifier.padding(top = AppDimens.badgeTopSpacing)) {
                        // The ring and the filled circle are hidden only while the animation is on
                        // screen; in the locked state they are always drawn, and nothing else
                        // covers them.
                        if (!isRiveAnimationVisibleAndPlaceHolderInvisible) {
                            Box(
                                Modifier
                                    .size(AppDimens.badgeBorderSize)
                                    .border(
                                        AppDimens.badgeBorderWidth,
                                        LocalAppColors.current.badgePlaceholder,
                                        CircleShape
                                    )
                                    .align(Alignment.Center)
                            )
                            Box(
                                Modifier
                                    .size(AppDimens.badgeImageSize)
                                    .background(LocalAppColors.current.badgePlaceholder, CircleShape)
                                    .align(Alignment.Center)
                            )
                        }
                        // For an unlocked badge the static image is drawn over the placeholder,
                        // and it is also drawn beneath the animation, which comes later in this
                        // Box and so sits on top.
                        if (!isProgressIncomplete(progress)) {
                            Image(
                                painter = painterResource(badge.imageResource),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(AppDimens.badgeImageSize)
                                    .align(Alignment.Center)
                            )
                        }
                        // The scope belongs to this composition, and the onStop callback changes
                        // the flag by launching a coroutine in it rather than writing the state
                        // directly.
                        val coroutineScope = rememberCoroutineScope()
                        if (isRiveAnimationVisibleAndPlaceHolderInvisible) {
                            FSComposeRiveAnimationView(
                                modifier = Modifier
                                    .size(AppDimens.badgeAnimationSize)
                                    .align(Alignment.Center),
                                resId = badge.riveResource,
                                onStop = {
                                    coroutineScope.launch {
                                        // Nothing sets the flag back to true, so once the
                                        // animation stops, the placeholder and the static image
                                        // stay for the rest of this dialog instance.
                                        isRiveAnimationVisibleAndPlaceHolderInvisible = false
                                    }
                                },
                                fallbackImage = badge.imageResource
                            )
                        }
                    }

                    Spacer(Modifier.size(AppDimens.textSpacing))

                    // Badge name
                    styledText(
                        text = badge.getName(context),
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                        textAlign = TextAlign.Center,
                        color = LocalAppColors.current.primaryText,
                        style = getBodyLargeStyle(),
                    )

                    // Info text
                    styledText(
                        text = if (!isProgressIncomplete(progress)) {
                            // The unlocked and locked hint texts follow the same threshold as the
                            // title, so a null progress shows the unlocked hint.
                            badge.getBadgeInfoUnlockedHintText(context)
                        } else {
                            badge.getBadgeInfoLockedHintText(context)
                        },
                        modifier = Modifier.padding(top = AppDimens.textSpacing),
                        textAlign = TextAlign.Center,
                        color = LocalAppColors.current.secondaryText,
                        style = getBodyMediumStyle(),
                    )

                    // Progress indicator (shown when locked)
                    if (isProgressIncomplete(progress)) {
                        // Example: progress 40 gives 0.4f. This branch runs only when progress is
                        // non-null, so the fallback to 0 is not reached here.
                        LinearProgressIndicator(
                            progress = { (progress ?: 0).toFloat() / 100f },
                            modifier = Modifier
                                .padding(top = AppDimens.textSpacing)
                                .fillMaxWidth()
                                .height(AppDimens.badgeTopSpacing)
                                .clip(RoundedCornerShape(AppDimens.progressCornerRadius)),
                            color = LocalAppColors.current.accent,
                            trackColor = LocalAppColors.current.badgePlaceholder,
                        )
                    }

                    // Action button (shown when locked or when the action is requested)
                    if (name != null && (isProgressIncomplete(progress) || showAction)) {
                        // The button needs a non-null name and either a locked badge or
                        // showAction. Example: progress 100 with showAction false shows no button,
                        // while progress 30 shows it whatever showAction is.
                        renderButton(
                            modifier = Modifier
                                .padding(top = AppDimens.contentPadding)
                                .fillMaxWidth(),
                            type = ComposeButtonType.ComposeButtonTypeFilled,
                            buttonSize = ButtonSize2.MediumButtonSize(),
                            text = name,
                            textColor = LocalAppColors.current.buttonText,
                            containerColor = colors.accent,
                            enabled = true,
                            onClick = {
                                onBadgeClick?.invoke()
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * A null progress counts as complete, so a badge without progress data behaves as unlocked
 * throughout the dialog.
 */
private fun isProgressIncomplete(progress: Int?): Boolean {
    if (progress == null) {
        return false
    }
    // Only values below 100 count as incomplete: 99 gives true, 100 or 150 give false, and a
    // negative value gives true.
    return progress < 100
}
