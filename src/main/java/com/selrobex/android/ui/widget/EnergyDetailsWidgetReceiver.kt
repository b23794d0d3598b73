/*
 * Receiver for the energy details widget. Glance handles every broadcast first. Then, on enable or
 * delete, the tracker obtained from the preferences store records the widget add or delete, and
 * enabling also schedules a widget update.
 */
package com.selrobex.android.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

import app.factories.WidgetComponentProvider

import com.selrobex.android.cores.core_common_utils.utils.goAsyncSafe

import sh.avo.Avo

class EnergyDetailsWidgetReceiver : BaseWidgetReceiver() {

    override val glanceAppWidget: EnergyDetailsWidget = EnergyDetailsWidget()

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Broadcasts without an action skip this block, and actions are compared ignoring case;
        // other actions still fetch the tracker but record nothing.
        intent.action?.let { action ->
            goAsyncSafe {
                val loader = WidgetComponentProvider().getPreferencesStore(context)
                val tracker = loader.saveData()
                if (action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED, ignoreCase = true)) {
                    tracker.trackWidgetAdd(listOf(Avo.Widget.MEDIUM_PIE_MACROS))
                    WidgetUpdater.scheduleWidgetUpdate(context)
                } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED, ignoreCase = true)) {
                    tracker.trackWidgetDelete(listOf(Avo.Widget.MEDIUM_PIE_MACROS))
                }
            }
        }
    }
}
