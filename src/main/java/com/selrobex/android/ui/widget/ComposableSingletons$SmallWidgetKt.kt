/*
 * Holds two single-instance pieces of small-widget content. One is a logo fragment that adds an 8
 * dp gap and then a 16 dp square keyhole icon; the other is a content lambda built with
 * composableLambdaInstance.
 */
package com.selrobex.android.ui.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Spacer
import androidx.glance.layout.height
import androidx.glance.layout.width
import com.selrobex.android.R

object `ComposableSingletons$SmallWidgetKt` {
    /**
     * Because of the ColumnScope receiver, this fragment runs inside a Column, where the spacer
     * pushes the icon 8 dp down.
     */
    val smallWidgetLogo: @Composable ColumnScope.() -> Unit = {
        Spacer(
            GlanceModifier
                .height(8.dp)
        )
        Image(
            ImageProvider(R.drawable.ic_selrobex_keyhole_40px),
            contentDescription = "",
            modifier = GlanceModifier
                .height(16.dp)
                .width(16.dp)
        )
    }

    val smallWidgetContent: (Any?, Composer, Int) -> Any? = composableLambdaInstance(
        -452579292, false, `ComposableSingletons$SmallWidgetKt$2`.INSTANCE
    )
}
