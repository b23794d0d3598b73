/*
 * Updates a calorie home-screen widget in response to broadcasts. onReceive first checks that at
 * least one instance of this provider is placed. A standard update broadcast renders today's date.
 * A force-update, next-date or previous-date action reads the stored widget date and shifts it by
 * one day for next or previous. The extras and the chosen date go to the listener held by
 * WidgetListenerHolder. Any other action goes to the framework, and the lifecycle callbacks only
 * log before delegating.
 */
package com.selrobex.android.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.factories.WidgetComponentProvider
import app.recipe.widget.WidgetListenerHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import kotlinx.coroutines.runBlocking

class CalorieWidgetProvider : AppWidgetProvider() {

    companion object {
        private val logTag = "CalorieWidgetProvider"
    }

    // Reads the stored date and shifts it by one day for the next/previous actions.
    private fun getDate(ctx: Context, action: String?): Int {
        // This placeholder is always overwritten by the data-store read below.
        var date = 0
        // runBlocking waits for the suspend read, so the shift below works on the stored value.
        // Example: stored 20 with NEXT_DATE returns 21, and FORCE_UPDATE returns 20 unchanged.
        // This method does not write the shifted value back.
        runBlocking {
            val dataStore: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(ctx)
            date = dataStore.getWidgetDate(ctx)
        }

        if (action == "com.selrobex.android.WIDGET_NEXT_DATE")
            date += 1
        if (action == "com.selrobex.android.WIDGET_PREV_DATE")
            date -= 1

        return date
    }

    private fun updateWidgets(ctx: Context, arguments: Bundle?, dateInt: Int) {
        WidgetListenerHolder.listener.updateFromBundle(ctx, arguments, dateInt)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        if (Logger.isEnabled())
            Logger.debug(logTag, "DA inside onDeleted of Widget")
        super.onDeleted(context, appWidgetIds)
    }

    override fun onDisabled(context: Context) {
        if (Logger.isEnabled())
            Logger.debug(logTag, "DA inside onDisabled of Widget")
        super.onDisabled(context)
    }

    override fun onEnabled(context: Context) {
        if (Logger.isEnabled())
            Logger.debug(logTag, "DA inside onEnabled of Widget")
        super.onEnabled(context)

    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null)
            return
        if (Logger.isEnabled())
            Logger.debug(logTag, "DA inside onReceive of Widget " + intent.action)

        try {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            val managerComponent = ComponentName(context, CalorieWidgetProvider::class.java)
            val managerIDs = appWidgetManager.getAppWidgetIds(managerComponent)
            // With no placed widget IDs there is nothing to render, so the broadcast is ignored.
            // An exception while looking up the IDs is also swallowed and ends handling silently.
            if(managerIDs.isEmpty()) return
        } catch (e: Exception){
            return
        }

        val action = intent.action
        if (action == "android.appwidget.action.APPWIDGET_UPDATE") {
            // Update broadcasts always reset the shown day to today rather than the stored date.
            // Because this action is not passed to super.onReceive, the framework's dispatch to
            // onUpdate does not run for it.
            updateWidgets(context, intent.extras, Utils.getTodayDateInt())
        } else {
            if (!(action == "com.selrobex.android.WIDGET_FORCE_UPDATE" || action == "com.selrobex.android.WIDGET_NEXT_DATE" || action == "com.selrobex.android.WIDGET_PREV_DATE")) {
                // Unrecognised actions get the framework's normal AppWidgetProvider dispatch,
                // which is how onDeleted, onEnabled and onDisabled are reached.
                super.onReceive(context, intent)
                return
            }
            updateWidgets(context, intent.extras, getDate(context, action))
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        if (Logger.isEnabled())
            Logger.debug(logTag, "DA inside onUpdate of Widget")
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }
}
