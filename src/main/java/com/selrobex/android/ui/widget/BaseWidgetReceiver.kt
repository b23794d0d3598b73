/*
 * Base Glance widget receiver that runs its coroutine work on Dispatchers.Default with a handler
 * that logs uncaught failures. After each widget update it asks the widget updater to mark loading
 * as finished. Errors from that call are caught and logged under the same message the handler
 * uses.
 */
package com.selrobex.android.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Context

import androidx.glance.appwidget.GlanceAppWidgetReceiver

import app.factories.WidgetComponentProvider

import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.goAsyncSafe

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

abstract class BaseWidgetReceiver : GlanceAppWidgetReceiver() {

    /**
     * Registered under the CoroutineExceptionHandler key so it fills the handler slot of any
     * context it joins.
     */
    private class WidgetExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // reportError takes an Exception, so other Throwables such as Errors are wrapped in a
            // RuntimeException first.
            LoggerHolder.logger.reportError(
                "BaseWidgetReceiver",
                "Widget broadcast completion failed",
                exception as? Exception ?: RuntimeException(exception)
            )
        }
    }

    companion object {}
    @OptIn(androidx.glance.ExperimentalGlanceApi::class)
    override val coroutineContext: CoroutineContext = Dispatchers.Default + WidgetExceptionHandler(CoroutineExceptionHandler)
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Glance's own update handling runs first, and the loading flag is cleared afterwards.
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        goAsyncSafe {
            try {
                WidgetComponentProvider().getWidgetUpdater(context).onLoadingChanged(false)
            } catch (e: Exception) {
                LoggerHolder.logger.reportError(
                    "BaseWidgetReceiver",
                    "Widget broadcast completion failed",
                    e
                )
            }
        }
    }
}
