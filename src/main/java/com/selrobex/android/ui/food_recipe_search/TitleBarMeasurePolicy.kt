package com.selrobex.android.ui.food_recipe_search

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import com.selrobex.android.AppDimens

// Custom layout that keeps the leading content at the start (left)
// and centers the title across the full bar width.
internal object TitleBarMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Loose constraints stop either child from being stretched to the bar's minimum size.
        val looseConstraints = constraints.copy(minWidth = 0, minHeight = 0)

        val leadingRef = measurables.first { it.layoutId == "leading" }
        val leadingPlaceable = leadingRef.measure(looseConstraints)
        val leadingWidth = leadingPlaceable.width + AppDimens.smallSpacing.roundToPx()

        // Measure title with constrained available width so centering is relative to full bar width
        val titleRef = measurables.first { it.layoutId == "title" }
        // The leading width is reserved on both sides so a centered title cannot overlap the
        // leading slot. For example, maxWidth 360 with leadingWidth 48 leaves 264 for the title.
        val titleMaxWidth = (constraints.maxWidth - leadingWidth * 2).coerceAtLeast(0)
        val titlePlaceable = titleRef.measure(looseConstraints.copy(maxWidth = titleMaxWidth))

        // When the height is unbounded, the bar takes the taller child's height.
        val barHeight =
            if (constraints.hasBoundedHeight) constraints.maxHeight else (if (leadingPlaceable.height > titlePlaceable.height) leadingPlaceable.height else titlePlaceable.height)
        return layout(constraints.maxWidth, barHeight) {
            // Leading - Start
            leadingPlaceable.place(0, (barHeight - leadingPlaceable.height) / 2)
            // Title - Center
            val titleX = (constraints.maxWidth - titlePlaceable.width) / 2
            val titleY = (barHeight - titlePlaceable.height) / 2
            titlePlaceable.place(titleX, titleY)
        }
    }
}
