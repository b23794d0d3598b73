package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.ApiHost
import com.selrobex.android.cores.core_common_utils.utils.FeatureFlagProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.RemoteSyncer
import com.selrobex.android.cores.core_common_utils.utils.ResourceLoader
import com.selrobex.android.cores.core_common_utils.utils.TimedLoader
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.shouldRunInline
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.ExtractFoodDataSerializer
import com.selrobex.android.cores.core_entity.domain.FoodDataExtraction
import com.selrobex.android.cores.core_entity.domain.UserConsent
import com.selrobex.android.cores.core_network.dto.ActivitySourceEnum
import com.selrobex.android.cores.core_network.dto.BaseActivity2
import com.selrobex.android.cores.core_network.dto.CustomerResearchDTO
import com.selrobex.android.cores.core_network.dto.DTOCookBookRecipeSearch
import com.selrobex.android.cores.core_network.dto.FoodDataExtractionResponse
import com.selrobex.android.cores.core_network.dto.NetworkRequest
import com.selrobex.android.cores.core_network.dto.ScanBarcodeRequestDTO
import com.selrobex.android.cores.core_network.dto.ScanBarcodeResponseDTO
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selrobex.android.R.string as EvdaTecCodes
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CommunicationHelper : RemoteSyncer, TimedLoader, FeatureFlagProvider,
    ResourceLoader,
    ApiHost {
    private val TAG: String = ""
    private val LOG_PREFIX: String = ""

    @Throws(HttpForbiddenException::class, IOException::class)
    suspend fun executeExternalUrl(
        context: Context,
        url: Int,
        urlParameters: Array<Array<String>>?,
        body: String?,
        logBody: String,
        secure: Boolean
    ): ActivitySourceEnum {
        // The url argument is a string resource id, so the endpoint name is resolved through the
        // context before any request is built.
        val name: String = context.getString(url)
        var params: ArrayList<Pair<String, String>> =
            ArrayList<Pair<String, String>>()
        try {
            // A null parameter array sends no parameters. Each entry must hold at least two
            // strings, a name then a value. Extra elements are ignored, and a shorter entry
            // throws, which the catch below logs and rethrows.
            if (urlParameters != null) {
                var index = 0
                while (index < urlParameters.size) {
                    val p = urlParameters[index]
                    params.add(Pair<String, String>(p[0], p[1]))
                    ++index
                }
            }
            val fullUrl: String =
                withOptionalPrefix(context, false, name)
            val credentials: Credentials = Credentials.retrieve(context)
            var conn: HttpURLConnection = getHttpURLConnectionStatic(
                this,
                secure,
                params,
                fullUrl,
                credentials,
                false,
                context,
                GeneralUtilsHolder.generalUtils.getRequestTimeout()
            )

            // The body is written before responseCode is read, because reading the status sends
            // the request, and output can no longer be written after that.
            writeBody(body, conn)
            var serverResponseCode: Int = conn.responseCode
            var requestSuccessful: Boolean = isSuccessCode(serverResponseCode)
            var isForbidden: Boolean = 403 == serverResponseCode
            // Failed requests are read from errorStream, so the server's error text still reaches
            // the caller.
            var instream: InputStream =
                (if (requestSuccessful) conn.inputStream else conn.errorStream)
            val serverResponse: String = readStream(instream)
            // Only a 403 becomes an exception. Every other non-success status is returned as a
            // normal result carrying its code and body.
            if (!requestSuccessful && isForbidden) {
                throw HttpForbiddenException(serverResponse)
            }
            var serverResponseMessage: String = "FSHttp, "
            // The full URL, request body and response are logged only when debug logging is
            // enabled for the app environment.
            if (ApplicationUtilsHolder.applicationUtils.getAppEnvironment().isDebugLoggingEnabled()) {
                LoggerHolder.logger.logInfo(TAG, serverResponseMessage + buildUrl(fullUrl, params))
                LoggerHolder.logger.logInfo(TAG, serverResponseMessage + body)
                LoggerHolder.logger.logInfo(
                    TAG,
                    serverResponseMessage + serverResponseCode.toString() + ", " + serverResponse
                )
            }
            // The parameter list is returned with the result, so callers can see what was actually
            // sent.
            return ActivitySourceEnum(serverResponseCode, serverResponse, params)
        } catch (e: Exception) {
            // Parameters copied before the failure are logged with the endpoint name. The
            // exception, including HttpForbiddenException, is then rethrown unchanged.
            val data = buildPairMap(name, params)
            LoggerHolder.logger.logErrorWithData(TAG, data, e)
            throw e
        }
    }

    suspend fun scanBarcode(
        context: Context,
        request: ScanBarcodeRequestDTO,
    ): ScanBarcodeResponseDTO? {
        var requestParams: ArrayList<Pair<String, String>> = arrayListOf()
        var gson =
            GsonBuilder().registerTypeAdapter(ScanBarcodeRequestDTO::class.java, ScanBarcodeRequestDTO.ScanBarcodeRequestDTOSerializer())
                .registerTypeAdapter(ScanBarcodeResponseDTO::class.java, ScanBarcodeResponseDTO.ScanBarcodeResponseDTOSerializer())
                .create()
        // Building the request and waiting on the network happen on the IO dispatcher, off the
        // caller's thread.
        return withContext(Dispatchers.IO) {
            scanBarcodeBlock(context, requestParams, gson, request)
        }
    }

    suspend fun executeUrl(
        context: Context,
        url: Int,
        urlParameters: Array<Array<String>>?,
        body: String?,
        logBody: String,
        secure: Boolean
    ): ActivitySourceEnum? {
        return requestWithDefaults(
            this,
            context,
            url,
            urlParameters,
            body,
            logBody,
            false,
            0,
            false,
            secure
        )
    }

    suspend fun searchCookBook(
        context: Context,
        search: DTOCookBookRecipeSearch,
        secure: Boolean
    ): Any? {
        return withContext(Dispatchers.IO) {
            searchCookBookBlock(context, secure, search)
        }
    }

    suspend fun setUserConsent(context: Context, newUserConsent: UserConsent): String? {
        return withContext(Dispatchers.IO) {
            setUserConsentBlock(context, newUserConsent)
        }
    }

    suspend fun extractFoodData(
        context: Context,
        dataExtraction: FoodDataExtraction
    ): FoodDataExtractionResponse? {
        try {
            val urlParameters: ArrayList<Array<String>> = arrayListOf()
            var gson: Gson =
                GsonBuilder().registerTypeAdapter(FoodDataExtraction::class.java, ExtractFoodDataSerializer()).create()
            var code: Int = EvdaTecCodes.foodDataCode
            var urlParams = urlParameters.toTypedArray()
            var json: String = gson.toJson(dataExtraction)
            // The server timeout is configured in seconds and the connection expects milliseconds.
            // For example, 30 s gives 30000 ms for both connect and read.
            var cTimeout: Int = GeneralUtilsHolder.generalUtils.getServerTimeoutSeconds() * 1000
            var rTimeout: Int = GeneralUtilsHolder.generalUtils.getServerTimeoutSeconds() * 1000
            var response: ActivitySourceEnum = requestWithDefaults(
                this,
                context,
                code,
                urlParams,
                json,
                "",
                false,
                0,
                true,
                true,
                connectTimeout = cTimeout,
                readTimeout = rTimeout
            )
            // A body that fails to parse throws here and ends up in the catch below, which returns
            // null.
            var activityResponse: FoodDataExtractionResponse? = GsonBuilder()
                .registerTypeAdapter(FoodDataExtractionResponse::class.java, BaseActivity2())
                .create()
                .fromJson<FoodDataExtractionResponse?>(response.body, FoodDataExtractionResponse::class.java)
            return activityResponse
        } catch (e: Exception) {
            // only timeouts reach the caller, any other failure yields null
            if (e is SocketTimeoutException) {
                throw e
            }
        }
        return null
    }

    suspend fun submitContactUsInquiry(
        context: Context,
        networkRequest: NetworkRequest
    ): Any? {
        return withContext(Dispatchers.IO) {
            submitContactUsInquiryBlock(context, networkRequest)
        }
    }

    suspend fun fetchAppForegroundingMinimumServerRefreshMinutes(
        customerInfo: String
    ): Int? {
        return withContext(Dispatchers.IO) {
            fetchAppForegroundingMinimumServerRefreshMinutesBlock(customerInfo)
        }
    }

    suspend fun submitCustomerResearchSurvey(
        context: Context,
        surveyDto: CustomerResearchDTO
    ): Boolean {
        var gson: Gson =
            GsonBuilder().d().registerTypeAdapter(
                CustomerResearchDTO::class.java,
                CustomerResearchDTO.CustomerResearDTOSerializer()
            ).create()
        try {
            var requestUrl: Int = EvdaTecCodes.customerResearchCode
            var body: String = gson.toJson(surveyDto)
            var cTimeout: Int = GeneralUtilsHolder.generalUtils.getRequestTimeout()
            var response: ActivitySourceEnum = requestWithDefaults(
                this,
                context,
                requestUrl,
                null,
                body,
                "",
                false,
                cTimeout,
                true,
                true
            )
            // A completed request with a non-success status reports false here without throwing.
            return response.isSuccessful
        } catch (e: Exception) {
            // any failure counts as not submitted
        }
        return false
    }

    suspend fun fetchSelroBexEvdaTecEnabledLanguages(
        customerInfo: String
    ): EvdaTecLanguages? {
        // some contexts are served directly without switching dispatchers
        if (coroutineContext.shouldRunInline()) {
            return parseResponse(customerInfo)
        }
        // Otherwise the fetch is moved onto the IO dispatcher.
        return withContext(Dispatchers.IO) {
            fetchSelroBexEvdaTecEnabledLanguagesBlock(customerInfo)
        }
    }
}
