/*
 * Broadcast receiver that, when widgets exist, reacts to time changes, date changes and an
 * app-defined date action by marking widgets as loading and scheduling a widget update.
 */
package com.selrobex.android.ui.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.factories.WidgetComponentProvider

import com.selrobex.android.cores.core_common_utils.utils.goAsyncSafe

class DateChangedReceiver : BroadcastReceiver() {
    private fun updateWidgets(context: Context) {
        WidgetUpdater.scheduleWidgetUpdate(context)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        goAsyncSafe {
            val appCtx = context.applicationContext
            if (WidgetUpdater.hasWidgets(appCtx)) {
                // A null intent or any other action falls through without doing anything, as does
                // the case with no widgets.
                when (intent?.action) {
                    Intent.ACTION_TIME_CHANGED,
                    Intent.ACTION_DATE_CHANGED,
                    "com.selrobex.android.ACTION_FS_DATE_CHANGED" -> {
                        WidgetComponentProvider().getWidgetUpdater(context).onLoadingChanged(true)
                        updateWidgets(context.applicationContext)
                    }
                }
            }
        }
    }
}
