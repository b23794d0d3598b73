/*
 * Sends a form-encoded POST to a path taken from a string resource, optionally prefixed with the
 * authority resource, and returns the response body as text. The parameter list starts with
 * session identifiers or a user id, then the date and app version, then the caller's parameters
 * after language, unit, build and debug adjustments. A 403 response becomes
 * HttpForbiddenException; any other response passes unauthorized and credentials checks before its
 * body is returned. Failures are reported with the path and parameters, except unauthorized errors
 * and, when requested, interruptions, and are then rethrown.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityReference
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.HttpUnauthorizedException
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources
import java.io.BufferedWriter
import java.io.InputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL

internal suspend fun executeRequest(
    params: Array<Array<String>>?,
    prependAuthority: Boolean,
    ctx: Context,
    pathKey: Int,
    currentDateInt: Int,
    includeDeviceInfoParam: Boolean,
    shouldCheckIntentionalException: Boolean
): String {
    // Declared outside the try so the catch block can report path and pairs; both are still null
    // if the failure comes before they are set.
    var session: EntityReference? = null
    var path: String? = null
    var pairs: MutableList<Pair<String, String>>? = null
    return try {
        val baseUrl = if (prependAuthority) ctx.getString(StringResources.authorityResId) else ""
        path = ctx.getString(pathKey)
        val fullUrl = baseUrl + path
        val sp = SessionProvider.current()
        // Stays null when no SessionProvider is current, which sends the request down the user-id
        // branch.
        session = sp?.let { it.refreshSession(ctx) }

        pairs = mutableListOf()
        pairs.apply {
            // Requests to this path carry no session or user identifiers
            if (StringResources.unsetPathKey != pathKey) {
                if (session != null) {
                    add(Pair("c_id", session.idParamValue().toString()))
                    add(Pair("c_fl", session.flParamValue()))
                    add(Pair("c_s", session.sParamValue().toString()))
                    add(Pair("c_d", session.dParamValue().toString()))
                } else {
                    val uid = WidgetComponentProvider().getUtilityHelper(ctx).getUserId(ctx)
                    if (!TextUtils.isEmpty(uid)) add(Pair("userid", uid.toString()))
                }
            }
        }

        // A non-positive date falls back to today, so passing 0 sends today's date int as dt.
        val finalLogDt = if (currentDateInt > 0) currentDateInt else GeneralUtilsHolder.generalUtils.getTodayDateInt()
        pairs.add(Pair("dt", finalLogDt.toString()))
        pairs.add(Pair("app_version", "11.10.2.1"))

        val langAdjusted = BaseDomainObject.addLangParams(ctx, params)

        val rp = WidgetComponentProvider().getUtilityHelper(ctx)
        // Each adjustment takes the previous array, so the caller's parameters are appended in the
        // order language, unit, build, then debug.
        val unitAdjusted = if (rp.isKilojoules(ctx)) BaseDomainObject.appendUnitParam(langAdjusted) else langAdjusted
        val buildAdjusted = if (includeDeviceInfoParam) BaseDomainObject.appendBuildParams(ctx, unitAdjusted) else unitAdjusted
        val debugAdjusted = if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) {
            val adjusted = BaseDomainObject.appendDebugParam(buildAdjusted)
            BaseDomainObject.sleepConfiguredDelay(ctx)
            adjusted
        } else buildAdjusted
        // Each inner array gives its first element as key and its second as value, after the fixed
        // pairs.
        debugAdjusted.forEach { pairs.add(Pair(it[0], it[1])) }

        BaseDomainObject.logUrl(fullUrl, pairs)

        val conn = (URL(fullUrl).openConnection() as HttpURLConnection).apply {
            // Connecting and reading each fail after 10 seconds, which surfaces as an exception in
            // the catch block.
            connectTimeout = 10_000
            readTimeout = 10_000
            requestMethod = "POST"
            doInput = true
            doOutput = true
        }

        // The body must be written and the stream closed before responseCode is read, because
        // reading the code completes the request.
        val os = conn.outputStream
        val writer = BufferedWriter(OutputStreamWriter(os, "UTF-8"))
        writer.write(BaseDomainObject.encodePairs(pairs))
        writer.flush()
        writer.close()
        os.close()

        val responseCode = conn.responseCode
        // Only an exact 200 reads inputStream; every other code, including other 2xx codes, reads
        // errorStream.
        val isStream: InputStream? = if (HttpURLConnection.HTTP_OK == responseCode) {
            conn.inputStream
        } else {
            conn.errorStream
        }

        // The stream is closed and the connection dropped before throwing; the catch block still
        // reports and rethrows this exception.
        if (HttpURLConnection.HTTP_FORBIDDEN == responseCode) {
            isStream?.close()
            conn.disconnect()
            throw HttpForbiddenException()
        } else {
            // For the unset path no session is passed to the handlers, matching the request that
            // carried no session fields.
            session = if (StringResources.unsetPathKey != pathKey) session else null
            val responseBody = BaseDomainObject.readStream(isStream!!)
            UnauthorizedErrorHandler.checkUnauthorizedResponse(ctx, responseCode, session, pathKey, responseBody)

            // The body is parsed as a possible error response even on success; a credentials error
            // runs its handler first and is then thrown.
            val err = ErrorResponse(responseBody)
            err.setContext(ctx)
            val comboEx = err.asCredentialsException()
            if (comboEx != null) {
                UnauthorizedErrorHandler.checkCredentials(ctx, err.getErrorType(), session, pathKey)
                throw comboEx
            }

            responseBody
        }
    } catch (th: Exception) {
        val ex = th
        // HttpUnauthorizedException is never reported, and interruptions are skipped only when
        // shouldCheckIntentionalException is true.
        if (ex !is HttpUnauthorizedException &&
            !(shouldCheckIntentionalException && BaseDomainObject.isInterrupted(ex))) {
            LoggerHolder.logger.reportWithExtras(
                BaseDomainObject.LOG_TAG,
                HashMap<String, String?>(BaseDomainObject.buildPairParams(path, pairs)),
                ex
            )
        }
        if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) {
            LoggerHolder.logger.debug(
                BaseDomainObject.LOG_TAG,
                "DA is inspecting exception: ${ex.message}, ${!shouldCheckIntentionalException}, ${!BaseDomainObject.isInterrupted(ex)}"
            )
        }
        // Every caught exception is rethrown after logging, so callers always see the failure.
        throw ex
    }
}
