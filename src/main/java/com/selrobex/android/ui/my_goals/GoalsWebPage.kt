package com.selrobex.android.ui.my_goals

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.util.Logger
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Helpers for the goals web pages.
 */
object GoalsWebPage {

    // Returns the value of the first 'new0' form field on the page, or null when there is none.
    val newRdiScript =
        "(function() {\n" +
                "    var elements = document.getElementsByName('new0');\n" +
                "    if (elements.length > 0) { return elements[0].value; }\n" +
                "    return null;\n" +
                "})();"

    /** The script MyGoalsWebFragment runs to read the page's calorie target (see parseIntValue). */
    fun rdiValueScript(): String = newRdiScript

    /**
     * SupervisorJob keeps one failed write from cancelling the scope, so later detached writes
     * still run. The handler logs the failure and wraps any non-Exception throwable in a
     * RuntimeException.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e ->
            Logger.logErrorWithDetails("GoalsWebPage", "Calorie target write failed", e as? Exception ?: RuntimeException(e))
        }
    )

    /** Appends todayInt to a goals page URL when it is not already present. */
    fun appendTodayInt(url: String, todayInt: Int): String =
        when {
            // Only memgoals URLs get the parameter, and never twice. For example, "...memgoals"
            // with 20000 becomes "...memgoals&todayInt=20000". The URL is assumed to already hold
            // a query.
            url.contains("Default.aspx?pa=memgoals") && !url.contains("todayInt=") ->
                "$url&todayInt=$todayInt"
            else -> url
        }

    fun isGoalsPage(url: String?): Boolean =
        url?.let { it.contains("Default.aspx?pa=memgoals") || it.contains("Default.aspx?pa=memdailygoals") } == true

    fun isRdiReportPage(url: String?): Boolean =
        url?.contains("Default.aspx?pa=memrpt") == true

    /**
     * Strips one pair of surrounding double quotes, so "\"2000\"" gives 2000. Non-numeric or null
     * input gives null.
     */
    fun parseIntValue(value: String?): Int? =
        value?.removeSurrounding("\"")?.toIntOrNull()

    suspend fun persistNewRdi(
        context: Context,
        todayDateInt: Int,
        value: Int
    ) {
        withContext(Dispatchers.IO) {
            CommonVariables.getOrCreateInstance(todayDateInt).updateRdi(context, value)
        }
    }

    /**
     * Fire-and-forget variant for callers that live outside a coroutine scope.
     * Runs on [scope].
     */
    fun persistNewRdiDetached(
        context: Context,
        todayDateInt: Int,
        value: Int
    ) {
        // Not tied to any caller's lifecycle, and failures are only logged.
        scope.launch {
            persistNewRdi(context, todayDateInt, value)
        }
    }
}
