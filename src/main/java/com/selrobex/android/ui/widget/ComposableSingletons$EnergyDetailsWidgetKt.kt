/*
 * Holds a Glance loading placeholder for energy details. It draws the same loading drawable three
 * times at 54 by 12 dp with 4 dp gaps. As a ColumnScope extension lambda, it must be invoked
 * inside a Glance Column, which stacks the bars vertically.
 */
package com.selrobex.android.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.size
import com.selrobex.android.R

/**
 * Keeping the lambda as a val of an object means every caller shares one instance instead of
 * building a new lambda on each composition.
 */
object `ComposableSingletons$EnergyDetailsWidgetKt` {
    // Loading placeholder: three bars separated by small spacers
    val energyDetailsPlaceholder: @Composable ColumnScope.() -> Unit = {
        Image(
            ImageProvider(R.drawable.circle_widget_loading_top),
            contentDescription = "",
            modifier = GlanceModifier
                .size(54.dp, 12.dp)
        )
        Spacer(GlanceModifier.height(4.dp))
        Image(
            ImageProvider(R.drawable.circle_widget_loading_top),
            contentDescription = "",
            modifier = GlanceModifier
                .size(54.dp, 12.dp)
        )
        Spacer(GlanceModifier.height(4.dp))
        Image(
            ImageProvider(R.drawable.circle_widget_loading_top),
            contentDescription = "",
            modifier = GlanceModifier
                .size(54.dp, 12.dp)
        )
    }
}
