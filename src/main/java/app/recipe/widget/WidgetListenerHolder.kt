/*
 * Holds a replaceable WidgetUpdater2 whose default implementation ignores every call until a real
 * updater is assigned.
 */
package app.recipe.widget

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_entity.domain.WidgetData

object WidgetListenerHolder {
    @JvmStatic
    var listener: WidgetUpdater2 = object : WidgetUpdater2 {
        override fun updateWidget(ctx: Context, data: WidgetData?) {}
        override fun updateFromBundle(ctx: Context, extras: Bundle?, requestCode: Int) {}
    }
}
