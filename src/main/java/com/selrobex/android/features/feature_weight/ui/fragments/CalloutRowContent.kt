/*
 * Renders a gray inline callout, followed by a fixed spacer, inside a top-aligned column. The
 * callout's texts and icon come from resources. Its two click paths are forwarded to listeners on
 * the insight view holder.
 */
package com.selrobex.android.features.feature_weight.ui.fragments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import com.selrobex.android.AppDimens
import com.selrobex.inline_callouts.InlineCalloutsStyle
import callouts.CalloutText
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

/**
 * Keeps the holder rather than copies of its values, so a click reads the listeners and dateSlot
 * as they are when the click happens.
 */
class CalloutRowContent(
    private val insight: WeightHistoryFragment.InsightViewHolder
) {

    @Composable
    fun renderContent() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            CalloutText(
                modifier = Modifier.padding(horizontal = AppDimens.startPadding),
                calloutId = "",
                primaryText = stringResource(StringIds.calloutMessage),
                eventIcon = ImageVector.vectorResource(DrawableIds.calloutIcon),
                calloutStyle = InlineCalloutsStyle.GrayThemeStyle,
                buttonText = stringResource(StringIds.calloutAction),
                buttonClickHandler = { onFirstActionClick() },
                clickHandler = { onWeightClick() },
            )
            // Leaves fixed vertical space below the callout inside the column.
            Spacer(Modifier.height(AppDimens.spacerHeight))
        }
    }

    private fun onFirstActionClick() {
        insight.firstActionListener.invoke()
    }

    private fun onWeightClick() {
        // With a null dateSlot the click is ignored; otherwise the weight listener receives the
        // current slot.
        insight.dateSlot?.let {
            insight.weightClickListener.invoke(it)
        }
    }
}
