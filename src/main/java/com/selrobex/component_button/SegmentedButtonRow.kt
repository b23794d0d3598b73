/*
 * Draws a horizontal row of equal-width, mutually exclusive option buttons, each with an optional
 * caption under it, and reports the tapped index to the caller. The selection lives in a
 * remembered local index. On every recomposition each button's corner radii, colors, scale and
 * pivot are worked out from whether its index matches that selection and where the button sits in
 * the row. Corner radii, background color and scale animate toward those targets, while border,
 * label and caption colors switch at once. A feature flag, read on each recomposition, chooses
 * spring or tween corner motion and turns the selected-button enlargement on or off.
 */
package com.selrobex.component_button

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.selrobex.android.AnimationSpecs
import com.selrobex.android.AppDimens
import com.selrobex.android.BaselineTextStyle
import com.selrobex.android.FeatureFlags2
import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodySmallEmphasisStyle
import com.selrobex.android.getSubtitleStyle
import com.selrobex.android.getSemiBoldTitleStyle
import com.selrobex.android.styledText
import com.selrobex.component_button.ButtonColors

/**
 * Buttons List:
 * A list of pairs where:
 * first = button label
 * second = supporting text (null if none)
 *
 */
@Composable
fun SegmentedButtons(
    buttonsList: List<Pair<String, String?>>,
    buttonHeight: Dp = 40.dp,
    colors: ButtonColors = ButtonColors(
        LocalAppColors.current.primary,
        Color.Transparent,
        LocalAppColors.current.secondary,
        LocalAppColors.current.tertiary,
        LocalAppColors.current.quaternary,
        Color.Transparent,
        LocalAppColors.current.surface,
        LocalAppColors.current.onSurface
    ),
    showSelectedIcon: Boolean = true,
    selectedIndexDefault: Int = 0,
    textStyle: BaselineTextStyle = getSubtitleStyle(),
    onOptionSelected: (Int) -> Unit
) {
    // Because remember has no key, selectedIndexDefault is read only on first composition, so a
    // later change to it from the caller does not move the selection. A default outside
    // 0..lastIndex leaves every button unselected until one is tapped.
    var selectedIndex by remember { mutableIntStateOf(selectedIndexDefault) }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.segmented_button_spacing))
        ) {
            // The Pair is destructured into label and optional caption. The items have no keys, so
            // each button's animation state is tied to its position in the list, not to its label.
            buttonsList.forEachIndexed { index, (label, supportText) ->
                val isSelected = selectedIndex == index

                // Calculate corner radii based on position in the list
                val cornerRadii = when {
                    // Selection is checked first, so a selected edge button becomes a full pill.
                    // List order is topStart, bottomStart, topEnd, bottomEnd. For example, with
                    // three buttons and index 1 selected, button 0 gets 28/28/8/8 (round start
                    // side, tight end side), button 1 gets 28 on every corner, and button 2 gets
                    // 8/8/28/28.
                    isSelected -> listOf(28.dp, 28.dp, 28.dp, 28.dp)
                    // In a one-button list index 0 is also lastIndex, and this branch wins, so an
                    // unselected lone button is rounded only on its start side.
                    index == 0 -> listOf(28.dp, 28.dp, 8.dp, 8.dp)
                    index == buttonsList.lastIndex -> listOf(8.dp, 8.dp, 28.dp, 28.dp)
                    else -> listOf(8.dp, 8.dp, 8.dp, 8.dp)
                }

                // Each corner animates on its own; the flag switches from a tween to a bouncy spring.
                val cornerAnimationSpec: AnimationSpec<Dp> = if (FeatureFlags2.INSTANCE.isFlagEnabled()) {
                    // The generic Dp type argument is needed so this branch and the tween branch
                    // both produce an AnimationSpec<Dp>.
                    AnimationSpecs.bouncySlowSpring<Dp>()
                } else {
                    tween(durationMillis = 300)
                }
                // Each of the four corners has its own animated state so every corner can move
                // between 8.dp and 28.dp independently. On a selection change the old and new
                // buttons morph at the same time.
                val topStartDp by animateDpAsState(
                    targetValue = cornerRadii[0],
                    animationSpec = cornerAnimationSpec,
                    label = "topStart"
                )
                val bottomStartDp by animateDpAsState(
                    targetValue = cornerRadii[1],
                    animationSpec = cornerAnimationSpec,
                    label = "bottomStart"
                )
                val topEndDp by animateDpAsState(
                    targetValue = cornerRadii[2],
                    animationSpec = cornerAnimationSpec,
                    label = "topEnd"
                )
                val bottomEndDp by animateDpAsState(
                    targetValue = cornerRadii[3],
                    animationSpec = cornerAnimationSpec,
                    label = "bottomEnd"
                )

                // Shape built from the animated corner radii
                val buttonShape = RoundedCornerShape(
                    topStart = topStartDp,
                    topEnd = topEndDp,
                    bottomEnd = bottomEndDp,
                    bottomStart = bottomStartDp
                )

                // Only the background fades, over 200 ms. Border, label, icon and caption colors
                // below switch instantly on selection.
                val backgroundColor by animateColorAsState(
                    targetValue = if (isSelected) colors.selectedBackgroundColor else colors.unselectedBackgroundColor,
                    animationSpec = tween(durationMillis = 200),
                    label = "bgColor"
                )

                // Spring scale-up of the selected button for a "swell" effect
                val buttonScale by animateFloatAsState(
                    targetValue = if (isSelected && FeatureFlags2.INSTANCE.isFlagEnabled()) 1.05f else 1f,
                    animationSpec = AnimationSpecs.bouncyFastSpring<Float>(),
                    label = "selectPop"
                )
                // Outer buttons scale from the edge facing the rest of the row
                val pivotFraction = when (index) {
                    // Pivot at the start edge (0f) makes the first button grow inward so it stays
                    // inside the row. A single-button list takes this branch too.
                    0 -> 0f
                    // The last button pivots on its end edge, so it also grows inward. Middle
                    // buttons grow evenly from their centre.
                    buttonsList.lastIndex -> 1f
                    else -> 0.5f
                }

                // weight(1f) gives every option the same share of the row's width whatever the
                // label length.
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // A tap updates the local index before calling onOptionSelected. Tapping the
                    // button that is already selected still calls the callback with the same
                    // index.
                    Button(
                        onClick = {
                            selectedIndex = index; onOptionSelected(index)
                        },
                        modifier = Modifier
                            .heightIn(min = buttonHeight)
                            .fillMaxWidth()
                            .graphicsLayer {
                                // Scale is applied in the graphics layer, so the 1.05 growth does
                                // not change measured size and neighbouring buttons stay in place.
                                scaleX = buttonScale
                                scaleY = buttonScale
                                // The horizontal pivot comes from pivotFraction and the vertical
                                // pivot is fixed at mid-height, so the growth is symmetric from
                                // top to bottom.
                                transformOrigin = TransformOrigin(pivotFraction, 0.5f)
                            }
                            .border(
                                width = 1.dp,
                                color = if (isSelected) colors.selectedStrokeColor else colors.unselectedStrokeColor,
                                shape = buttonShape
                            ),
                        shape = buttonShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = backgroundColor,
                            contentColor = if (isSelected) colors.selectedButtonTextColor else colors.unselectedButtonTextColor
                        ),
                        contentPadding = PaddingValues(
                            horizontal = AppDimens.horizontal,
                            vertical = AppDimens.vertical
                        )
                    ) {
                        // The 2.dp gap separates the optional icon from the label. When the icon
                        // is absent the label sits alone.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Checkmark icon on the selected button
                            if (isSelected && showSelectedIcon) {
                                // The icon is decorative (no content description) and is tinted
                                // with the selected text color so it matches the label.
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_status_badge),
                                    contentDescription = null,
                                    tint = colors.selectedButtonTextColor
                                )
                            }
                            // Label size, weight and line height are fixed here, so the textStyle
                            // parameter does not affect the label.
                            Text(
                                text = label,
                                color = if (isSelected) colors.selectedButtonTextColor else colors.unselectedButtonTextColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Medium,
                                lineHeight = 20.sp,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                    // The spacer and caption are emitted only for non-null captions, so buttons
                    // without one end right under the button.
                    if (supportText != null) {
                        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.segmented_button_support_text_spacing)))
                        // A selected button's caption switches to the semibold title style and the
                        // selected caption color, which emphasises it along with the button.
                        styledText(
                            text = supportText,
                            textAlign = TextAlign.Center,
                            style = if (isSelected) getSemiBoldTitleStyle() else getBodySmallEmphasisStyle(),
                            color = if (isSelected) colors.selectedSupportTextColor else colors.unselectedSupportTextColor,
                        )
                    }
                }
            }
        }
    }
}
