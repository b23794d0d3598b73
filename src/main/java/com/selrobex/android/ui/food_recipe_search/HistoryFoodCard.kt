/*
 * Renders one food-history row: a tappable card with title, details, serving text and an optional
 * added badge, next to a round quick-add button. When the caller raises addedCount, the first
 * effect turns confirmingAdd on for one second. While it is on, the button shows a check icon and
 * is disabled, and a second effect may pulse the button through confirmPulse, which graphicsLayer
 * applies as scale. All remembered state is keyed on item.recipeId, so a row reused for another
 * item starts fresh. A quick-add tap clears focus and hides the keyboard before calling
 * onQuickAdd.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.selrobex.android.AnimationSpecs
import com.selrobex.android.AppDimens
import com.selrobex.android.FsText
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyLargeStyle
import com.selrobex.android.bodySmallStyle
import com.selrobex.android.labelMediumStyle
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.IconButtonStyle

import kotlinx.coroutines.delay

import com.selrobex.android.R

/**
 * Built once at file level from the label style with the weight set back to normal, so the badge
 * texts do not rebuild it on every recomposition.
 */
private val countStyle = labelMediumStyle().copy(
    textStyle = labelMediumStyle().textStyle.copy(fontWeight = FontWeight.Normal),
)

/**
 * Draws a rounded pill with a check icon and the added label, plus a multiplier for repeat adds;
 * the caller shows it only for a count above zero.
 */
@Composable
private fun CountBadge(addedCount: Int) {
    val colors = LocalAppColors.current
    val dimens = AppDimens
    Row(
        modifier = Modifier
            .background(
                color = colors.badgeBackground(),
                shape = RoundedCornerShape(dimens.cornerRadius()),
            )
            .padding(
                start = dimens.small(),
                end = dimens.medium(),
                top = dimens.extraSmall(),
                bottom = dimens.extraSmall(),
            ),
        horizontalArrangement = Arrangement.spacedBy(dimens.extraSmall()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_added_check),
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = colors.badgeContent(),
        )
        FsText(
            text = stringResource(R.string.history_added),
            style = countStyle,
            color = colors.badgeContent(),
        )
        // The multiplier only appears once the food was added more than once.
        if (addedCount > 1) {
            // For a count of 3 this reads "x3"; a count of 1 never reaches here, so a single add
            // shows only the label.
            FsText(
                text = "x$addedCount",
                modifier = Modifier.padding(start = dimens.extraSmall()),
                color = colors.badgeContent(),
                style = countStyle,
            )
        }
    }
}

/**
 * addedCount comes from the caller and drives both the badge and the confirmation animation;
 * isSelected gates the quick-add button; contentModifier goes to the IconButton itself, while
 * modifier goes to the outer row.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun HistoryFoodCard(
    item: EatenHistoryItem,
    addedCount: Int,
    isSelected: Boolean,
    onClick: () -> Unit,
    onQuickAdd: () -> Unit,
    modifier: Modifier = Modifier,
    contentModifier: Modifier = Modifier,
) {
    val colors = LocalAppColors.current
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    var confirmingAdd by remember(item.recipeId) { mutableStateOf(false) }
    // Starts from the count seen at first composition, so a row that appears with an existing
    // count such as 2 shows no confirmation for it.
    var confirmedCount by remember(item.recipeId) { mutableIntStateOf(addedCount) }
    // Shows the confirmation state for one second whenever the added count grows.
    LaunchedEffect(addedCount) {
        // Lowers the baseline when the count drops, so a later rise is caught again: with a
        // baseline of 3, a drop to 2 sets it to 2, and a return to 3 confirms.
        if (addedCount < confirmedCount) {
            confirmedCount = addedCount
        }
        // Equal or lower counts stop here, which covers the first launch, where addedCount still
        // equals the initial baseline.
        if (addedCount <= confirmedCount) {
            return@LaunchedEffect
        }
        // The baseline is updated before the delay, so a restart with the same count exits at the
        // check above instead of confirming twice.
        confirmedCount = addedCount
        confirmingAdd = true
        // A new addedCount cancels this coroutine mid-delay; the finally block still clears the
        // flag, and the new run may set it again.
        try {
            delay(1000)
        } finally {
            confirmingAdd = false
        }
    }
    // Scale factor for the quick-add button, resting at 1 so the button keeps its normal size
    // outside a pulse.
    val confirmPulse = remember(item.recipeId) { Animatable(1f) }
    // Pulses the quick add button while an add is being confirmed.
    LaunchedEffect(confirmingAdd) {
        // Turning confirmation off also restarts this effect, which ends here; the pulse runs only
        // when the flag check passes.
        if (!confirmingAdd || !FeatureFlags2.INSTANCE.isFlagEnabled()) {
            return@LaunchedEffect
        }
        // Snapping to 1 first makes every pulse start from the resting scale.
        confirmPulse.snapTo(1f)
        // The button grows to 130 percent, then springs back to normal size on the next call.
        confirmPulse.animateTo(1.30f, AnimationSpecs.bouncyFastSpring())
        confirmPulse.animateTo(1f, AnimationSpecs.bouncyFastSpring())
    }
    // The card takes whatever width the fixed-size button leaves, and animateContentSize smooths
    // height changes such as the badge appearing.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .animateContentSize(AnimationSpecs.sizeChangeSpec())
            .background(colors.background())
            .padding(
                start = AppDimens.large(),
                end = AppDimens.medium(),
                top = AppDimens.smallMedium(),
                bottom = AppDimens.smallMedium(),
            ),
        horizontalArrangement = Arrangement.spacedBy(AppDimens.small()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Shadow comes before background, so it sits under the rounded surface. Clickable comes
        // before padding, so the whole card, padding included, opens the item.
        Column(
            modifier = Modifier
                .weight(1f)
                .shadow(
                    elevation = 6.dp,
                    shape = RoundedCornerShape(AppDimens.cardCorner()),
                    ambientColor = Color.Black.copy(alpha = 0.5f),
                    spotColor = Color.Black.copy(alpha = 0.5f),
                )
                .background(
                    color = colors.surface(),
                    shape = RoundedCornerShape(AppDimens.cardCorner()),
                )
                .clickable(onClick = onClick)
                .padding(
                    start = AppDimens.large(),
                    end = AppDimens.medium(),
                    top = AppDimens.small(),
                    bottom = AppDimens.small(),
                ),
            verticalArrangement = Arrangement.spacedBy(AppDimens.extraSmall()),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(AppDimens.extraSmall()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only recipe items get the leading icon; plain foods show the title alone.
                if (item.isRecipe) {
                    Icon(
                        painter = painterResource(R.drawable.ic_pic_consent_allow),
                        contentDescription = null,
                        modifier = Modifier.size(AppDimens.titleIconSize()),
                        tint = colors.onSurface(),
                    )
                }
                FsText(
                    text = item.displayTitle,
                    style = bodyLargeStyle(),
                    color = colors.onSurface(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
            // FlowRow moves the serving text onto its own line when it does not fit beside the
            // details.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(AppDimens.small()),
                verticalArrangement = Arrangement.Center,
            ) {
                // Keeps the separator icon in the same group as the details text, so the two wrap
                // together.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    FsText(
                        text = item.detailsLine,
                        style = bodySmallStyle(),
                        color = colors.secondaryText(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Icon(
                        painter = painterResource(R.drawable.ic_details_separator),
                        contentDescription = null,
                        modifier = Modifier.size(AppDimens.detailsIconSize()),
                        tint = colors.secondaryText(),
                    )
                }
                FsText(
                    text = item.servingText,
                    style = bodySmallStyle(),
                    color = colors.tertiaryText(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // A count of zero hides the badge entirely.
            if (addedCount > 0) {
                CountBadge(addedCount = addedCount)
            }
        }
        // A fixed-size box lets the scale pulse draw past its bounds without changing layout, so
        // the card beside it does not shift.
        Box(
            modifier = Modifier
                .size(AppDimens.quickAddButtonSize())
                .graphicsLayer {
                    // Reading the animated value inside the graphicsLayer block updates only the
                    // layer on each frame, rather than recomposing the row.
                    scaleX = confirmPulse.value
                    scaleY = confirmPulse.value
                },
            contentAlignment = Alignment.Center,
        ) {
            // Disabled when the row is unselected or during the one-second confirmation, which
            // blocks repeat taps; on click it clears focus and hides the keyboard before calling
            // onQuickAdd.
            IconButton(
                modifier = contentModifier,
                style = IconButtonStyle.Tonal,
                buttonSize = ButtonSize.ExtraSmallButtonSize,
                shape = CircleShape,
                contentColor = if (confirmingAdd) colors.secondaryText() else colors.quickAddContent(),
                containerColor = if (confirmingAdd) colors.confirmContainer() else colors.quickAddContainer(),
                iconRes = if (confirmingAdd) R.drawable.ic_added_check else R.drawable.ic_recipe_add_fill,
                contentDescription = stringResource(R.string.history_quick_add),
                enabled = isSelected && !confirmingAdd,
                onClick = {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                    onQuickAdd()
                },
            )
        }
    }
}
