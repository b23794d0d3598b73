/*
 * Draws a loading skeleton: a column of three rounded shapes filled with the theme's placeholder
 * colour, separated by the app's large and small bar spacing. The sizes come from file-level
 * constants and from shared button and dimension definitions.
 */
package com.selrobex.android.newfoodsearch

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.height
import semantics.withTestTag

private val shortBarHeight = 12.dp

/** Placeholder shown while loading: a full-width bar, a padded shorter bar and a small pill. */
@Composable
fun PlaceholderBars(
    modifier: Modifier = Modifier,
    maestroTag: String,
    enabled: Boolean = false,
) {
    // Read once from the current theme, so all three shapes share the same colour.
    val placeholderColor = LocalAppColors.current.placeholder
    // Merging descendants makes the column one accessibility node, so the empty boxes inside are
    // not exposed separately.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .withTestTag(maestroTag)
                .semantics(mergeDescendants = true) {},
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Matches the height of a medium button with a large icon, with corners rounded at 20
        // percent of its size.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(ButtonSize.MediumWithLargeIconButtonSize.height())
                .clip(RoundedCornerShape(percent = 20))
                .background(placeholderColor),
        )

        Spacer(
            modifier = Modifier.height(
                height = AppDimens.barHeightLarge
            )
        )

        // The padding comes before the height, clip and background, so the 8dp inset on each side
        // is also left unfilled. A 50 percent radius on a 12dp height gives 6dp corners, which
        // makes the ends fully round.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = horizontalPadding
                )
                .height(
                    height = shortBarHeight
                )
                .clip(
                    shape = RoundedCornerShape(
                        percent = 50
                    )
                )
                .background(
                    color = placeholderColor
                )
        )
        Spacer(
            modifier = Modifier.height(
                height = AppDimens.barHeightSmall
            )
        )
        // This box has a fixed size rather than the full width, so the column's horizontal
        // alignment centres it. A 50 percent radius on 16dp gives 8dp ends, forming a capsule.
        Box(
            modifier = Modifier
                .size(
                    width = pillWidth,
                    height = pillHeight
                )
                .clip(
                    shape = RoundedCornerShape(
                        percent = 50
                    )
                )
                .background(
                    color = placeholderColor
                )
        )
    }
}

private val horizontalPadding = 8.dp

private val pillWidth = 52.dp


private val pillHeight = 16.dp
