/*
 * Draws one labelled score row: a title on the left, the current value as "n/10" on the right, and
 * a 0-to-10 slider stretched between them. The value is not held here. The caller passes it in and
 * gets each drag through onValueChange, so the slider only moves when the caller feeds the new
 * value back.
 */
package com.selrobex.android.ui.feedback_form.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.selrobex.android.LocalAppColors
import com.selrobex.android.getBodyMediumStyle
import com.selrobex.android.styledText

import com.selrobex.android.R.dimen as Dimens

@Composable
internal fun FeedbackSlider(
    text: String,
    value: Float,
    onValueChange: (Float) -> Unit,
) {
    val coloursPalette = LocalAppColors.current

    // Horizontal spacing between the slider and the texts on either side
    val gap = dimensionResource(id = Dimens.sliderGap)

    ConstraintLayout(
        modifier = Modifier.fillMaxWidth()
    ) {
        val (title, slider, numbers) = createRefs()

        styledText(
            text = text,
            modifier = Modifier.constrainAs(title) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                // The title has a fixed share of the row, so sliders in stacked rows start at the
                // same x position whatever the label length.
                width = Dimension.percent(0.3f)
            },
            color = coloursPalette.labelColor,
            style = getBodyMediumStyle()
        )

        // toInt truncates rather than rounds, so a value of 7.8 shows as "7/10".
        styledText(
            text = "${value.toInt()}/10",
            modifier = Modifier.constrainAs(numbers) {
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            color = coloursPalette.valueColor,
            style = getBodyMediumStyle()
        )

        // No steps are set, so the slider reports fractional values across 0 to 10, matching the
        // "/10" label.
        Slider(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.constrainAs(slider) {
                start.linkTo(title.end, gap)
                end.linkTo(numbers.start, gap)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                // The slider takes whatever width is left between the title's end and the number's
                // start, less the gap on each side.
                width = Dimension.fillToConstraints
            },
            valueRange = 0f..10f,
            colors = SliderDefaults.colors(
                thumbColor = coloursPalette.sliderActiveColor,
                activeTrackColor = coloursPalette.sliderActiveColor,
                inactiveTrackColor = coloursPalette.sliderInactiveColor
            )
        )
    }
}
