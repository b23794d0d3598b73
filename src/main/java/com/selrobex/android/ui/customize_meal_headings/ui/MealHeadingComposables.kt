/*
 * Holds the fixed rows of the meal-heading list that do not depend on data: a header with an icon
 * and title, a two-paragraph subtitle and a vertical spacer. Each row is a composable lambda with
 * a LazyItemScope receiver, so it can be handed straight to a lazy list as item content. All sizes
 * come from dimension resources and all colors from LocalAppColors, so these rows follow the app
 * theme and resource qualifiers rather than hard-coded values.
 */
package com.selrobex.android.ui.customize_meal_headings.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.LocalAppColors

object MealHeadingComposables {

    /**
     * Icon and title sit on one row, vertically centred, with a section-sized gap above them.
     */
    val headerItem: @Composable LazyItemScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(top = dimensionResource(Dimens.sectionPadding)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon is decorative, so it has no content description. It is tinted with the
            // primary text color to match the title beside it.
            Image(
                painter = painterResource(DrawableIds.headerIcon),
                contentDescription = null,
                modifier = Modifier
                    .height(dimensionResource(Dimens.headerIconSize))
                    .size(dimensionResource(Dimens.headerIconSize)),
                colorFilter = ColorFilter.tint(LocalAppColors.current.primaryText)
            )
            // The font size reuses a dimension resource. Its dp number is taken raw and read as
            // sp, so a 16dp resource gives 16sp text, which then scales with the user's font
            // setting.
            Text(
                text = stringResource(StringIds.headerTitle),
                modifier = Modifier.padding(
                    start = dimensionResource(Dimens.headerIconTextGap),
                    end = dimensionResource(Dimens.sectionPadding)
                ),
                color = LocalAppColors.current.primaryText,
                fontSize = dimensionResource(Dimens.headingTextSize).value.sp
            )
        }
    }

    /**
     * Both paragraphs are joined with a blank line into one Text, so they share a single padding
     * and style. Start padding is zero, so the text lines up with the list edge.
     */
    val subtitleItem: @Composable LazyItemScope.() -> Unit = {
        val text = listOf(
            stringResource(StringIds.subtitleFirstParagraph),
            stringResource(StringIds.subtitleSecondParagraph)
        ).joinToString("\n\n")

        Text(
            text = text,
            modifier = Modifier.padding(
                start = 0.dp,
                top = dimensionResource(Dimens.subtitleTopPadding),
                end = dimensionResource(Dimens.sectionPadding),
                bottom = dimensionResource(Dimens.subtitleBottomPadding)
            ),
            color = LocalAppColors.current.secondaryText,
            fontSize = dimensionResource(Dimens.headingTextSize).value.sp
        )
    }

    /**
     * Adds a vertical gap one section padding tall between list sections.
     */
    val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(dimensionResource(Dimens.sectionPadding)))
    }
}
