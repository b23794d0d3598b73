/*
 * Carries one premium feature's title, body, image and learn-more action, and TestimonialList
 * stacks a FeatureRow for each item in a full-width column spaced by AppDimens.itemSpacing.
 */
package com.selrobex.android.component_premium_revamp

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selrobex.android.AppDimens

/** One premium feature as a [FeatureRow] shows it. */
data class FeatureRowData(
    val title: String?,
    val body: String,
    @DrawableRes val imageResId: Int,
    val onLearnMoreClick: () -> Unit,
)

/** The further premium features, one [FeatureRow] each, under one another. */
@Composable
fun TestimonialList(
    items: List<FeatureRowData>,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing),
    ) {
        // Rows keep the list's order and each gets its own item's click lambda; an empty list
        // gives an empty column.
        items.forEach { item ->
            FeatureRow(
                title = item.title,
                body = item.body,
                onLearnMoreClick = item.onLearnMoreClick,
                imageRes = item.imageResId,
            )
        }
    }
}
