/*
 * Holds two Glance composable lambdas for widget layouts: columnContent draws an 8dp gap above a
 * 16dp square image, and rowContent puts columnContent inside a Column, then adds an 8dp
 * horizontal gap.
 */
package com.selrobex.android.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.RowScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.width

object WidgetComposables {
    val columnContent: @Composable ColumnScope.() -> Unit = {
        Spacer(GlanceModifier.height(8.dp))
        Image(
            provider = ImageProvider(R.drawable.ic_widget_background),
            contentDescription = "",
            modifier = GlanceModifier.height(16.dp).width(16.dp)
        )
    }

    val rowContent: @Composable RowScope.() -> Unit = {
        Column {
            // Callable here because the Column content lambda provides the ColumnScope receiver
            // that columnContent requires.
            columnContent()
        }
        Spacer(GlanceModifier.width(8.dp))
    }
}
