/*
 * Sends one POST request built from identity, date, version and owner-selected parameters, and
 * populates the given BaseDomainObject from the parsed response. The form body is assembled once
 * and then sent in up to three attempts, and the owner is cleared before each retry. A 403
 * response or a credentials error from the parsed error response stops the retries at once. If the
 * request still fails with anything other than an IOException, an error report is logged with the
 * request, the response headers and the captured response lines, and the exception is rethrown.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import org.xml.sax.SAXParseException

/**
 * Holds one request's inputs; params are extra name/value pairs, and owner both chooses optional
 * parameters and receives the parsed result.
 */
internal class BaseDomainObjectPopulateRequest(
    private val params: Array<Array<String>>?,
    private val prependAuthority: Boolean,
    private val ctx: Context,
    private val pathKey: Int,
    private val currentDateInt: Int,
    private val owner: BaseDomainObject,
    private val appCheckToken: String?,
    private val recaptchaToken: String?,
) {
    /**
     * Returns true only after the owner reports a successful population; every failure is thrown
     * rather than returned as false.
     */
    suspend fun run(): Boolean {
        var response = ""
        var responseCode = 0
        var path: String? = null
        var parts: ArrayList<Pair<String, String>>? = null
        var capturingStream: BaseDomainObject.CapturingInputStream? = null
        var arr = params
        var headerMap: Map<String, List<String>>? = null

        try {
            // With prependAuthority false, the path resource alone must already be a full URL.
            val authRoot = if (prependAuthority) ctx.getString(StringResources.authorityPrefix) else ""
            path = ctx.getString(pathKey)
            val url = authRoot + path
            val utilityHelper = WidgetComponentProvider().getUtilityHelper(ctx)
            val userId = utilityHelper.getUserId(ctx)
            val instance = EntityInstanceHolder.instance?.getInstance(ctx)

            parts = ArrayList()
            // The pathWithoutUserParams resource sends no identity parameters; otherwise instance
            // fields take precedence and userId is sent only when no instance exists.
            if (StringResources.pathWithoutUserParams != pathKey) {
                if (instance != null) {
                    parts.add(Pair("c_id", instance.entityId.toString()))
                    parts.add(Pair("c_fl", instance.source))
                    parts.add(Pair("c_s", instance.label.toString()))
                    parts.add(Pair("c_d", instance.description.toString()))
                } else if (!TextUtils.isEmpty(userId)) {
                    parts.add(Pair("userid", userId.toString()))
                }
            }

            // Any non-positive date, such as 0, is replaced with today's date from the general
            // utilities.
            var dateInt = currentDateInt
            if (dateInt <= 0) {
                dateInt = GeneralUtilsHolder.generalUtils.todayDateInt()
            }
            parts.add(Pair("dt", dateInt.toString()))
            parts.add(Pair("app_version", "11.10.0.3"))
            // Each flag lets the owner opt into extra parameters, which are merged into arr before
            // it is copied into parts.
            if (owner.includeLangParams()) {
                arr = BaseDomainObject.addLanguageParams(ctx, arr)
            }
            if (owner.includeEnergyUnitParam()) {
                if (utilityHelper.shouldIncludeEnergyUnit(ctx)) {
                    arr = BaseDomainObject.addUnitParam(arr)
                }
            }
            if (owner.includeDeviceInfoParam()) {
                arr = BaseDomainObject.addDeviceInfoParams(ctx, arr)
            }
            if (ApplicationUtilsHolder.applicationUtils.getBrand().isDebugBuild) {
                arr = BaseDomainObject.addHashParams(arr)
                BaseDomainObject.addBuildParams(ctx)
            }
            // Each inner array must hold a name at index 0 and a value at index 1; further
            // elements are ignored.
            if (arr != null) {
                for (pair in arr) {
                    parts.add(Pair(pair[0], pair[1]))
                }
            }

            BaseDomainObject.logRequest(url, parts)

            var lastException: Exception? = null
            var outputStream: OutputStream? = null
            var inputStream: InputStream? = null
            // Up to three attempts; a forbidden response or a credentials error ends the retries
            var attempt = 0
            while (attempt < 3) {
                try {
                    // Resetting the error response keeps an earlier attempt's error from being
                    // processed again.
                    owner.setErrorResponse(null)
                    if (attempt > 0) {
                        // Retries clear data left by a partly populated earlier attempt before
                        // parsing again.
                        owner.clear()
                    }
                    if (LoggerHolder.logger.isEnabled) {
                        LoggerHolder.logger.logError(BaseDomainObject.LOG_TAG, "DA is inspecting retry")
                    }
                    val conn = URL(url).openConnection() as HttpURLConnection
                    appCheckToken?.let { conn.setRequestProperty("fs-token", it) }
                    recaptchaToken?.let { conn.setRequestProperty("fs-captcha", it) }
                    // Both timeouts are 10000 ms, so a stalled attempt fails and moves on to the
                    // next try.
                    conn.connectTimeout = 10000
                    conn.readTimeout = 10000
                    conn.requestMethod = "POST"
                    conn.doInput = true
                    conn.doOutput = true
                    outputStream = conn.outputStream
                    val writer = BufferedWriter(OutputStreamWriter(outputStream, "UTF-8"))
                    writer.write(BaseDomainObject.getParameterizedString(parts))
                    writer.flush()
                    writer.close()
                    outputStream.close()
                    // Reading responseCode sends the request and waits for the status line.
                    responseCode = conn.responseCode
                    val isSuccess = 200 == responseCode
                    headerMap = conn.headerFields
                    // Non-200 bodies come from errorStream, so error documents are still parsed
                    // into the owner.
                    inputStream = if (!isSuccess) conn.errorStream else conn.inputStream
                    val parser = ResponseParser()
                    // Setting attempt to 3 ends the loop: the catch records the exception and
                    // attempt++ makes it 4, which fails the loop condition.
                    if (403 == responseCode) {
                        attempt = 3
                        throw HttpForbiddenException()
                    }
                    if (BaseDomainObject.shouldCaptureResponse(ctx)) {
                        // Wrapping keeps a copy of the bytes read, which the outer handler uses to
                        // report response lines.
                        val capturing = owner.CapturingInputStream(inputStream!!, 500)
                        capturingStream = capturing
                        inputStream = capturing
                    }
                    if (LoggerHolder.logger.isEnabled) {
                        LoggerHolder.logger.logError(BaseDomainObject.LOG_TAG, "DA is inspecting populate retry: $attempt")
                    }
                    if (owner.isLoggingResponseEnabled(ctx)) {
                        // In this branch the text is not stored in response, so the error report's
                        // response field stays empty.
                        val responseText = BaseDomainObject.readResponse(inputStream as InputStream)
                        if (responseText.length > 0) {
                            parser.parse(responseText, owner)
                        }
                        owner.logResponse(ctx, responseText)
                    } else {
                        response = BaseDomainObject.readResponse(inputStream as InputStream)
                        if (response.length > 0) {
                            parser.parse(response, owner)
                        }
                    }
                    val errorResponse = owner.getErrorResponse()
                    if (errorResponse != null) {
                        errorResponse.process(ctx)
                        // A credentials exception also stops the retries, in the same way as a
                        // 403.
                        val credentialsException = errorResponse.getCredentialsException()
                        if (credentialsException != null) {
                            attempt = 3
                            throw credentialsException
                        }
                    }
                    // A response that parses but does not populate the owner counts as a failed
                    // attempt and is retried.
                    if (!owner.hasSuccessfullyPopulated()) {
                        throw RuntimeException("Failed populating object")
                    }
                    lastException = null
                    break
                } catch (e: Exception) {
                    // Only the latest failure is kept; it becomes the exception thrown after the
                    // final attempt.
                    lastException = e
                } finally {
                    outputStream?.close()
                    inputStream?.close()
                }
                attempt++
            }

            // A null lastException means the loop exited through the success break.
            if (lastException == null) {
                return true
            }
            throw lastException
        } catch (t: Exception) {
            // IOExceptions are rethrown without an error report; all other failures are logged
            // with full details first.
            if (t !is IOException) {
                val errorMap = BaseDomainObject.createErrorDetails(path, parts)
                headerMap?.let {
                    try {
                        // Each header contributes only its first value, or an empty string if it
                        // has none; the status line's null key is skipped by the isEmpty check.
                        for ((headerName, values) in it) {
                            val value = if (values.size > 0) {
                                if (LoggerHolder.logger.isEnabled) {
                                    LoggerHolder.logger.logError(BaseDomainObject.LOG_TAG, "DA is inspecting values size: " + values.size)
                                }
                                values[0]
                            } else {
                                ""
                            }
                            if (!TextUtils.isEmpty(headerName)) {
                                errorMap["Header_$headerName"] = value
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                }
                if (capturingStream != null) {
                    // Report the response lines around a parse error, or else the last ones
                    try {
                        // Errors while building this part are only logged, so they never replace
                        // the original exception.
                        val capturedBytes = capturingStream.getCapturedBytes()
                        val charset = Charset.forName("UTF-8")
                        val lines = String(capturedBytes, charset).split("\\r?\\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        val saxEx = (t as? SAXParseException) ?: (t.cause as? SAXParseException)
                        val startLine = if (saxEx != null) {
                            if (saxEx.lineNumber > 10) saxEx.lineNumber - 10 else 0
                        } else if (lines.size > 20) lines.size - 20 else 0
                        if (saxEx != null) {
                            errorMap["SAXParseError"] = saxEx.message.toString()
                        }
                        // The window is at most 20 lines and is cut off at the end of the captured
                        // text.
                        val endLine = minOf(startLine + 20, lines.size)
                        var lineNum = startLine
                        while (lineNum < endLine) {
                            var line = lines[lineNum]
                            if (line.length > 128) line = line.substring(0, 128)
                            // The pre-increment makes the keys 1-based, matching the parser's line
                            // numbers.
                            errorMap["Response_Line_${++lineNum}"] = line
                        }
                    } catch (e: Exception) {
                        if (LoggerHolder.logger.isEnabled) {
                            LoggerHolder.logger.logError(BaseDomainObject.LOG_TAG, e.message.toString())
                        }
                    }
                } else {
                    try {
                        // Without captured bytes, the exception itself is logged through the
                        // request-error helper.
                        BaseDomainObject.logRequestError(t)
                    } catch (ignored: Exception) {
                    }
                }
                BaseDomainObject.addErrorDetail(errorMap, "responseCode", responseCode.toString())
                // Line breaks and tabs are removed so the response fits on one line in the error
                // details.
                BaseDomainObject.addErrorDetail(errorMap, "response", response.replace("\n", "").replace("\r", "").replace("\t", ""))
                LoggerHolder.logger.logErrorWithDetails(BaseDomainObject.LOG_TAG, errorMap, t)
            }
            // The original exception always reaches the caller, whether or not a report was
            // logged.
            throw t
        }
    }
}
