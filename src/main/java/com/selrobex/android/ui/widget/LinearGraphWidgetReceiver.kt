/*
 * Reports placement and removal of the medium history widget to the tracker returned by
 * saveData(). After the base receiver handles each broadcast, a non-null action is matched
 * case-insensitively inside goAsyncSafe. The enabled action records an add and calls
 * WidgetUpdater.forceReloadWidgetData; the deleted action records a delete.
 */
package com.selrobex.android.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import com.selrobex.android.cores.core_common_utils.utils.goAsyncSafe
import sh.avo.Avo.Widget
import app.factories.WidgetComponentProvider

class LinearGraphWidgetReceiver : BaseWidgetReceiver() {
    override val glanceAppWidget: LinearGraphWidget = LinearGraphWidget()

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        intent.action?.let {
            goAsyncSafe {
                val avo = WidgetComponentProvider()
                    .getPreferencesStore(context)
                    .saveData()

                // Any other action, such as an update, matches neither branch and records nothing,
                // although the tracker is still built first for every non-null action.
                when {
                    it.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED, ignoreCase = true) -> {
                        avo.trackWidgetAdd(
                            listOf(Widget.MEDIUM_HISTORY)
                        )
                        WidgetUpdater.forceReloadWidgetData(context)
                    }

                    it.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED, ignoreCase = true) -> {
                        avo.trackWidgetDelete(
                            listOf(Widget.MEDIUM_HISTORY)
                        )
                    }
                }
            }
        }
    }
}
