/*
 * Draws a ten-step rating scale as a row of radio-style boxes, with low and high captions and a
 * centered hint underneath. The caller owns the state: it passes the zero-based selected value and
 * gets the tapped value through onSelect, so the highlight moves only after the caller passes the
 * new value back. Digits inside the boxes render under a font-scale-capped density, while the
 * captions and hint use the system scale.
 */
package com.selrobex.android.ui.rating_survey.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign

import com.selrobex.android.AppText
import com.selrobex.android.Dimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.captionTextStyle
import com.selrobex.android.labelTextStyle

import com.selrobex.android.R

import androidx.compose.ui.platform.testTag

import androidx.compose.ui.unit.Density

/**
 * selectedValue is zero-based; null or any value outside 0..9 leaves every box unselected.
 */
@Composable
fun RatingSelector(
    selectedValue: Int?,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    val theme = LocalAppColors.current
    val shape = RoundedCornerShape(Dimens.small_radius)

    val ratingLow = stringResource(R.string.rating_low)
    val ratingHigh = stringResource(R.string.rating_high)

    val baseDensity = LocalDensity.current
    // Limits the font scale of the rating digits to 1.3
    val targetDensity = remember(baseDensity) {
        // Above 1.3, a new Density keeps the pixel density but replaces the font scale, so a
        // system scale of 2.0 renders the digits at 1.3. The negated comparison also sends a NaN
        // scale to the capped branch. remember rebuilds this only when the ambient density
        // changes.
        if (!(baseDensity.fontScale <= 1.3f)) Density(baseDensity.density, fontScale = 1.3f) else baseDensity
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .selectableGroup(),
            horizontalArrangement = Arrangement.spacedBy(Dimens.item_spacing)
        ) {
            // Each index i is both the stored value and, plus one, the shown label, so tapping the
            // box labeled 7 calls onSelect(6), and selectedValue 6 highlights that box.
            for (i in 0 until 10) {
                val value = i
                val isSelected = selectedValue == value
                val valueString = (value + 1).toString()
                // Only the first and last boxes get a hint. For them, the semantics block below
                // sets a description of the digit followed by the low or high label, and the
                // middle boxes get no explicit description.
                val hintText = when (value) {
                    0 -> ratingLow
                    9 -> ratingHigh
                    else -> null
                }
                // weight(1f) splits the row width equally among the ten boxes after the
                // item_spacing gaps. clip comes before background so the fill follows the rounded
                // shape, and both fill and border switch to the primary color when the box is
                // selected.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(Dimens.item_size)
                        .clip(shape)
                        .background(if (isSelected) theme.primaryColor else theme.surfaceColor)
                        .border(
                            width = Dimens.border_width,
                            color = if (isSelected) theme.primaryColor else theme.borderColor,
                            shape = shape
                        )
                        .selectable(
                            selected = isSelected,
                            onClick = { onSelect(value) },
                            role = Role.RadioButton
                        )
                        .semantics {
                            hintText?.let { hint ->
                                contentDescription = "$valueString, $hint"
                            }
                        }
                        .testTag("rating_survey_item_rating_$valueString"),
                    contentAlignment = Alignment.Center
                ) {
                    // The capped density applies only to this digit, which stays on one unwrapped
                    // line inside the fixed-height box.
                    androidx.compose.runtime.CompositionLocalProvider(LocalDensity provides targetDensity) {
                        AppText(
                            text = valueString,
                            color = if (isSelected) theme.onPrimaryColor else theme.onSurfaceColor,
                            style = labelTextStyle,
                            softWrap = false,
                            maxLines = 1
                        )
                    }
                }
            }
        }

        // Equal weights give each caption half the row, with the low label at the start edge and
        // the high label at the end edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Dimens.labels_top_padding)
        ) {
            AppText(
                text = ratingLow,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Start,
                color = theme.onSurfaceColor,
                style = captionTextStyle
            )
            AppText(
                text = ratingHigh,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.End,
                color = theme.onSurfaceColor,
                style = captionTextStyle
            )
        }

        // The hint spans the full width and sits centered below the captions in a muted color.
        AppText(
            text = stringResource(R.string.rating_hint),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = Dimens.hint_top_padding),
            textAlign = TextAlign.Center,
            color = theme.onSurfaceVariantColor,
            style = captionTextStyle
        )
    }
}
