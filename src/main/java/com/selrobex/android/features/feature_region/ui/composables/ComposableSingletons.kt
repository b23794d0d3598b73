/*
 * Holds one shared composable lambda that renders the message shown when an expandable section
 * opens.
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

import com.selrobex.android.R.color as ColorResources
import com.selrobex.android.R.dimen as DimenResources
import com.selrobex.android.R.string as StringResources

/**
 * Because this is an object, the lambda is created once and the same instance is reused rather
 * than rebuilt on each recomposition. The AnimatedVisibilityScope receiver lets it be passed
 * straight to AnimatedVisibility as content. Its padding uses one dimension for start, end and
 * bottom and a separate one for top, and its text size reuses a dp value as sp.
 */
object ComposableSingletons {
    // Content shown inside the expandable section's AnimatedVisibility
    val expandedContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        Text(
            text = stringResource(id = StringResources.expandableContentMessage),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = DimenResources.expandableContentPadding),
                    top = dimensionResource(id = DimenResources.expandableContentTopPadding),
                    end = dimensionResource(id = DimenResources.expandableContentPadding),
                    bottom = dimensionResource(id = DimenResources.expandableContentPadding),
                ),
            color = colorResource(id = ColorResources.expandableContentText),
            fontSize = dimensionResource(id = DimenResources.expandableContentTextSize).value.sp,
        )
    }
}
