/*
 * Sends one form-encoded POST request to a server path taken from string resources and returns the
 * response body as text. The request parameters are assembled in order: session or user
 * identifiers, the date and app version, then the caller's parameters as extended by the
 * BaseDomainObject helpers. After the body is written, the status code picks the stream to read, a
 * 403 becomes HttpForbiddenException, and credential errors found in the body are thrown. Any
 * exception is logged with the action and parameters unless it is an intentional one the caller
 * asked to skip, and is then rethrown.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.CredentialsException
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import java.io.BufferedWriter
import java.io.InputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

/**
 * Suspends only by signature; the connection, write and read below are blocking calls on the
 * caller's thread.
 */
@Throws(Exception::class)
public suspend fun executeRequest(
    params: Array<Array<String>>, prependAuthority: Boolean, ctx: Context, pathKey: Int,
    currentDateInt: Int,
    includeDeviceInfoParam: Boolean,
    shouldCheckIntentionalException: Boolean
): String {
    // Declared outside the try so the catch block can still log whatever action and parameters
    // were set before a failure; both stay null if getString fails.
    var action: String? = null
    var reqParams: ArrayList<Pair<String, String>>? = null
    try {
        // Set up the data to pass to the server.
        val baseUri = if (prependAuthority) ctx.getString(
            StringResources.authority
        ) else ""
        // pathKey is a string resource id, so an unknown id throws here and reaches the catch
        // block with both values still null.
        action = ctx.getString(pathKey)
        val url = baseUri + action
        var session =
            EntityInstanceHolder.getInstance()?.loadSession(
                ctx
            )
        reqParams = ArrayList()
        // Client and user details are not sent for this path.
        if (pathKey != StringResources.pathWithoutUserInfo) {
            // With a stored session its four fields are sent; without one, a user id is sent only
            // if it is non-empty, so a request may carry no identity at all.
            if (session != null) {
                reqParams.add(
                    Pair<String, String>(
                        "c_id",
                        session.getEntityId()
                            .toString()
                    )
                )
                reqParams.add(
                    Pair<String, String>(
                        "c_fl",
                        session.getSource()
                    )
                )
                reqParams.add(
                    Pair<String, String>(
                        "c_s",
                        session.getLabel().toString()
                    )
                )
                reqParams.add(
                    Pair<String, String>(
                        "c_d",
                        session.getDescription()
                            .toString()
                    )
                )
            } else {
                val helper =
                    WidgetComponentProvider().getUtilityHelper(ctx)
                val userId = helper.getUserId(ctx)
                if (!TextUtils.isEmpty(userId)) reqParams.add(
                    Pair<String, String>(
                        "userid",
                        userId.toString()
                    )
                )
            }
        }
        // Zero or negative means use today's value: currentDateInt 0 sends getDateInt(), while 5
        // sends "5" as dt.
        val currentDateIntToUse: Int =
            if (currentDateInt > 0) currentDateInt else GeneralUtilsHolder.getGeneralUtils()
                .getDateInt()
        reqParams.add(
            Pair<String, String>(
                "dt",
                currentDateIntToUse.toString()
            )
        )
        reqParams.add(
            Pair<String, String>(
                "app_version",
                "11.10.0.3"
            )
        )
        // The caller's params pass through buildParams, then each optional helper below may
        // replace the array; the result can be null, which the loop guard handles.
        var paramsWithAuthToken: Array<Array<String>>? = BaseDomainObject.buildParams(
            ctx,
            params
        )
        val utilityHelper =
            WidgetComponentProvider().getUtilityHelper(ctx)
        if (utilityHelper.needsAuthParam(ctx)) paramsWithAuthToken =
            BaseDomainObject.addSessionParam(paramsWithAuthToken)
        if (includeDeviceInfoParam) {
            paramsWithAuthToken =
                BaseDomainObject.addDeviceInfoParams(ctx, paramsWithAuthToken)
        }
        if (ApplicationUtilsHolder.getApplicationUtils()
                .getAppSettings().isDaEnabled()
        ) {
            paramsWithAuthToken = BaseDomainObject.addDebugParams(paramsWithAuthToken)
            // Called for its effect only; its return value is not used.
            BaseDomainObject.addSignature(ctx)
        }
        // Each inner array gives its first element as name and its second as value, and any
        // further elements are ignored; an array shorter than two throws and is logged below.
        if (null != paramsWithAuthToken) for (i in paramsWithAuthToken.indices) {
            reqParams.add(
                Pair<String, String>(
                    paramsWithAuthToken.get(
                        i
                    )!!.get(0), paramsWithAuthToken.get(i)!!.get(1)
                )
            )
        }
        BaseDomainObject.logRequest(url, reqParams)
        // Both timeouts are 10 seconds; doOutput must be set before the output stream is requested
        // or the body cannot be written.
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 10000
        conn.readTimeout = 10000
        conn.requestMethod = "POST"
        conn.doInput = true
        conn.doOutput = true
        val outputStream = conn.outputStream
        val writer = BufferedWriter(
            OutputStreamWriter(
                outputStream, "UTF-8"
            )
        )
        // The writer is flushed and closed before responseCode is read, because reading the status
        // sends the request and ends the body.
        writer.write(BaseDomainObject.encodeParams(reqParams))
        writer.flush()
        writer.close()
        outputStream.close()
        // Any status other than 200 reads from the error stream, so 4xx and 5xx bodies still reach
        // ErrorResponse.
        val status = conn.responseCode
        var inputStream: InputStream?
        if (HttpURLConnection.HTTP_OK == status) inputStream =
            conn.inputStream else inputStream = conn.errorStream
        // 403 is checked before any body is read, and the stream and connection are released
        // before throwing.
        if (HttpURLConnection.HTTP_FORBIDDEN == status) {
            inputStream?.close()
            conn.disconnect()
            throw HttpForbiddenException()
        }
        // The error stream can be null when there is no body, in which case this throws and goes
        // through the catch block.
        val result = BaseDomainObject.readResponse(inputStream!!)
        val errorResponse =
            ErrorResponse(result)
        errorResponse.attachContext(ctx)
        // A body that parses as a credential error is thrown instead of returned, so callers only
        // receive results that did not match one.
        val credentialsException: CredentialsException? =
            errorResponse.asCredentialsException()
        if (credentialsException != null) {
            throw credentialsException
        }
        return result
    } catch (ex: Exception) {
        // Logging is skipped only when the caller asked for the check and the exception counts as
        // intentional; every other combination is logged.
        if (!shouldCheckIntentionalException  // caller asks not to report intentional exceptions
            || !BaseDomainObject.isIntentionalException(ex)  // if not intentional log that
        ) {
            val paramsWithLog = BaseDomainObject.buildLogMap(action, reqParams)
            LoggerHolder.getLogger().logErrorWithDetails(
                BaseDomainObject.LOG_TAG,
                paramsWithLog,
                ex
            )
        }

        // Logs the two flags that decided the branch above, so a skipped log can be traced.
        if (ApplicationUtilsHolder.getApplicationUtils()
                .getAppSettings().isDaEnabled()
        ) {
            LoggerHolder.getLogger().logInfo(
                BaseDomainObject.LOG_TAG, "DA is inspecting exception: "
                        + ex.message + ", " + !shouldCheckIntentionalException + ", " + !BaseDomainObject.isIntentionalException(
                    ex
                )
            )
        }
        // The original exception, including the 403 and credential exceptions thrown above, always
        // reaches the caller unchanged.
        throw ex
    }
}
