/*
 * Draws the strings one under another, each row a bullet glyph and then the item. Both go through
 * FsText in the body-large style (16 sp on 24 sp lines), so both keep that style's baseline
 * padding. Rows are spaced by the extra-small spacing.
 */
package com.selrobex.android

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * The items one under the other, each after a bullet. An unspecified line height keeps the body
 * style's own.
 */
@Composable
fun BulletList(
    items: List<String>,
    modifier: Modifier = Modifier,
    lineHeight: TextUnit = TextUnit.Unspecified,
) {
    // The bullet and the item share one style, so a given line height, say 30 sp, applies to both
    // and only the line height of the copy changes.
    val style = if (lineHeight == TextUnit.Unspecified) {
        bodyLargeStyle
    } else {
        bodyLargeStyle.copy(textStyle = bodyLargeStyle.textStyle.copy(lineHeight = lineHeight))
    }
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(AppDimens.spacingXSmall)) {
        items.forEach { item ->
            Row {
                // The 8 dp end padding separates the bullet glyph from the item text.
                FsText(text = "\u2022", style = style, modifier = Modifier.padding(end = 8.dp))
                FsText(text = item, style = style)
            }
        }
    }
}
