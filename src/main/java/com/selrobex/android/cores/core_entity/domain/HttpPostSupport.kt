/*
 * Sends multipart POST requests and downloads URLs to files, using fixed 4096-byte chunk copies.
 * post builds the URL from string resources, a refreshed session's credential values and a date,
 * then hands off to postMultipart. postMultipart writes one file part and then the fields, and
 * reads the response body line by line. When a context is given, it passes the status, error body
 * and error type to UnauthorizedErrorHandler, then collects the headers and set-cookie values into
 * an HttpResult. The object keeps no mutable state; each call opens and disconnects its own
 * connection.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.net.Uri
import android.util.Log
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityReference
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.R.string as StringResources
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import kotlin.math.min

/**
 * HTTP multipart POST and file download helpers.
 */
object HttpPostSupport {
    private const val TWO_HYPHENS = "--"
    /**
     * Each part opens with "--" + BOUNDARY + CRLF, and the body ends with "--" + BOUNDARY + "--" +
     * CRLF; the Content-Type header must carry the same value.
     */
    private const val BOUNDARY = "*****************************************"
    private const val LINE_END = "\r\n"
    /**
     * The chunk size used by both copy loops.
     */
    private const val BUFFER_SIZE = 4096

    val bufferSize: Int get() = BUFFER_SIZE

    /**
     * Filled by postMultipart. body stays empty and both maps stay empty when the request fails
     * before the response is read.
     */
    class HttpResult {
        var body: String = ""
        val cookies: MutableMap<String, String> = HashMap()
        val headers: MutableMap<String, String> = HashMap()
    }

    /**
     * Any exception reaches the caller, unlike in postMultipart. The connection is disconnected in
     * every case.
     */
    fun downloadFile(url: String, outputFile: File) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.inputStream.use { inputStream ->
                FileOutputStream(outputFile).use { fileOutputStream ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    var bytesRead = inputStream.read(buffer)
                    // read returns -1 at end of stream, which stops the copy.
                    while (bytesRead > 0) {
                        fileOutputStream.write(buffer, 0, bytesRead)
                        bytesRead = inputStream.read(buffer)
                    }
                    fileOutputStream.flush()
                    fileOutputStream.close()
                }
            }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Sends a multipart POST: the file part first, then the fields.
     *
     * @param sUrl endpoint including its query parameters
     * @param fields array of [key, value] pairs (ordered)
     * @param file InputStream to read file bytes (e.g. from content resolver)
     * @param context When set, the response is passed to the error handlers; a non-200 response also passes its error body.
     * @param entityReference Passed to the error handlers.
     * @param action Passed to the error handlers.
     */
    fun postMultipart(
        sUrl: String,
        fields: Array<Array<String>>?,
        file: InputStream,
        context: Context?,
        entityReference: EntityReference?,
        action: Int?
    ): HttpResult {
        // Returned even after a caught exception, holding whatever was filled before it.
        val result = HttpResult()
        var connection: HttpURLConnection? = null
        var outputStream: DataOutputStream? = null
        var inputStream: BufferedReader? = null
        try {
            val url = URL(sUrl)
            connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            connection.requestMethod = "POST"
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=$BOUNDARY")
            // All request properties must be set before this call, since obtaining the output
            // stream starts the request.
            outputStream = DataOutputStream(connection.outputStream)
            // File part header with a fixed filename and no part Content-Type; the blank line
            // written after it separates the headers from the raw bytes.
            outputStream.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END)
            val fileName = "img"
            outputStream.writeBytes(
                "Content-Disposition: form-data;name=\"file\";filename=\"$fileName\"" + LINE_END
            )
            outputStream.writeBytes(LINE_END)
            // The loop reads until the stream reports its end, whatever available() says.
            var bytesAvailable = file.available()
            var bufferSize = min(bytesAvailable, BUFFER_SIZE)
            val buffer = ByteArray(BUFFER_SIZE)
            var bytesRead = file.read(buffer, 0, BUFFER_SIZE)
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead)
                bytesAvailable = file.available()
                bufferSize = min(bytesAvailable, BUFFER_SIZE)
                bytesRead = file.read(buffer, 0, BUFFER_SIZE)
            }
            // The CRLF ends the file data before the next boundary.
            outputStream.writeBytes(LINE_END)

            // With null fields, only the file part is sent. Each pair needs at least two elements;
            // a shorter array throws, and the generic catch logs it.
            if (fields != null) {
                val iter = fields.size
                for (i in 0 until iter) {
                    outputStream.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END)
                    val pair = fields[i]
                    val paramName = pair[0]
                    val paramVal = pair[1]
                    outputStream.writeBytes("Content-Disposition: form-data;name=\"$paramName\"$LINE_END")
                    outputStream.writeBytes(LINE_END)
                    val charset = Charset.forName("UTF-8")
                    // Values are encoded as UTF-8, whereas writeBytes keeps only the low byte of
                    // each char in names and headers.
                    val valBytes = paramVal.toByteArray(charset)
                    outputStream.write(valBytes)
                    outputStream.writeBytes(LINE_END)
                }
            }
            outputStream.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END)
            outputStream.flush()

            // Reading responseCode waits for the server's status after the request body is
            // flushed.
            val statusCode = connection.responseCode
            if (context != null && statusCode != HttpURLConnection.HTTP_OK) {
                // errorStream can be null, in which case the handler gets a null body.
                val errorBodyStr = connection.errorStream?.bufferedReader()?.use { reader -> reader.readText() }
                UnauthorizedErrorHandler.checkUnauthorizedResponse(context, statusCode, entityReference, action, errorBodyStr)
            }
            // For 4xx/5xx statuses, HttpURLConnection throws IOException here. The catch ignores
            // it, so the body and headers stay empty.
            inputStream = BufferedReader(InputStreamReader(connection.inputStream))
            var line: String?
            line = inputStream.readLine()
            while (line != null) {
                // Each line gets CRLF appended, so a non-empty body always ends with CRLF; the
                // trim below removes it.
                result.body = result.body + line + "\r\n"
                line = inputStream.readLine()
            }
            if (context != null) {
                // The handler receives the error type parsed from the body, even on a 200
                // response.
                val errorResponse = ErrorResponse(result.body.trim())
                UnauthorizedErrorHandler.checkCredentials(context, errorResponse.getErrorType(), entityReference, action)
            }

            // Each value list is stored as its toString, e.g. ["a", "b"] becomes "[a, b]".
            for ((key, values) in connection.headerFields) {
                Log.w("HEADER_KEY", "$key")
                var cookies = values.toString()
                result.headers[key] = cookies
                // A "set-cookie" key in any letter case is copied into cookies.
                if ("set-cookie".equals(key, ignoreCase = true)) {
                    cookies = values.toString()
                    result.cookies[key] = cookies
                }
            }
            outputStream.close()
            inputStream.close()
        } catch (ioe: IOException) {
            // ignore
        } catch (e: Exception) {
            val eStr = e.toString()
            Log.e("HREQ", "Exception: $eStr")
        } finally {
            // runCatching keeps a failing second close from masking the result or skipping
            // disconnect.
            runCatching { outputStream?.close() }
            runCatching { inputStream?.close() }
            connection?.disconnect()
        }
        return result
    }

    /**
     * Builds the request URL (optional prefix + [dn] + credential query params) and performs
     * a multipart POST with the body from [stream].
     */
    suspend fun post(
        context: Context,
        dn: Int,
        fields: Array<Array<String>>?,
        withPrefix: Boolean,
        dt: Int,
        stream: InputStream
    ): HttpResult {
        val cSession = SessionProvider.current()
        // Without a current session, er is null and every credential value in the query becomes
        // the text "null".
        val er = if (cSession == null) null else cSession.refreshSession(context)
        val sPrefix = if (withPrefix) context.getString(StringResources.urlPrefix) else ""
        val dnStr = context.getString(dn)
        val id = er?.idParamValue()
        val fl = er?.flParamValue()
        val s = er?.sParamValue()
        // Only the d value is URL-encoded; id, fl and s are inserted as they are.
        val d = Uri.encode(er?.dParamValue())
        // A dt of zero or less falls back to today's date as an int.
        val dtValue = if (dt > 0) dt else GeneralUtilsHolder.generalUtils.getTodayDateInt()
        val sUrl = "$sPrefix$dnStr?c_id=$id&c_fl=$fl&c_s=$s&c_d=$d&dt=$dtValue"
        // dn, the resource id, also serves as the action passed to the error handlers.
        return postMultipart(sUrl, fields, stream, context, er, dn)
    }
}
