/*
 * Lays out a label and a value as two texts in a flow row. The first text combines a drop-down
 * label, the given label and an inline drop-down icon. The second shows the value with its spaces
 * made non-breaking, so the value stays together on one line. Both texts use the same alignment
 * within the row.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodySmallEmphasisStyle
import com.selrobex.android.styledText

internal class FlowRowTextContent(
    private val text: String?,
    private val label: String,
    private val dropDownText: State<*>,
) {
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(scope: FlowRowScope) {
        // The label is followed by an inline drop-down icon within the same text.
        val annotated = buildAnnotatedString {
            append(FoodImageCaptureDisplayComposableFragment.dropDownLabel(dropDownText))
            append(" ")
            append(label)
            // The id must match the key in inlineContent below, or the icon will not be drawn; the
            // dot is the alternate text used where the inline content isn't rendered.
            appendInlineContent("dropDownIcon", "·")
        }
        // The placeholder reserves a square of dropDownIconSize on the text line, and the icon
        // lambda draws into that square.
        val inlineContent = mapOf(
            "dropDownIcon" to InlineTextContent(
                placeholder = Placeholder(
                    width = FoodImageCaptureDisplayComposableFragment.dropDownIconSize,
                    height = FoodImageCaptureDisplayComposableFragment.dropDownIconSize,
                    placeholderVerticalAlign = PlaceholderVerticalAlign.a.c(),
                ),
                children = ComposableSingletons.FoodImageCaptureDisplayComposableFragmentKt.dropDownIconLambda,
            ),
        )
        Text(
            text = annotated,
            modifier = with(scope) { Modifier.align(Alignment.a.i()) },
            color = LocalAppColors.current.labelText,
            inlineContent = inlineContent,
            style = bodySmallEmphasisStyle.textStyle,
        )
        // Example: "2 cups" becomes "2", a no-break space, then "cups", so the text cannot wrap at
        // that space.
        styledText(
            text = text?.replace(" ", "\u00a0") ?: "",
            modifier = with(scope) { Modifier.align(Alignment.a.i()) },
            color = LocalAppColors.current.valueText,
            style = bodySmallEmphasisStyle,
        )
    }
}
