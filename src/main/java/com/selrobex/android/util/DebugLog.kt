package com.selrobex.android.util

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.selrobex.android.cores.core_common_utils.utils.Logger2
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder

/**
 * The older name of the app's logger: every call goes to the logger the application installs in
 * [LoggerHolder] ([Logger]), so debug lines are written only while logging is enabled and errors
 * reach its crash reporting.
 */
object DebugLog {

    private val logger: Logger2
        get() = LoggerHolder.logger

    @JvmStatic
    fun isEnabled(): Boolean = logger.isEnabled()

    @JvmStatic
    fun isLoggingEnabled(): Boolean = logger.isEnabled()

    @JvmStatic
    fun isDebugEnabled(): Boolean = logger.isEnabled()

    @JvmStatic
    fun log(tag: String, msg: String) = logger.debug(tag, msg)

    @JvmStatic
    fun log(tag: String, ex: Throwable) = logError(tag, ex)

    @JvmStatic
    fun log(tag: String, msg: String, ex: Throwable) = error(tag, msg, ex)

    @JvmStatic
    fun debug(tag: String, msg: String) = logger.debug(tag, msg)

    @JvmStatic
    fun d(tag: String, msg: String) = logger.debug(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) {
        if (logger.isEnabled()) Log.i(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String, ex: Throwable) = error(tag, msg, ex)

    @JvmStatic
    fun error(tag: String, ex: Throwable) = logger.logException(tag, asException(ex))

    @JvmStatic
    fun error(tag: String, msg: String, ex: Throwable) = logger.reportError(tag, msg, asException(ex))

    @JvmStatic
    fun logError(tag: String, ex: Throwable) = logger.logException(tag, asException(ex))

    @JvmStatic
    fun logException(tag: String, ex: Throwable) = logger.logException(tag, asException(ex))

    /** Reports the exception with the given keys attached. */
    @JvmStatic
    fun logException(tag: String, extras: Map<String, String>, ex: Throwable) =
        logger.reportWithExtras(tag, HashMap<String, String?>(extras), asException(ex))

    @JvmStatic
    @JvmOverloads
    fun reportError(tag: String, msg: String, ex: Throwable, shouldReport: Boolean = true, networkError: Boolean = false) =
        logger.reportError(tag, msg, asException(ex), shouldReport, networkError)

    @JvmStatic
    fun logScreen(screenName: String) = FirebaseCrashlytics.getInstance().log(screenName)

    /**
     * Reports a feed image whose URL is incomplete: a non-empty URL that doesn't end in ".JPG"
     * (any case). Empty URLs are skipped.
     */
    @JvmStatic
    fun logImageRequest(
        context: android.content.Context,
        tag: String,
        imageUrl: String,
        toItemId: String?,
        typeId: String?,
        userName: String?,
        extras: Map<String, String?> = emptyMap()
    ) {
        if (imageUrl.isEmpty() || imageUrl.endsWith(".JPG", true)) return
        val metaData: MutableMap<String, String?> = HashMap()
        metaData["tag"] = tag
        metaData["feedItemImageUrl"] = imageUrl
        metaData["feedItemToItemId"] = toItemId
        metaData["feedItemTypeId"] = typeId
        metaData["feedItemUserName"] = userName
        metaData.putAll(extras)
        logger.reportWithExtras(tag, metaData, IllegalStateException("Incomplete Guid for image"))
    }

    private fun asException(ex: Throwable): Exception = ex as? Exception ?: RuntimeException(ex)
}
