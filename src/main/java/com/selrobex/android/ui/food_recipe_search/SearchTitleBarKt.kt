/*
 * Builds a full-width, fixed-height title bar with a leading slot and a clickable title slot, and
 * lets TitleBarMeasurePolicy place them. The two slots are tagged with the layout ids "leading"
 * and "title". The policy finds each child with first on those ids, so renaming or dropping either
 * tag makes measuring throw NoSuchElementException.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.styledText
import com.selrobex.android.titleSmallStyle
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.IconButtonStyle
import com.selrobex.component_button.ButtonSize
import com.selrobex.android.R.drawable as DrawableIds
import semantics.withTestTag

/**
 * onClose is reached only through the default close button, so passing leadingContent means
 * onClose never fires from this bar.
 */
@Composable
fun TitleBar(
    title: String,
    onClose: () -> Unit,
    onTitleClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingContent: (@Composable () -> Unit)? = null
) {
    val colors = LocalAppColors.current
    // One color is shared by the title text and the arrow tint so the two always match.
    val subContentColor = colors.titleBarContent
    // The policy centers the title over the whole bar, not over the space left after the leading
    // slot. For example, with a 360px bar and a 48px leading slot plus 8px spacing (56px), the
    // title may be at most 360 - 2*56 = 248px wide and starts at (360 - width) / 2.
    Layout(
        content = {
            // Leading slot
            Box(
                modifier = Modifier.layoutId("leading"),
                contentAlignment = Alignment.TopStart,
            ) {
                // A non-null leadingContent fully replaces the close button.
                if (leadingContent != null) {
                    leadingContent()
                } else {
                    IconButton(
                        modifier = Modifier.withTestTag("food_search_button_close"),
                        onClick = { onClose() },
                        style = IconButtonStyle.Filled,
                        buttonSize = ButtonSize.SmallWithLargeIconButtonSize,
                        containerColor = colors.closeButtonContainer,
                        contentColor = colors.closeButtonContent,
                        iconRes = DrawableIds.closeIcon
                    )
                }
            }
            // Title + icon slot
            Row(
                modifier = Modifier
                    .layoutId("title")
                    .clip(RoundedCornerShape(AppDimens.titleCornerRadius))
                    .clickable(onClick = onTitleClick)
                    .padding(horizontal = AppDimens.itemSpacing, vertical = AppDimens.smallSpacing),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // weight(1f, false) lets the text shrink and ellipsize when the row is squeezed,
                // which keeps the arrow visible. Because fill is false, the row stays only as wide
                // as its content, so centering follows the real title width.
                styledText(
                    text = title,
                    maxLines = 1,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    style = titleSmallStyle,
                    modifier = Modifier.weight(1f, false),
                    color = subContentColor,
                )
                // This gap counts toward the row width that the policy centers.
                Spacer(modifier = Modifier.width(AppDimens.itemSpacing))
                Icon(
                    imageVector = Icons.Filled.ArrowDropDown,
                    contentDescription = "Select meal",
                    tint = subContentColor
                )
            }
        },
        modifier = modifier
            .fillMaxWidth()
            .height(AppDimens.titleBarHeight)
            .background(colors.titleBarBackground)
            .padding(horizontal = AppDimens.titleBarHorizontalPadding),
        measurePolicy = TitleBarMeasurePolicy
    )
}
