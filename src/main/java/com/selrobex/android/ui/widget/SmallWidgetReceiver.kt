/*
 * Handles broadcasts for SmallWidget. The base receiver handles each intent first; then, for any
 * non-null action, the widget preferences store is loaded. The action is matched
 * case-insensitively. APPWIDGET_ENABLED records an add of the small energy widget and schedules
 * updates, and APPWIDGET_DELETED records a delete. Other actions get only the base handling.
 */
package com.selrobex.android.ui.widget

import android.content.Context
import android.content.Intent
import com.selrobex.android.cores.core_common_utils.utils.goAsyncSafe
import sh.avo.Avo.Widget
import app.factories.WidgetComponentProvider

class SmallWidgetReceiver : BaseWidgetReceiver() {
    private val widget = SmallWidget()

    /**
     * The same SmallWidget instance held in the field is exposed to the base receiver.
     */
    override val glanceAppWidget = widget

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)

        val action = intent.action

        if (action != null) {
            // The store lookup and tracking calls run inside goAsyncSafe instead of directly in
            // onReceive.
            goAsyncSafe {
                val widgetDataLoader =
                    WidgetComponentProvider().getPreferencesStore(context)
                val dataStore = widgetDataLoader.saveData()

                when {
                    action.equals(
                        other = "android.appwidget.action.APPWIDGET_ENABLED",
                        ignoreCase = true
                    ) -> {
                        dataStore.trackWidgetAdd(listOf(Widget.SMALL_ENERGY))
                        WidgetUpdater.scheduleWidgetUpdate(context)
                    }

                    action.equals(
                        other = "android.appwidget.action.APPWIDGET_DELETED",
                        ignoreCase = true
                    ) -> {
                        dataStore.trackWidgetDelete(listOf(Widget.SMALL_ENERGY))
                    }
                }
            }
        }
    }

}
