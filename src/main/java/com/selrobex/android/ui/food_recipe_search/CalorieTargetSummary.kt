/*
 * Builds the header row shown above eaten-history lists: a full-width, fixed-height bar with an
 * optional leading icon, a one-line ellipsized title and optional trailing content.
 * EatenHistorySortHeader gives IconTitleRow a meal-type icon and a title taken from the chosen
 * sort, and passes SortButton as the trailing content. SortButton wires both its label row and its
 * inner icon button to the same onSortClick callback. Colors come from LocalAppColors and sizes
 * from AppDimens in every composable here.
 */
package com.selrobex.android.ui.food_recipe_search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.bodyMediumStyle
import com.selrobex.android.styledText
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.component_button.ButtonSize
import com.selrobex.component_button.IconButton
import com.selrobex.component_button.IconButtonStyle
import com.selrobex.component_button.size
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import semantics.withTestTag
import androidx.compose.ui.unit.Dp

/**
 * When iconRes is non-null, the icon is drawn before the title. It becomes a tinted Icon if
 * iconTint is given, otherwise an untinted Image. The title then takes the remaining width.
 */
@Composable
fun IconTitleRow(
    iconRes: Int?,
    title: String,
    modifier: Modifier = Modifier,
    iconTint: Color? = null,
    content: (@Composable () -> Unit)? = null,
) {
    val environment = LocalAppColors.current

    // The caller's modifier comes first in the chain, so any padding or size it adds wraps outside
    // the fixed header height and background.
    val rowModifier = modifier
        .fillMaxWidth()
        .height(AppDimens.headerHeight())
        .background(environment.headerBackgroundColor())
        .padding(
            start = AppDimens.horizontalPadding(),
            // Trailing content brings its own end spacing.
            end = AppDimens.horizontalPadding().takeIf { content == null } ?: Dp(0f),
        )

    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        iconRes?.let {
            val painter = painterResource(it)

            val iconModifier = Modifier
                .padding(end = AppDimens.iconEndPadding())
                .size(ButtonSize.ExtraSmallWithSmallIconButtonSize.size())

            // Icon paints the drawable in the tint color, while Image keeps the drawable's own
            // colors. Both get a null content description, so screen readers skip the icon.
            iconTint?.let { tint ->
                Icon(
                    painter = painter,
                    contentDescription = null,
                    modifier = iconModifier,
                    tint = tint,
                )
            } ?: Image(
                painter = painter,
                contentDescription = null,
                modifier = iconModifier,
            )
        }

        // A weight of 1 makes the title fill the space between the icon and the trailing content.
        // A long title is therefore cut to one line with an ellipsis instead of pushing the
        // trailing content off the row.
        val textModifier = Modifier.weight(1f)

        styledText(
            text = title,
            modifier = textModifier,
            color = environment.primaryTextColor(),
            style = bodyMediumStyle,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        // Trailing content is measured after the weighted title, so it keeps its own width at the
        // row's end.
        content?.invoke()
    }
}

/**
 * The clickable row and the inner IconButton both call onSortClick, so tapping either the label or
 * the icon reaches the same sort action.
 */
@Composable
fun SortButton(
    onSortClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val environment = LocalAppColors.current

    // The test tag marks this clickable container for UI tests.
    val containerModifier = modifier
        .clickable(onClick = onSortClick)
        .let {
            it.withTestTag("food_search_history_sort")
        }

    Row(
        modifier = containerModifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val text = stringResource(StringIds.sortLabel)
        styledText(
            text = text,
            color = environment.primaryTextColor(),
            style = bodyMediumStyle,
        )

        // The box is a square sized to the header height, so the centered icon button lines up
        // with the IconTitleRow bar.
        val boxModifier = Modifier.size(AppDimens.headerHeight())

        Box(
            modifier = boxModifier,
            contentAlignment = Alignment.Center,
        ) {
            IconButton(
                style = IconButtonStyle.Standard,
                buttonSize = ButtonSize.ExtraSmallWithSmallIconButtonSize,
                contentColor = environment.primaryTextColor(),
                onClick = onSortClick,
                iconRes = DrawableIds.sortIcon,
            )
        }
    }
}

/**
 * For any sort other than RECENT, iconRes is null, so IconTitleRow lays out only the title and the
 * sort button. No iconTint is passed, so the RECENT meal icon draws as an untinted Image.
 */
@Composable
fun EatenHistorySortHeader(
    mealType: IMealType,
    sort: EatenHistorySort,
    onSortClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    IconTitleRow(
        // The meal type icon is only shown for the recent sort.
        iconRes = mealType.iconResource
            .takeIf { sort == EatenHistorySort.RECENT },
        title = stringResource(sort.titleResId),
        modifier = modifier,
    ) {
        SortButton(
            onSortClick = onSortClick,
        )
    }
}
