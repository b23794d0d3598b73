/*
 * Supplies a reusable Compose notice block: one full-width line of text whose wording, colour,
 * padding and size all come from app resources.
 */
package com.selrobex.android.features.feature_region.ui.composables

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.string as StringIds

internal object RegionComposables {
    /**
     * The receiver is AnimatedVisibilityScope, so this lambda can be passed directly as
     * AnimatedVisibility content. The top padding uses its own dimension while the other three
     * sides share one. The text size is read as a dimension and its number reused as sp, so 14dp
     * becomes 14sp and follows the user's font scale.
     */
    val content: @Composable (AnimatedVisibilityScope.() -> Unit) = {
        Text(
            text = stringResource(StringIds.noticeText),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(Dimens.noticePadding),
                    top = dimensionResource(Dimens.noticeTopPadding),
                    end = dimensionResource(Dimens.noticePadding),
                    bottom = dimensionResource(Dimens.noticePadding),
                ),
            color = colorResource(ColorIds.noticeTextColor),
            fontSize = dimensionResource(Dimens.noticeTextSize).value.sp,
        )
    }
}
