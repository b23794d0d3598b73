/*
 * Renders a pill-shaped tonal button that steps through a list of labels, advancing one position
 * on each press and reporting the new index to the caller. The selected index lives in remembered
 * state, wraps around with a modulo, and drives the displayed text. Depending on a feature flag,
 * the label is drawn either as plain text or inside an animated transition that rolls the new
 * label in. Optional leading and trailing icons frame the label, spaced by the size preset.
 */
package com.selrobex.component_button

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.selrobex.android.AnimationSpecs
import com.selrobex.android.BaselineTextStyle
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.LocalAppColors
import com.selrobex.android.defaultLabelTextStyle

/**
 * Colors arrive as packed ARGB Long values and icons as drawable resource ids. onPressed receives
 * the index after it has advanced, not the one shown before the press.
 */
@Composable
fun CycleLabelButton(
    modifier: Modifier = Modifier,
    leadingIcon: Int? = null,
    containerColor: Long? = null,
    labels: List<String> = emptyList(),
    trailingIcon: Int? = null,
    contentColor: Long? = null,
    buttonSize: ButtonSize2 = ButtonSize2.MediumButtonSize(),
    initialIndex: Int = 0,
    labelTextStyle: BaselineTextStyle = defaultLabelTextStyle,
    onPressed: (index: Int) -> Unit,
) {
    // With an empty list, nothing is composed and no state is created, so the modulo below never
    // divides by zero.
    if (labels.isNotEmpty()) {
        // Keyed on initialIndex and the label count, so a new initialIndex or a changed number of
        // labels resets the selection. Otherwise the index survives recomposition.
        val indexState = remember(initialIndex, labels.size) { mutableIntStateOf(initialIndex) }

        // Vertical spacing from the size preset is applied outside the button. The button itself
        // keeps a fixed height.
        Box(
            modifier = modifier.padding(top = buttonSize.topPadding, bottom = buttonSize.bottomPadding),
            contentAlignment = Alignment.Center
        ) {
            // A null containerColor falls back to the app theme's buttonContainer. The content
            // color is overridden only when contentColor is given, otherwise ButtonDefaults
            // supplies it. RoundedCornerShape(50) means 50 percent corners, a pill.
            // animateContentSize smooths width changes between labels of different lengths. In
            // onClick, with 3 labels and index 2, a press gives (2 + 1).mod(3) = 0, so
            // onPressed(0) is called.
            FilledTonalButton(
                modifier = Modifier
                    .height(buttonSize.buttonHeight)
                    .animateContentSize(),
                colors = if (contentColor != null) ButtonDefaults.buttonColors(
                    containerColor = containerColor?.let { Color(it) } ?: LocalAppColors.current.buttonContainer,
                    contentColor = Color(contentColor),
                ) else ButtonDefaults.buttonColors(
                    containerColor = containerColor?.let { Color(it) } ?: LocalAppColors.current.buttonContainer,
                ),
                shape = RoundedCornerShape(50),
                onClick = {
                    indexState.intValue = (indexState.intValue + 1).mod(labels.size)
                    onPressed(indexState.intValue)
                }
            ) {

                // Lays out the optional leading icon, the label, and the optional trailing icon in
                // a single centered row.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    leadingIcon?.let {
                        Icon(
                            painter = painterResource(it),
                            contentDescription = ""
                        )
                        // The spacer sits after the leading icon so the gap always faces the
                        // label.
                        Spacer(modifier = Modifier.width(buttonSize.textIconPadding))
                    }

                    // When the flag is off, the text reads labels at the state index directly. The
                    // animated branch applies mod again, so for 3 labels an index of -1 maps to 2.
                    if (!FeatureFlags2.INSTANCE.isFlagEnabled()) {
                        // Static label without animation
                        com.selrobex.android.Text(
                            text = labels[indexState.intValue],
                            style = labelTextStyle,
                        )
                    } else {
                        // Labels roll up when switching
                        AnimatedContent(
                            targetState = indexState.intValue,
                            transitionSpec = {
                                val enterSlide = slideInVertically(
                                    animationSpec = AnimationSpecs.slideSpec,
                                    initialOffsetY = { fullHeight -> fullHeight }
                                ) + fadeIn()

                                val exitSlide = slideOutVertically(
                                    animationSpec = AnimationSpecs.slideSpec,
                                    targetOffsetY = { fullHeight -> -fullHeight }
                                ) + fadeOut()

                                enterSlide togetherWith exitSlide
                            },
                            label = "unitLabelRollUp"
                        ) { index ->
                            com.selrobex.android.Text(
                                text = labels[index.mod(labels.size)],
                                style = labelTextStyle,
                            )
                        }
                    }

                    // The spacer comes before the trailing icon, mirroring the leading side.
                    trailingIcon?.let {
                        Spacer(modifier = Modifier.width(buttonSize.textIconPadding))
                        Icon(
                            painter = painterResource(it),
                            contentDescription = ""
                        )
                    }
                }
            }
        }
    }
}
