/*
 * Decides when home-screen widgets are refreshed. The companion checks whether any of the four
 * widget receivers has a placed widget, and only then schedules the date-changed alarm. Instances
 * react to loading changes. When loading starts, they refresh at once in a coroutine. When loading
 * ends, they go through the debouncer to enqueue a one-time WidgetUpdateWorker.
 */
package com.selrobex.android.ui.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.selrobex.android.cores.core_common_utils.utils.Debouncer
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.AlarmManagerHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.factories.WidgetUpdater2

class WidgetUpdater(val context: Context) : WidgetUpdater2 {
    companion object {
        private const val DEBOUNCE_TIME_MS = 1000L 
        
        fun hasWidgets(context: Context): Boolean {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val energyProviderName = ComponentName(context, EnergyDetailsWidgetReceiver::class.java)
            val weeklyGraphProviderName = ComponentName(context, LinearGraphWidgetReceiver::class.java)
            val smallWidgetProviderName = ComponentName(context, SmallWidgetReceiver::class.java)
            val shortcutsWidgetProviderName = ComponentName(context, ShortcutsWidgetReceiver::class.java)
            
            // Returns true if any provider has at least one placed widget. The || chain stops at
            // the first non-empty one.
            return appWidgetManager.getAppWidgetIds(energyProviderName).isNotEmpty() ||
                   appWidgetManager.getAppWidgetIds(weeklyGraphProviderName).isNotEmpty() ||
                   appWidgetManager.getAppWidgetIds(smallWidgetProviderName).isNotEmpty() ||
                   appWidgetManager.getAppWidgetIds(shortcutsWidgetProviderName).isNotEmpty()
        }

        fun scheduleWidgetUpdate(context: Context) {
            // Exceptions from the widget lookup or from alarm scheduling are reported to the
            // logger and swallowed.
            try {
                val hasWidgets = hasWidgets(context)
                if (hasWidgets) {
                    AlarmManagerHelper.scheduleDateChangedAlarm(context)
                }
            } catch (e: Exception) {
                LoggerHolder.logger.reportError("WidgetUpdater", "Widget Schedule Exception", e)
            }
        }

        /** Refreshes every placed widget at once, outside any lifecycle. */
        fun forceReloadWidgetData(context: Context) {
            GlobalScope.launch {
                UpdateWidget.updateWidget(true, context)
            }
        }
    }
    
    /**
     * The debouncer is held per instance, so only calls on the same WidgetUpdater share its 1000
     * ms window.
     */
    private val debouncer = Debouncer(DEBOUNCE_TIME_MS)
    
    /**
     * Does nothing when no widget is placed, whatever the loading state.
     */
    override fun onLoadingChanged(loading: Boolean) {
        val hasWidgets = hasWidgets(context)
        if (hasWidgets) {
            if (loading) {
                forceReloadWidgetData()
            } else {
                reloadWidgetDataWithDebounce()
            }
        }
    }
    
    private fun forceReloadWidgetData() {
        // Runs the same refresh as the companion's forceReloadWidgetData. It uses GlobalScope, so
        // it is not cancelled along with the caller.
        GlobalScope.launch {
            UpdateWidget.updateWidget(true, context)
        }
    }


    private fun reloadWidgetDataWithDebounce() {
        // debounce returns a function, which is called at once with Unit. The refresh itself runs
        // later inside WidgetUpdateWorker.
        val debouncedOperation = debouncer.debounce {
            val updateRequest = OneTimeWorkRequest.Builder(WidgetUpdateWorker::class.java).build()

            WorkManager.getInstance(context).enqueue(updateRequest)
        }
        
        debouncedOperation(Unit)
    }
}
