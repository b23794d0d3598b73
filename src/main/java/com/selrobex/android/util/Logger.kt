/*
 * Logs messages and exceptions to Logcat and reports chosen exceptions to Firebase Crashlytics
 * through one Logger2 object. Every error path ends in reportWithExtras, which decides whether to
 * report, logs the message, prints the stack trace when enabled, and with analytics on sends the
 * metadata as custom keys before recording the exception. The enabled flag gates debug lines and
 * stack traces. Static aliases give Java callers the same members, wrapping non-Exception
 * throwables first.
 */
package com.selrobex.android.util

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_common_utils.utils.Logger2
import com.selrobex.android.cores.core_entity.domain.CredentialsException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.factories.WidgetComponentProvider
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Calendar
import java.util.concurrent.CancellationException
import org.apache.http.conn.ConnectTimeoutException

object Logger: Logger2 {
    private var enabled = false

    /**
     * Holds the time of the previous debug line in debug builds; it starts at zero, so the first
     * line shows the full epoch millis.
     */
    private var lastLogTime: Long = 0

    private val errorMessageKey = "error_message"

    @JvmStatic
    fun isDebugBuild(): Boolean {
        return  ApplicationUtils.getInstance().isDebugSigned()
    }

    suspend fun logIncompleteImages(
        context: Context,
        tag: String,
        imageUrlArray: Array<String>, feedItemToItemId: String?, feedItemTypeId: String?, feedItemUserName: String?, extras: MutableMap<String, String?> = HashMap()
    ) {
        for (feedItemImageUrl in imageUrlArray) {
            logIncompleteImage(context, tag, feedItemImageUrl, feedItemToItemId, feedItemTypeId, feedItemUserName, extras)
        }
    }

    suspend fun logIncompleteImage(
        context: Context,
        tag: String,
        feedItemImageUrl: String, feedItemToItemId: String?, feedItemTypeId: String?, feedItemUserName: String?, extras: MutableMap<String, String?> = HashMap()
    ) {
        // Only non-empty URLs that don't end in .jpg, in any case, are reported. Extras go in
        // after the fixed keys and can replace them, while market, language and app version are
        // set last and win.
        if (feedItemImageUrl.isNotEmpty() &&
            !feedItemImageUrl.endsWith(".JPG", true)
        ) {
            val metaData: MutableMap<String, String?> = HashMap()
            metaData["tag"] = tag
            metaData["feedItemImageUrl"] = feedItemImageUrl
            metaData["feedItemToItemId"] = feedItemToItemId
            metaData["feedItemTypeId"] = feedItemTypeId
            metaData["feedItemUserName"] = feedItemUserName
            metaData.putAll(extras)
            val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
            metaData["market"] = utilityHelper.getMarketCode(context)
            metaData["language"] = utilityHelper.getLanguageCode(context)
            metaData["app_version"] = "11.10.1.0"
            reportWithExtras(
                tag,
                metaData,
                IllegalStateException("Incomplete Guid for image")
            )
        }
    }

    fun setEnabled(value: Boolean) {
        this.enabled = value
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    init {
        // Logging starts on only when the application reports a pending sync; setEnabled can
        // change it later.
        setEnabled(ApplicationUtils.getInstance().isSyncPending)
    }

    override fun debug(tag: String, msg: String) {
        if (isEnabled()) {
            // Debug builds prefix the time since the previous debug line, so lines at 1000 and
            // 1250 ms show |250ms|.
            if (isDebugBuild()) {
                val currentTime = Calendar.getInstance().timeInMillis
                Log.d(tag, "|" + (currentTime - lastLogTime) + "ms|   " + msg)
                lastLogTime = currentTime
            } else {
                Log.d(tag, msg)
            }
        }
    }

    override fun logException(tag: String, ex: Exception) {
        reportError(tag, "", ex)
    }

    override fun reportWithExtras(
        tag: String,
        metaData: MutableMap<String, String?>,
        ex: Exception,
        shouldReport: Boolean, networkError: Boolean
    ) {
        val isCancellation = isCancellation(ex)
        var shouldReport = shouldReport
        // Cancellations are never reported, and a network failure is reported only when the caller
        // passes networkError as true; otherwise the caller's shouldReport stands.
        if (networkError || !isNetworkError(ex)) {
            if (isCancellation) {
                shouldReport = false
            }
        } else shouldReport = false
        val enabled = isEnabled()
        try {
            // Credentials failures are dropped before any logging or reporting.
            if (ex is CredentialsException) return
            var msg =
                if (metaData[errorMessageKey] == null) ex.message else metaData[errorMessageKey] + ": " + ex.message
            if (!TextUtils.isEmpty(msg) && msg != null) {
                Log.e(tag, msg.toString())
            }
            if (enabled) {
                ex.printStackTrace()
            }
            if (shouldReport) {
                if (ApplicationUtils.getInstance().isAnalyticsEnabled()) {
                    // Each value is sent as a string, so null values arrive as the text null.
                    metaData["Exception Type"] = ex.javaClass.name
                    for (entry in metaData) {
                        FirebaseCrashlytics.getInstance().setCustomKey(entry.key, entry.value.toString())
                    }
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
            }
        } catch (e: Exception) {
            if (enabled) {
                e.printStackTrace()
            }
        }
    }

    override fun reportError(
        tag: String,
        errorMsg: String,
        ex: Exception,
        shouldReport: Boolean, networkError: Boolean
    ) {
        val metaData: MutableMap<String, String?> = HashMap()
        // The message travels in the map under the key that reportWithExtras reads to build the
        // log line.
        metaData[errorMessageKey] = errorMsg
        reportWithExtras(tag, metaData, ex, shouldReport, networkError)
    }

    private fun isCancellation(ex: Exception): Boolean {
        return ex is CancellationException
    }

    private fun isNetworkError(ex: Exception): Boolean {
        if (ex is SocketException || ex is SocketTimeoutException || ex is ConnectTimeoutException || ex is UnknownHostException) {
            return true
        } else if (ex is RuntimeException) {
            // Network failures are often wrapped; look at the cause
            val cause = ex.cause
            // Only RuntimeException wrappers are unwrapped, recursing through causes, so a
            // RuntimeException wrapping a SocketTimeoutException counts. A self-cause or a
            // non-Exception cause gives false.
            if (cause != ex && cause is Exception) {
                return isNetworkError(cause)
            }
        }
        return false
    }

    // The names the older callers use for the members above.
    @JvmStatic
    fun d(tag: String, msg: String) = debug(tag, msg)

    @JvmStatic
    fun e(tag: String, ex: Throwable) = logException(tag, asException(ex))

    @JvmStatic
    fun e(tag: String, msg: String, ex: Throwable) = reportError(tag, msg, asException(ex))

    @JvmStatic
    fun error(tag: String, ex: Throwable) = logException(tag, asException(ex))

    @JvmStatic
    fun error(tag: String, msg: String, ex: Throwable) = reportError(tag, msg, asException(ex))

    @JvmStatic
    fun logError(tag: String, ex: Throwable) = logException(tag, asException(ex))

    @JvmStatic
    fun logErrorWithDetails(tag: String, msg: String, ex: Throwable) = reportError(tag, msg, asException(ex))

    @JvmStatic
    fun logErrorWithFlags(tag: String, msg: String, ex: Throwable) = reportError(tag, msg, asException(ex))

    @JvmStatic
    fun isDebugEnabled(): Boolean = isEnabled()

    /**
     * Errors and other non-Exception throwables are wrapped in a RuntimeException so they fit the
     * Exception-typed members.
     */
    private fun asException(ex: Throwable): Exception = ex as? Exception ?: RuntimeException(ex)

    @JvmStatic
    fun logScreen(screenName: String) {
        // Adds the screen name to the Crashlytics log whether or not logging or analytics are
        // enabled.
        FirebaseCrashlytics.getInstance().log(screenName)
    }
}
