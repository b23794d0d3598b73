/*
 * Supplies a fixed placeholder for a Glance Column: three identical loading-bar images stacked
 * with small gaps.
 */
package com.selrobex.android.ui.widget

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.size
import androidx.compose.ui.unit.dp
import com.selrobex.android.R

object WidgetPlaceholderHolder {
    /**
     * Takes a ColumnScope receiver so it can be passed straight in as a Column body. The stack is
     * 12+4+12+4+12 = 44 dp tall and 54 dp wide, and it takes no state.
     */
    val placeholderContent : @Composable ColumnScope.() -> Unit = {
                Image(
                    provider = ImageProvider(R.drawable.circle_widget_loading_top),
                    contentDescription = "",
                    modifier = GlanceModifier
                        .size(54.dp, 12.dp)
                )
                Spacer(GlanceModifier.height(4.dp))
                Image(
                    provider = ImageProvider(R.drawable.circle_widget_loading_top),
                    contentDescription = "",
                    modifier = GlanceModifier
                        .size(54.dp, 12.dp)
                )
                Spacer(GlanceModifier.height(4.dp))
                Image(
                    provider = ImageProvider(R.drawable.circle_widget_loading_top),
                    contentDescription = "",
                    modifier = GlanceModifier
                        .size(54.dp, 12.dp)
                )
            }
}
