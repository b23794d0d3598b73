/*
 * Draws one selectable row as a card with an optional leading icon, a title, a subtitle shown only
 * in some states, and a trailing checkbox, radio button or icon. Taps are passed out through
 * onCheckedChange as the requested new state. The caller owns `selected`, and the item only
 * animates toward whatever value it is given. When FeatureFlags2 is enabled, the card grows
 * slightly in scale, the trailing control bounces through selectBounce, and tickRevealLtr draws
 * the tick in place of the built-in checkmark. ListSelectorItem tracks its first composition, so
 * an item that starts selected does not replay the tick reveal.
 */
package com.selrobex.list_selector

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.CalorieTargetInputs
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.LocalAppColors
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds

@Composable
fun ListSelectorItem(
    modifier: Modifier = Modifier,
    titleText: String,
    subtitleText: String? = null,
    @DrawableRes iconRes: Int?,
    iconTint: Color,
    selectedIconTint: Color,
    @DrawableRes unselectedIconRes: Int?,
    type: SelectionComponentType = SelectionComponentType.CHECKBOX,
    @DrawableRes trailingIconRes: Int? = null,
    minHeight: Dp = 60.dp,
    selected: Boolean,
    alwaysShowSubtitle: Boolean = false,
    disabled: Boolean = false,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The unselected icon is used only while unselected and only when one is given. For example,
    // selected=false with unselectedIconRes set shows unselectedIconRes, while selected=true shows
    // iconRes. If the chosen id is null, no leading icon is drawn.
    val shownIconRes = if (selected || unselectedIconRes == null) iconRes else unselectedIconRes
    val appColors = LocalAppColors.current
    val horizontalSpacing = dimensionResource(id = Dimens.list_selector_horizontal_spacing)
    val verticalPadding = dimensionResource(id = Dimens.list_selector_vertical_padding)
    // An item that starts out selected already shows its tick, so the first reveal is skipped.
    val initiallySelected = remember { selected }
    var hasPastInitialComposition by remember { mutableStateOf(false) }
    // This is true only on the first composition of an item that is selected at that moment.
    // tickRevealLtr captures this value when its effect first launches, so later selections still
    // play the reveal.
    val shouldPulse = initiallySelected && hasPastInitialComposition.not()
    SideEffect { hasPastInitialComposition = true }

    val containerColor by animateColorAsState(
        targetValue = if (selected) appColors.selectedContainer else appColors.container,
        animationSpec = tween(durationMillis = 250),
        label = "listItemContainerColor"
    )
    // The branch order matters: a selected and disabled item gets the faint accent, not the full
    // one. An unselected item uses the outline color whether or not it is disabled.
    val borderColor by animateColorAsState(
        targetValue = if (selected && disabled) {
            appColors.accent.copy(alpha = 0.1f)
        } else if (selected) {
            appColors.accent
        } else {
            appColors.outline
        },
        animationSpec = tween(durationMillis = 250),
        label = "listItemBorderColor"
    )
    // The card grows to 103% only when selected, enabled and the flag is on. Deselecting,
    // disabling or turning the flag off animates it back to 1.0.
    val cardScale by animateFloatAsState(
        targetValue = if (selected && !disabled && FeatureFlags2.INSTANCE.isFlagEnabled()) 1.03f else 1.0f,
        animationSpec = AnimationSpecs.listItemCardPop(),
        label = "listItemCardPop"
    )

    Card(
        modifier = modifier
            .fillMaxWidth()
            .graphicsLayer {
                // A graphicsLayer scale changes only how the card is drawn, not its measured size.
                // The 3% enlargement can therefore overlap neighbouring rows without moving them.
                scaleX = cardScale
                scaleY = cardScale
            }
            .clickable(enabled = disabled.not()) {
                // The click reports the opposite of the current `selected` rather than toggling
                // any local state. The card only changes once the caller passes the new value back
                // in.
                if (disabled.not()) onCheckedChange(selected.not())
            },
        colors = CardDefaults.cardColors(
            containerColor = containerColor,
            disabledContainerColor = appColors.accent.copy(alpha = 0.1f)
        ),
        border = BorderStroke(1.dp, borderColor),
        shape = RoundedCornerShape(dimensionResource(id = Dimens.list_selector_corner_radius)),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = minHeight)
                .padding(horizontal = horizontalSpacing, vertical = verticalPadding),
            horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon if provided
            shownIconRes?.let {
                // When disabled, the chosen tint keeps its hue but is drawn at 20% alpha.
                val tint = if (selected) selectedIconTint else iconTint
                Icon(
                    painter = painterResource(id = it),
                    contentDescription = null,
                    tint = if (disabled) tint.copy(alpha = 0.2f) else tint
                )
            }

            // Weight 1 gives the text column all the width left over, which pushes the trailing
            // control to the end of the row.
            Column(Modifier.weight(1f)) {
                val textStyle =
                    when (selected) {
                        true -> CalorieTargetInputs.selectedTitleStyle()
                        false -> CalorieTargetInputs.titleStyle()
                    }
                // Disabled is checked first, so a disabled item uses the faint muted color even
                // when selected. Both the title and the subtitle use this color.
                val textColor = if (disabled) {
                    appColors.mutedContent.copy(alpha = 0.1f)
                } else if (selected) {
                    appColors.selectedContent
                } else {
                    appColors.content
                }
                CalorieTargetInputs.Text(
                    titleText,
                    color = textColor,
                    style = textStyle,
                )

                // The subtitle appears when selected or when alwaysShowSubtitle is set, and in
                // either case only if subtitleText is non-null.
                if (alwaysShowSubtitle || selected) {
                    subtitleText?.let {
                        CalorieTargetInputs.Text(
                            it,
                            color = textColor,
                            style = CalorieTargetInputs.subtitleStyle(),
                        )
                    }
                }
            }

            when (type) {
                SelectionComponentType.CHECKBOX -> {
                    // The Box stacks the custom tick on top of the checkbox, with both centred, so
                    // the tick sits where the hidden built-in checkmark would be.
                    Box(contentAlignment = Alignment.Center) {
                        // The Checkbox hands its own toggled value (`it`) to onCheckedChange. The
                        // `disabled` guard repeats the `enabled` setting.
                        Checkbox(
                            checked = selected,
                            enabled = disabled.not(),
                            modifier = Modifier.selectBounce(selected),
                            colors = CheckboxDefaults.colors(
                                checkedColor = appColors.control,
                                uncheckedColor = appColors.mutedContent,
                                checkmarkColor = if (FeatureFlags2.INSTANCE.isFlagEnabled()) Color.Transparent else appColors.onControl,
                                disabledCheckedColor = appColors.control.copy(alpha = 0.3f)
                            ),
                            onCheckedChange = { if (disabled.not()) onCheckedChange(it) },
                        )
                        // With motion enabled the built-in checkmark is hidden and this tick is drawn instead.
                        if (selected && FeatureFlags2.INSTANCE.isFlagEnabled()) {
                            // This Icon exists only while the item is selected, so each new
                            // selection composes it fresh. tickRevealLtr then starts it at full
                            // reveal and replays the reveal from zero unless the skip flag is set.
                            Icon(
                                painter = painterResource(id = DrawableIds.ic_sys_ina_tick),
                                contentDescription = null,
                                tint = appColors.onControl.copy(alpha = if (disabled) 0.3f else 1.0f),
                                modifier = Modifier
                                    .size(18.dp)
                                    .tickRevealLtr(
                                        selected = selected,
                                        skipEnterAnimationOnce = shouldPulse
                                    ),
                            )
                        }
                    }
                }

                SelectionComponentType.RADIO_BUTTON -> {
                    // onClick sends the opposite of `selected`, so tapping an already selected
                    // radio button reports false. Whether that actually deselects it is up to the
                    // caller.
                    RadioButton(
                        selected = selected,
                        modifier = Modifier.selectBounce(selected),
                        enabled = disabled.not(),
                        colors = RadioButtonDefaults.colors(
                            selectedColor = appColors.control,
                            unselectedColor = appColors.mutedContent,
                            disabledSelectedColor = appColors.selectedContent
                        ),
                        onClick = { if (disabled.not()) onCheckedChange(selected.not()) },
                    )
                }

                SelectionComponentType.ICON -> {
                    // With the flag on, the entrance is instant, leaving tickRevealLtr to provide
                    // the visible reveal. The exit always fades out.
                    AnimatedVisibility(
                        visible = selected,
                        enter = if (FeatureFlags2.INSTANCE.isFlagEnabled()) EnterTransition.None else fadeIn(),
                        exit = fadeOut()
                    ) {
                        // If trailingIconRes is null, nothing is shown here even when the item is
                        // selected.
                        trailingIconRes?.let {
                            Icon(
                                painter = painterResource(id = it),
                                contentDescription = null,
                                modifier = Modifier.tickRevealLtr(
                                    selected = selected,
                                    skipEnterAnimationOnce = shouldPulse
                                ),
                                tint = appColors.accent
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shrinks the content and animates it back to full size each time it becomes selected;
 * the first composition is left untouched.
 */
@Composable
private fun Modifier.selectBounce(
    selected: Boolean
): Modifier {
    if (!FeatureFlags2.INSTANCE.isFlagEnabled()) return this
    // The scale starts at full size and is remembered across recompositions, so a bounce in
    // progress is not reset by unrelated recompositions.
    val scale = remember { Animatable(1f) }
    var isFirstComposition by remember { mutableStateOf(true) }
    // The effect restarts on every change of `selected`. Its first run only clears the flag, which
    // keeps the initial appearance from bouncing.
    LaunchedEffect(selected) {
        if (isFirstComposition) {
            isFirstComposition = false
            return@LaunchedEffect
        }
        // A deselection snaps back to 1, which also cancels any bounce still running.
        if (selected.not()) { scale.snapTo(1f); return@LaunchedEffect }
        // Each selection snaps the scale to 0.6 and then animates it to 1, so the control visibly
        // grows back from 60% size.
        scale.snapTo(0.6f)
        scale.animateTo(1f, AnimationSpecs.selectBounceSettle())
    }
    // scale.value is read inside the layer block, so animation frames update only the drawing
    // layer and do not recompose the control.
    return this.graphicsLayer {
        scaleX = scale.value
        scaleY = scale.value
    }
}

/**
 * Reveals the selection tick by clipping its drawing and growing the clip left to right.
 */
@Composable
private fun Modifier.tickRevealLtr(
    selected: Boolean,
    skipEnterAnimationOnce: Boolean = false
): Modifier {
    if (!FeatureFlags2.INSTANCE.isFlagEnabled()) return this
    // An item that is unselected at creation starts fully clipped and draws nothing until it is
    // selected.
    val reveal = remember { Animatable(if (selected) 1f else 0f) }
    LaunchedEffect(selected) {
        // skipEnterAnimationOnce is captured when this effect launches. It prevents the reveal
        // only for the launch in which it is true, leaving the tick fully visible.
        if (skipEnterAnimationOnce) return@LaunchedEffect
        // Deselection leaves `reveal` unchanged, so an icon that stays on screen while fading out
        // remains fully drawn.
        if (selected.not()) return@LaunchedEffect
        reveal.snapTo(0f)
        reveal.animateTo(1f, AnimationSpecs.tickReveal())
    }
    return this.drawWithContent {
        // Clamping keeps the clip within the content bounds even if the animation spec overshoots
        // beyond 0 or 1.
        val progress = reveal.value.coerceIn(0f, 1f)
        // For example, a 54 px wide tick at progress 0.5 is clipped at 27 px, so only its left
        // half is drawn.
        val visibleWidth = size.width * progress
        clipRect(right = visibleWidth) { this@drawWithContent.drawContent() }
    }
}
