/*
 * Fills objects from XML sent back by HTTP calls, caches them in a store and writes them back out
 * as XML. The retrying populate gets the body from the shared execute on Dispatchers.IO, clears
 * the object and resets its error response. It then hands the body to DomainObjectXmlParser, which
 * calls back into handleProperty, hasValueSetter and the child element mappings. The stream
 * populate instead uploads a multipart form and parses the reply once. serialize walks the same
 * mappings the other way, and the companion builds request parameters and turns plain text replies
 * into Boolean, Int or Long.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import com.selrobex.android.cores.core_common_utils.abstract_entity.PushSettingsSourceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.R.string as AppConstants
import app.recipe.widget.MapConverter
import shared.StoreManager
import app.factories.WidgetComponentProvider
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.InterruptedIOException
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xml.sax.SAXParseException

/** The value setters of [BaseDomainObject.addValueSetters] under the name most subclasses use. */
typealias StringCallback = StringValueSetter

/**
 * Implements XmlElement, so the parser hands it attributes and named properties; each instance
 * builds its setter map lazily and keeps it for its lifetime.
 */
abstract class BaseDomainObject : XmlElement {
    /**
     * All members are abstract; implementers must also be Parcelable, and fetchDetails suspends,
     * so callers need a coroutine.
     */
    interface DisplayableParcel : Parcelable {
        val rowId: Long
        fun getUnit(): String?
        fun getRecipeInfo(): RecipeCheckable?
        val quantity: Double
        val displayTitle: String?
        val updatedTime: Long
        suspend fun fetchDetails(context: Context): Any?
        val servingSize: Double
    }

    /**
     * The contract returned by DisplayableParcel.getRecipeInfo, which may itself be null.
     */
    interface RecipeCheckable {
        fun isRecipe(): Boolean
    }

    /** A food or recipe row that lists, picks and is handed on in a bundle. */
    interface Displayable : Parcelable {
        fun getCount(): Long
        fun getAmount(): Double
        fun getSubtitle(): String
        fun getRecipe(): AbstractRecipe.RecipeSource
        fun getRatio(): Double
        fun getDisplayTitle(): String
        fun getLastModified(): Long
        /**
         * Suspends like fetchDetails but returns a non-null String rather than Any?.
         */
        suspend fun loadDetails(context: Context): String
    }

    /**
     * Backs the open isLoadingFileLoggingEnabled hook; false until setLoadingFileLoggingEnabled
     * changes it, and passed to the FileStoreManager that each getStoreManager call builds.
     */
    private var isLoadingFileLoggingEnabled: Boolean = false
    /**
     * Null until the first handleProperty or hasValueSetter call; getOrCreateSetters fills it once
     * through addValueSetters.
     */
    private var setters: HashMap<String, StringValueSetter>? = null

    /**
     * Reset to null before each parse in the retrying populate; the stream populate reads it after
     * its parse to check credentials.
     */
    private var errorResponse: ErrorResponse? = null

    open fun getErrorResponse(): ErrorResponse? = errorResponse

    override fun setErrorResponse(errorResponse: ErrorResponse?) {
        this.errorResponse = errorResponse
    }

    /**
     * The new map is stored before addValueSetters runs, so a re-entrant lookup during setup sees
     * the same partly filled map instead of building a second one.
     */
    private fun getOrCreateSetters(): HashMap<String, StringValueSetter> {
        val holder = setters
        if (holder != null) return holder

        val created = HashMap<String, StringValueSetter>()
        setters = created
        addValueSetters(created)
        return created
    }

    /**
     * Long.MAX_VALUE by default; subclasses override it to shorten the period.
     */
    open suspend fun getCacheTimeoutPeriod(context: Context): Long = Long.MAX_VALUE

    /**
     * A new FileStoreManager is built on every call from getStoreName, useReliableStorage and the
     * file-logging hook, so overrides of those hooks take effect on the next load or save.
     */
    protected open suspend fun getStoreManager(context: Context): StoreManager =
        FileStoreManager(
            context,
            getStoreName(context),
            true,
            useReliableStorage(),
            isLoadingFileLoggingEnabled()
        )

    protected open suspend fun getStoreName(context: Context): String = "default"

    protected open suspend fun isLoggingResponseEnabled(context: Context): Boolean = false

    /**
     * With debug logging on, the manager is built twice: once for the message and once for the
     * load, which receives this object.
     */
    open suspend fun loadFromStore(context: Context): Any? {
        if (LoggerHolder.logger.isEnabled()) {
            LoggerHolder.logger.debug(LOG_TAG, "Load From store: ${getStoreManager(context)}")
        }

        return getStoreManager(context).load(this)
    }

    /**
     * Shortest overload: touch true, authLevel 0, and no image URL or element provider.
     */
    open suspend fun populate(context: Context, pathResId: Int, params: Array<Array<String>>?): Boolean =
        populate(context, pathResId, params, true, 0, null, null)

    suspend fun populate(
        context: Context,
        pathResId: Int,
        params: Array<Array<String>>?,
        touch: Boolean,
        authLevel: Int,
        badNewsImageUrl: String?
    ): Boolean =
        populate(context, pathResId, params, touch, authLevel, badNewsImageUrl, null)

    suspend fun populate(
        context: Context,
        pathResId: Int,
        params: Array<Array<String>>?,
        touch: Boolean,
        authLevel: Int
    ): Boolean =
        populate(context, pathResId, params, touch, authLevel, null, null)

    suspend fun populate(
        context: Context,
        pathResId: Int,
        params: Array<Array<String>>?,
        touch: Boolean
    ): Boolean =
        populate(context, pathResId, params, touch, 0, null, null)

    /**
     * Runs on Dispatchers.IO and makes up to populateTryCount tries, 3 by default. A try succeeds
     * only when the parse finishes and hasSuccessfullyPopulated returns true. When that hook
     * returns false, the next try starts without sleeping; when a try throws, the next waits
     * populateRetrySleepMillis first. Returns false when the tries run out and nothing is
     * rethrown.
     */
    suspend fun populate(
        context: Context,
        pathResId: Int,
        params: Array<Array<String>>?,
        touch: Boolean,
        authLevel: Int,
        badNewsImageUrl: String?,
        elementProvider: String?
    ): Boolean =
        withContext(Dispatchers.IO) {
            val maxTries = populateTryCount()
            var tryCount = 0
            var populated = false
            // With the defaults, if tries 1 and 2 throw an IOException, each is followed by a 500
            // ms sleep; if try 3 throws too, tryCount equals maxTries, so the exception is
            // rethrown because rethrowExceptionOnPopulateError returns true.
            while (!populated && tryCount < maxTries) {
                tryCount++
                try {
                    val response = execute(context, pathResId, params, touch, authLevel)
                    if (isLoggingResponseEnabled(context)) {
                        logResponse(context, response)
                    }
                    // clear and the error reset run only after the request has returned, so a
                    // failed request leaves the previous contents in place; the parse then refills
                    // fields through handleProperty.
                    clear()
                    setErrorResponse(null)
                    DomainObjectXmlParser().parse(response.byteInputStream(), this@BaseDomainObject)
                    populated = hasSuccessfullyPopulated()
                } catch (e: Exception) {
                    // An InterruptedIOException ends retrying at once, as does a failure on the
                    // last try; either one is rethrown, or, when the hook returns false, the loop
                    // breaks and false is returned.
                    if (isInterrupted(e) || tryCount >= maxTries) {
                        if (rethrowExceptionOnPopulateError()) throw e
                        break
                    }
                    // Blocks the IO thread for the delay rather than suspending.
                    Thread.sleep(populateRetrySleepMillis().toLong())
                }
            }
            populated
        }

    /** Uploads the stream as a multipart form and parses the response into this object. */
    suspend fun populate(
        context: Context,
        pathResId: Int,
        params: Array<Array<String>>?,
        stream: InputStream
    ): Boolean = withContext(Dispatchers.IO) {
        // Session parameters come first. With no session, the user id from the utility helper is
        // used, and with no user id the URL ends in a bare '?', so each later '&' append still
        // forms a query.
        val session = SessionProvider.current()?.refreshSession(context)
        val baseUrl = context.getString(AppConstants.apiBaseUrl) + context.getString(pathResId)
        // Yields base?c_id=..&c_fl=..&c_s=..&c_d=..; of these four, only the c_d value is
        // percent-encoded.
        var url = if (session != null) {
            baseUrl + "?c_id=" + session.idParamValue() + "&c_fl=" + session.flParamValue() +
                "&c_s=" + session.sParamValue() + "&c_d=" + Uri.encode(session.dParamValue())
        } else {
            val userId = WidgetComponentProvider().getUtilityHelper(context).getUserId(context)
            if (!TextUtils.isEmpty(userId)) "$baseUrl?userid=$userId" else "$baseUrl?"
        }

        // The same list, with lang, mkt and device appended when includeLangParams is true, goes
        // into both the query string and the form body below.
        var requestParams = params
        if (includeLangParams()) {
            requestParams = addLangParams(context, requestParams)
        }

        if (requestParams != null) {
            for (pair in requestParams) {
                url = url + "&" + Uri.encode(pair[0]) + "=" + Uri.encode(pair[1])
            }
        }
        // dt is always the last query parameter, taken from getTodayDateInt.
        url += "&dt=" + GeneralUtilsHolder.generalUtils.getTodayDateInt()

        var connection: HttpURLConnection? = null
        var output: DataOutputStream? = null
        try {
            // Sets up a POST with output enabled, caching off and a multipart content type that
            // uses the fixed boundary.
            connection = URL(url).openConnection() as HttpURLConnection
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            connection.requestMethod = "POST"
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=$MULTIPART_BOUNDARY")

            // The file part comes first, with name file and filename img, followed by the raw
            // stream bytes and a CRLF.
            output = DataOutputStream(connection.outputStream)
            output.writeBytes("--" + MULTIPART_BOUNDARY + "\r\n")
            output.writeBytes("Content-Disposition: form-data;name=\"file\";filename=\"img\"" + "\r\n" + "\r\n")

            // Each chunk is capped at HttpPostSupport.bufferSize. Copying stops when read
            // returns 0 or -1.
            var bufferSize = HttpPostSupport.bufferSize
            val buffer = ByteArray(bufferSize)
            // The source stream is read to its end but not closed here, so the caller still owns
            // it.
            var bytesRead = stream.read(buffer, 0, bufferSize)
            while (bytesRead > 0) {
                output.write(buffer, 0, bytesRead)
                bufferSize = HttpPostSupport.bufferSize
                bytesRead = stream.read(buffer, 0, bufferSize)
            }
            output.writeBytes("\r\n")

            // Each param becomes its own form field, and its value is written as UTF-8 bytes; keys
            // go through writeBytes, which keeps only the low byte of each char, so only ASCII
            // keys arrive unchanged.
            if (requestParams != null) {
                for (pair in requestParams) {
                    output.writeBytes("--" + MULTIPART_BOUNDARY + "\r\n")
                    val key = pair[0]
                    val value = pair[1]
                    output.writeBytes("Content-Disposition: form-data;name=\"$key\"\r\n")
                    output.writeBytes("\r\n")
                    output.write(value.toByteArray(Charset.forName("UTF-8")))
                    output.writeBytes("\r\n")
                }
            }

            // The closing boundary carries the trailing '--'; the body is flushed and closed
            // before responseCode is read, which completes the upload.
            output.writeBytes("--" + MULTIPART_BOUNDARY + "--" + "\r\n")
            output.flush()
            output.close()

            val responseCode = connection.responseCode
            // A non-200 reply hands the code, session and error body to UnauthorizedErrorHandler,
            // and the normal input stream is still read afterwards; for codes of 400 and above
            // that read throws an IOException, so false is returned unless the handler threw
            // first.
            if (responseCode != 200) {
                val errorStream = connection.errorStream
                val errorBody = if (errorStream != null) readStream(errorStream) else null
                UnauthorizedErrorHandler.checkUnauthorizedResponse(context, responseCode, session, pathResId, errorBody)
            }

            // Unlike the retrying populate, no clear or error reset runs first, and the parse is
            // tried only once.
            connection.inputStream.use { DomainObjectXmlParser().parse(it, this@BaseDomainObject) }
            // A parsed error response is passed to checkCredentials with its type and the same
            // session.
            getErrorResponse()?.let { UnauthorizedErrorHandler.checkCredentials(context, it.getErrorType(), session, pathResId) }
            return@withContext true
        } catch (ignored: IOException) {
        } catch (e: Exception) {
            // Other exceptions are only logged; both catch paths fall through to return false.
            Log.e("HREQ", "Exception: $e")
        } finally {
            // After a normal upload, output is already closed; runCatching swallows any error from
            // the second close, and disconnect runs on every path.
            runCatching { output?.close() }
            connection?.disconnect()
        }

        false
    }

    /** Copies every byte read from the wrapped stream into an in-memory buffer. */
    inner class CapturingInputStream(private val source: InputStream, private val limit: Int) : InputStream() {
        /**
         * limit is only the starting capacity, and the buffer grows past it. Only the single-byte
         * read is overridden, and InputStream's array reads call it, so every byte read in any
         * form is captured.
         */
        private val buffer = ByteArrayOutputStream(limit)

        /**
         * Each access returns a new copy of everything captured so far.
         */
        val capturedBytes: ByteArray
            get() = buffer.toByteArray()

        override fun read(): Int {
            val value = source.read()
            if (value != -1) buffer.write(value)
            return value
        }

        /**
         * available and close forward to the source; close leaves the captured bytes in place.
         */
        override fun available(): Int = source.available()

        override fun close() {
            source.close()
        }
    }

    /**
     * Null by default; getRootName below instead supplies the outer element name that serialize
     * writes.
     */
    open fun getRootElementName(): String? = null

    protected open fun getRootName(): String = "root"

    open suspend fun saveToStore(context: Context): Boolean =
        getStoreManager(context).save(this)

    open fun validateCompleteness(): Boolean = true

    /**
     * Rebuilt on each call from addChildElementMapping, so it is never null here despite the
     * nullable type, and it is empty when a subclass adds nothing.
     */
    override fun getChildElementMappings(): Array<ElementMapping>? {
        val collection = ArrayList<ElementMapping>()
        addChildElementMapping(collection)
        return collection.toTypedArray()
    }

    protected open fun addChildElementMapping(map: MutableCollection<ElementMapping>) = Unit

    protected open fun addValueSetters(map: HashMap<String, StringValueSetter>) = Unit

    protected open fun clear() = Unit

    override fun handleAttributes(name: String, value: String) = Unit

    /**
     * Names without a registered setter are ignored. A setter failure is rethrown as a
     * RuntimeException carrying only the message, so the original type and stack trace are not
     * kept.
     */
    override fun handleProperty(name: String, value: String) {
        val setterMap = getOrCreateSetters()
        setterMap[name]?.let {
            try {
                it.onValue(value)
            } catch (e: Exception) {
                throw RuntimeException(e.message)
            }
        }
    }

    /**
     * Like handleProperty, the first call builds the setter map.
     */
    override fun hasValueSetter(name: String): Boolean = getOrCreateSetters()[name] != null

    /**
     * Not open, so this stays false for every subclass.
     */
    fun includeDeviceInfoParam(): Boolean = false

    /**
     * Read by the stream populate to decide whether addLangParams runs.
     */
    open fun includeLangParams(): Boolean = true

    open fun includeEnergyUnitParam(): Boolean = true

    protected open fun isLoadingFileLoggingEnabled(): Boolean = isLoadingFileLoggingEnabled

    protected open fun logResponse(ctx: Context, response: String) = Unit

    /**
     * Try count for the retrying populate; 0 or less skips the loop, so populate returns false
     * without a request.
     */
    protected open fun populateTryCount(): Int = 3

    /**
     * Delay in milliseconds after a failed try before the next one.
     */
    protected fun populateRetrySleepMillis(): Int = 500

    protected fun populateRetryTimeoutLimit(): Int = 1000

    /**
     * When true, the last or an interrupted failure leaves populate as an exception; when false,
     * populate returns false.
     */
    protected open fun rethrowExceptionOnPopulateError(): Boolean = true

    protected open fun setExceptionDataOnPopulateError(): Boolean = true

    protected open fun useReliableStorage(): Boolean = false

    /**
     * Checked after each parse that finishes; false makes populate request and parse again on the
     * next try.
     */
    protected open fun hasSuccessfullyPopulated(): Boolean = true

    open fun writeProperties(writer: PropertyWriter) = Unit

    override fun writeAttributes(writer: PropertyWriter) = Unit

    /**
     * Skips null only, so an empty string is still written as a property.
     */
    protected fun writePropertiesNonEmpty(writer: PropertyWriter, key: String, value: String?) {
        if (value != null) {
            writer.writeProperty(key, value)
        }
    }

    /**
     * The cast is unchecked, so a non-String value shows up only when an entry is read as a
     * String.
     */
    @Suppress("UNCHECKED_CAST")
    fun provideKeyValueFieldsMap(iObjectUtils: MapConverter): Map<String, String> =
        iObjectUtils.toMap(this) as Map<String, String>

    /**
     * Wraps serializeTo in a root element named by getRootName and closes the writer before
     * reading the text.
     */
    fun serialize(): String {
        val stringWriter = StringWriter()
        PropertyWriter(stringWriter).apply {
            startElement(getRootName())
            serializeTo(this)
            endElement()
            close()
        }

        return stringWriter.toString()
    }

    /**
     * Writes this object's properties first, then, for each mapping, every child as an element
     * named by the mapping, with attributes before nested content; nesting recurses through each
     * child's serializeTo.
     */
    override fun serializeTo(writer: PropertyWriter) {
        writeProperties(writer)

        val childMappings = getChildElementMappings().orEmpty()
        for ((index, mapping) in childMappings.withIndex()) {
            val children = mapping.findChildren(this)
            // A mapping that returns no children is logged with its index and skipped.
            if (children == null) {
                if (LoggerHolder.logger.isEnabled()) {
                    LoggerHolder.logger.debug(LOG_TAG, "DA inside writeables with index: $index")
                }
                continue
            }

            for (child in children) {
                writer.startElement(mapping.getElementName())
                child.writeAttributes(writer)
                child.serializeTo(writer)
                writer.endElement()
            }
        }
    }

    protected open fun setLoadingFileLoggingEnabled(value: Boolean) {
        this.isLoadingFileLoggingEnabled = value
    }

    companion object {
        /**
         * Tag for the debug lines written through LoggerHolder.
         */
        internal const val LOG_TAG: String = "BaseDomainObject"

        private const val DEVICE: String = "6"
        private const val APP_CHECK_TOKEN_HEADER: String = "fs-token"
        private const val RECAPTCHA_TOKEN_HEADER: String = "fs-captcha"
        private const val MULTIPART_BOUNDARY: String = "*****************************************"

        /**
         * Path "/x" with pair ("a", "b c") gives pair_path=/x and pair_a=b%20c; a null path
         * becomes the text "null". A non-String value throws, and the catch returns the entries
         * added before it.
         */
        internal fun buildPairParams(path: String?, pairs: List<Pair<*, *>>?): HashMap<String, String> {
            val params = HashMap<String, String>()
            try {
                params["pair_path"] = path.toString()
                pairs?.forEach {
                    params["pair_${it.first}"] = Uri.encode((it.second as String).toString())
                }
            } catch (ignored: Exception) {
            }

            return params
        }

        /**
         * Path /p with pairs (a,1) and (b,"x y") gives /p?a=1&b=x%20y; only values are encoded,
         * and keys go in as they are. Used only by logUrl.
         */
        private fun buildUrl(path: String, pairs: List<Pair<*, *>>?): String {
            if (pairs == null || pairs.isEmpty()) return path

            val text = StringBuffer(path)
            text.append("?")

            val pairCount = pairs.size
            pairs.forEachIndexed { index, pair ->
                var key = pair.first as String
                if (key.isEmpty()) key = ""

                text.append(key)
                text.append("=")

                var value = ""
                val pairValue = pair.second as String
                if (pairValue.isNotEmpty()) {
                    value = pairValue
                }

                text.append(Uri.encode(value))

                if (index < pairCount - 1) {
                    text.append("&")
                }
            }

            return text.toString()
        }

        /**
         * Encodes with URLEncoder, which turns spaces into '+', unlike Uri.encode; null keys and
         * values become empty. Pairs (a,"x y") and (b,null) give a=x+y&b=.
         */
        internal fun encodePairs(pairs: List<Pair<*, *>>): String {
            val text = StringBuilder()
            var isFirst = true

            pairs.forEach {
                if (isFirst) {
                    isFirst = false
                } else {
                    text.append("&")
                }

                val key = it.first
                var tempString = URLEncoder.encode(if (key == null) "" else (key as String), "UTF-8")
                text.append(tempString)
                text.append("=")

                tempString = (it.second as String?) ?: ""
                if (tempString.isNotEmpty()) {
                    tempString = URLEncoder.encode(tempString, "UTF-8")
                }

                text.append(tempString)
            }

            return text.toString()
        }

        /**
         * SocketTimeoutException extends InterruptedIOException, so a timeout also stops
         * populate's retries at once.
         */
        internal fun isInterrupted(e: Exception): Boolean =
            e is InterruptedIOException

        private fun isSaxFinishException(e: Exception?): Boolean {
            if (e == null) return false

            var cause: SAXParseException? = null
            if (e is SAXParseException) {
                cause = e
            } else if (e.cause is SAXParseException) {
                cause = e.cause as SAXParseException
            }

            if (cause == null) return false

            val stack = cause.stackTrace
            for (element in stack) {
                if ("org.apache.harmony.xml.ExpatParser" == element.className && "finish" == element.methodName) {
                    return true
                }
            }

            return false
        }

        private suspend fun logSaxParseFinishExceptions(context: Context): Boolean {
            val settings = PushSettingsSourceHolder.pushSettingsSource.getPushSettings(context) ?: return false
            return settings.getLogSaxParseFinishExceptions()
        }

        /**
         * Builds the URL only when both debug mode and the logger are on.
         */
        internal fun logUrl(path: String, params: List<Pair<*, *>>?) {
            if (
                GeneralUtilsHolder.generalUtils.isDebugEnabled() &&
                LoggerHolder.logger.isEnabled()
            ) {
                LoggerHolder.logger.debug(LOG_TAG, "DA inside logUrl ${buildUrl(path, params)}")
            }
        }

        /**
         * Matching ignores case; anything else, including an empty body or surrounding whitespace,
         * throws.
         */
        private fun parseBoolResponse(context: Context, response: String, params: Array<Array<String>>?): Boolean {
            return when {
                response.equals("true", ignoreCase = true) -> true
                response.equals("false", ignoreCase = true) -> false
                else -> throw Exception("Invalid boolean response: $response")
            }
        }

        /**
         * Surrounding whitespace or a decimal such as 1.0 fails to parse and is rethrown as a
         * plain Exception naming the body.
         */
        private fun parseIntResponse(context: Context, response: String, params: Array<Array<String>>?): Int {
            return try {
                response.toInt()
            } catch (e: NumberFormatException) {
                throw Exception("Invalid numeric response: $response")
            }
        }

        private fun parseLongResponse(context: Context, response: String, params: Array<Array<String>>?): Long {
            return try {
                response.toLong()
            } catch (e: NumberFormatException) {
                throw Exception("Invalid numeric response: $response")
            }
        }

        /**
         * Reads UTF-8 in 64-char chunks; on an IOException it returns an empty string, dropping
         * whatever had been read.
         */
        internal fun readStream(stream: InputStream): String {
            var result = ""

            try {
                val text = StringBuffer(64)
                val inputStreamReader = InputStreamReader(stream, "UTF-8")
                val charArray = CharArray(64)

                var charsRead = inputStreamReader.read(charArray, 0, charArray.size)
                while (charsRead > 0) {
                    text.append(charArray, 0, charsRead)
                    charsRead = inputStreamReader.read(charArray, 0, charArray.size)
                }

                result = text.toString()
                inputStreamReader.close()
            } catch (ignored: IOException) {
            }

            return result
        }

        private fun putChunked(params: HashMap<String, String>, key: String, value: String) {
            if (value.length > 1000) {
                val skips = ceil(value.length.toDouble() / 1000.0).toInt()
                for (part in 1..skips) {
                    params["${key}_$part"] = value.substring(
                        (part - 1) * 1000,
                        if (part == skips) value.length else part * 1000
                    )
                }
            } else {
                params[key] = value
            }
        }

        /**
         * Returns a new array with debug=true at the end; null input gives [[debug,true]]. The
         * inner pair arrays are shared, not copied.
         */
        internal fun appendDebugParam(params: Array<Array<String>>?): Array<Array<String>> {
            val extra = params ?: emptyArray()
            val result = Array(extra.size + 1) { arrayOf("", "") }

            System.arraycopy(extra, 0, result, 0, extra.size)
            result[extra.size] = arrayOf("debug", "true")

            return result
        }

        /**
         * Appends four entries after the given params, in this order: SDK int, release name, model
         * and screen resolution.
         */
        internal fun appendBuildParams(context: Context, params: Array<Array<String>>?): Array<Array<String>> {
            val extra = params ?: emptyArray()
            val result = Array(extra.size + 4) { arrayOf("", "") }

            System.arraycopy(extra, 0, result, 0, extra.size)
            result[extra.size] = arrayOf("build_sdk", "${Build.VERSION.SDK_INT}")
            result[extra.size + 1] = arrayOf("build_api", Build.VERSION.RELEASE)
            result[extra.size + 2] = arrayOf("build_model", Build.MODEL)
            result[extra.size + 3] = arrayOf("build_resolution", UIUtilsHolder.uiUtils.getScreenResolution(context))

            return result
        }

        /**
         * Appends unit=kj after the given params, with null treated as empty.
         */
        internal fun appendUnitParam(params: Array<Array<String>>?): Array<Array<String>> {
            val extra = params ?: emptyArray()
            val result = Array(extra.size + 1) { arrayOf("", "") }

            System.arraycopy(extra, 0, result, 0, extra.size)
            result[extra.size] = arrayOf("unit", "kj")

            return result
        }

        /**
         * [[q,egg]] becomes [[q,egg],[lang,..],[mkt,..],[device,..]]; every placeholder from the
         * Array initializer is overwritten.
         */
        internal suspend fun addLangParams(context: Context, params: Array<Array<String>>?): Array<Array<String>> {
            val extra = params ?: emptyArray()
            val result = Array(extra.size + 3) { arrayOf("", "") }

            System.arraycopy(extra, 0, result, 0, extra.size)
            WidgetComponentProvider().getUtilityHelper(context).apply {
                result[extra.size] = arrayOf("lang", getLanguageCode(context))
                result[extra.size + 1] = arrayOf("mkt", getMarketCode(context))
            }
            result[extra.size + 2] = arrayOf("device", getDevice())

            return result
        }

        /**
         * The delay is parsed from a string resource, so a non-numeric value throws
         * NumberFormatException to the caller; an interrupted sleep is swallowed.
         */
        internal fun sleepConfiguredDelay(context: Context) {
            val sleepMillis = context.getString(AppConstants.requestDelayMillis).toInt()

            if (sleepMillis > 0) {
                try {
                    Thread.sleep(sleepMillis.toLong())
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Switches to Dispatchers.IO and decides only the debug parameter itself; everything else
         * is passed to executeRequest, whose arguments come in a different order.
         */
        suspend fun execute(
            context: Context,
            pathResId: Int,
            params: Array<Array<String>>? = arrayOf(),
            touch: Boolean = true,
            authLevel: Int = 0,
            debug: Boolean = false,
            retryOnFailure: Boolean = true,
            includeBuildInfo: Boolean = false
        ): String = withContext(Dispatchers.IO) {
            // The request carries the session (c_id, c_fl, c_s, c_d or userid), dt and the lang,
            // mkt and device params; touch prepends the authority and authLevel is the date int.
            executeRequest(
                if (debug) appendDebugParam(params) else params,
                touch, context, pathResId, authLevel, includeBuildInfo, retryOnFailure
            )
        }

        suspend fun executeWithRetryCount(
            context: Context,
            pathResId: Int,
            params: Array<Array<String>>?,
            retryCount: Int
        ): String = execute(context, pathResId, params, true, retryCount)

        /**
         * Each executeBool variant forwards to execute and parses the body as true or false; this
         * one passes dateInt as authLevel.
         */
        suspend fun executeBool(
            context: Context,
            pathResId: Int,
            params: Array<Array<String>>?,
            includeBuildInfo: Boolean = false,
            dateInt: Int = 0
        ): Boolean {
            val response = execute(context, pathResId, params, authLevel = dateInt, includeBuildInfo = includeBuildInfo)
            return parseBoolResponse(context, response, params)
        }

        suspend fun executeBool(
            context: Context,
            pathResId: Int,
            params: Array<Array<String>>?,
            touch: Boolean,
            includeBuildInfo: Boolean
        ): Boolean {
            val response = execute(context, pathResId, params, touch, includeBuildInfo = includeBuildInfo)
            return parseBoolResponse(context, response, params)
        }

        suspend fun executeBool(
            context: Context,
            pathResId: Int,
            params: Array<Array<String>>?,
            touch: Boolean,
            debug: Boolean,
            includeBuildInfo: Boolean
        ): Boolean {
            val response = execute(context, pathResId, params, touch, 0, debug, includeBuildInfo = includeBuildInfo)
            return parseBoolResponse(context, response, params)
        }

        /**
         * Uses execute's defaults: touch true, authLevel 0, and retry on failure.
         */
        suspend fun executeInt(
            context: Context,
            pathResId: Int,
            params: Array<Array<String>>?
        ): Int {
            val response = execute(context, pathResId, params)
            return parseIntResponse(context, response, params)
        }

        suspend fun executeLong(context: Context, pathResId: Int, params: Array<Array<String>>?): Long {
            val response = execute(context, pathResId, params)
            return parseLongResponse(context, response, params)
        }

        /**
         * Returns the fixed DEVICE constant that addLangParams sends as device.
         */
        fun getDevice(): String = DEVICE
    }
}
