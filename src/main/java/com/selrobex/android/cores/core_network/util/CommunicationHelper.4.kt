package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.ApiHost
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.FeatureFlagProvider
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.RemoteSyncer
import com.selrobex.android.cores.core_common_utils.utils.ResourceLoader
import com.selrobex.android.cores.core_common_utils.utils.TimedLoader
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.HttpUnauthorizedException
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.HttpGatewayTimeOutException
import com.selrobex.android.cores.core_entity.domain.SaveWeightMeasure
import com.selrobex.android.cores.core_entity.domain.SaveWeightMeasureSerializer
import com.selrobex.android.cores.core_entity.domain.UnauthorizedErrorHandler
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.dto.ActivitySourceEnum
import com.selrobex.android.cores.core_network.dto.DeleteMealPlanDTO
import com.selrobex.android.cores.core_network.dto.OnboardingSegmentationDTO
import com.selrobex.android.cores.core_network.dto.ReportScanRequestDTO
import com.selrobex.android.cores.core_network.dto.RequestRenameMealPlanDTO
import com.selrobex.android.cores.core_network.dto.userSettings.SaveStreakTypeRequestDTO
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.selrobex.android.R.string as EvdaTecCodes
import java.net.HttpURLConnection

object CommunicationHelper : RemoteSyncer, TimedLoader,
    FeatureFlagProvider, ResourceLoader, ApiHost {

    private const val TAG = "CommunicationHelper"

    suspend fun execute(
        context: Context,
        code: Int,
        params: Array<Array<String>>,
        requestJson: String,
        logTag: String,
        finishWhenForbidden: Boolean,
        dtParam: Int = 0,
        withAdditionalParams: Boolean = false,
        cacheable: Boolean = false,
        withCredentials: Boolean = false,
        pathSuffix: String? = null,
        languageCode: String? = null,
        isAuthenticated: Boolean = false,
        isSecure: Boolean = false,
        connectTimeout: Int = 0,
        readTimeout: Int = 0
    ) : ActivitySourceEnum {
        var conn : HttpURLConnection? = null
        var s: String
        var forbidden = false
        var finishActivity = false
        val message = context.getString(code)
        // This list collects credentials, dt, app version and request params in that order. The
        // same list is passed to the connection, returned in the result and used in logs.
        val list = mutableListOf<Array<String>>()
        try {
            val urlPrefix = withOptionalPrefix(context, finishWhenForbidden, message)
            val credentials = Credentials.load(context)
            injectCredentialsInfo(context, code, list, credentials, withCredentials)
            addDtParam(dtParam, list)
            addAppVersion(list)
            addRequestParams(context, params, withAdditionalParams, list)
            conn = getHttpURLConnection(cacheable, list, urlPrefix, credentials, withCredentials, context, dtParam, pathSuffix, languageCode, isAuthenticated, isSecure, connectTimeout, readTimeout)
            writeBody(requestJson, conn)
            val status = conn.responseCode
            forbidden = HttpURLConnection.HTTP_FORBIDDEN == status
            val response = status
            val isOk = isSuccessCode(status)
            finishActivity = status == HttpURLConnection.HTTP_BAD_REQUEST || status == HttpURLConnection.HTTP_INTERNAL_ERROR
            val isError = status == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
            // Failure bodies come from errorStream, so the text of every exception thrown below is
            // the server's error body.
            s = readStream(if (isOk) conn.inputStream else conn.errorStream)
            // Credentials go to the handler for every code except the anonymous request, which
            // gets null. This runs before any status check, so it also sees 401, 403 and other
            // failure responses.
            UnauthorizedErrorHandler.handleResponse(context, response, if (EvdaTecCodes.anonymousRequest != code) credentials else null, code, s)
            // A 2xx status alone is not success. The body is also checked for an embedded API
            // error.
            if (isOk) {
                // IS CALL ERROR?
                val hasApiError = s.contains("\"error\":", ignoreCase = true)
                        && s.contains("\"typeId\":", ignoreCase = true)
                        && s.contains("\"message\":", ignoreCase = true)
                // All three keys, "error", "typeId" and "message", must be present
                // (case-insensitive) for the body to count as an API error. It is then thrown as
                // FSNetworkException even though the HTTP status succeeded.
                if (hasApiError) {
                    throw FSNetworkException(s)
                } else {
                    // Request and response are logged only on success and only in debug builds.
                    if (ApplicationUtilsHolder.applicationUtils.environment().isDebugBuild()) {
                        LoggerHolder.logger.logInfo(TAG, "FSHttp, " + buildUrl(urlPrefix, list))
                        LoggerHolder.logger.logInfo(TAG, "FSHttp, $requestJson")
                        LoggerHolder.logger.logInfo(TAG, "FSHttp, $response, $s")
                    }
                    return ActivitySourceEnum(response, s, list)
                }
            } else {
                // This runs for every non-success status before the matching exception is thrown.
                reportFailedRequest(context, logTag)
                // Order matters. 403 is checked first, then 400/500, then 504. Any other
                // non-success status becomes a plain Exception carrying the body.
                when {
                    forbidden -> throw HttpForbiddenException(s)
                    finishActivity -> throw FSNetworkException(s)
                    isError -> throw HttpGatewayTimeOutException()
                    else -> throw Exception(s)
                }
            }
        } catch (e : Exception) {
            // FSNetworkException and HttpUnauthorizedException are rethrown without an error log.
            // All other exceptions are logged with the request message and whatever params were
            // added before the failure. The list may be partly filled if an early step threw.
            if (e !is FSNetworkException && e !is HttpUnauthorizedException) {
                val map = buildPairMap(message, list)
                LoggerHolder.logger.logErrorWithData(TAG, map, e)
            }
            throw e
        }
    }

    /**
     * This always passes finishWhenForbidden = true, dtParam 0 and no additional params.
     * Credentials, auth, secure flag and timeouts keep their defaults.
     */
    suspend fun executeWithDefaults(
        context: Context,
        code: Int,
        params: Array<Array<String>>,
        requestJson: String,
        logTag: String,
        cacheable: Boolean
    ) : ActivitySourceEnum =
        execute(context, code, params, requestJson, logTag, true, 0, false, cacheable)

    suspend fun deleteMealPlanSuspend(
        context: Context, 
        networkData: MealPlan
    ) = withContext(Dispatchers.IO) {
        try {
            val requestMethod = GsonBuilder()
                .registerTypeAdapter(
                    DeleteMealPlanDTO::class.java, DeleteMealPlanDTO.DeleteMealPlanDTOSerializer()
                )
            val deleteDTO = DeleteMealPlanDTO(networkData.getRemoteId())
            val json = requestMethod.create().toJson(deleteDTO)
            executeWithDefaults(context,
                EvdaTecCodes.mealPlanRequest,
                arrayOf(
                    arrayOf("action", "delete"),
                    arrayOf("fl", "1")
                ),
                json,
                "action=delete",
                true)
        } catch (e : Exception) {
            // Every failure, including 403, is swallowed here. The result is the response on
            // success and false otherwise, so the block's type is not Boolean.
            e.printStackTrace()
            false
        }
    }

    @Throws(HttpForbiddenException::class)
    suspend fun renameMealPlan(
        context: Context, 
        networkData: MealPlan, 
        mealPlanTitle: String
    ) : Boolean {
        val updateMealPlanDTO = RequestRenameMealPlanDTO(
            networkData.getRemoteId(), mealPlanTitle,
            "${networkData.getUpdatedAt()}"
        )
        val requestMethod = GsonBuilder()
            .registerTypeAdapter(
                RequestRenameMealPlanDTO::class.java,
                RequestRenameMealPlanDTO.RequestRenameMealPlanDTOSerializer()
            )
        val json = requestMethod.create().toJson(updateMealPlanDTO)

        return try {
            executeWithDefaults(
                context,
                EvdaTecCodes.mealPlanRequest,
                arrayOf(
                    arrayOf("action", "edit"),
                    arrayOf("fl", "2")
                ),
                json,
                "action=edit",
                true).isSuccess()
        } catch (e : HttpForbiddenException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    suspend fun saveOnboardingSegmentation(context: Context, dto: OnboardingSegmentationDTO) = withContext(Dispatchers.IO) {
        executeWithDefaults(
            context,
            EvdaTecCodes.onboardingSegmentationRequest,
            emptyArray(),
            GsonBuilder().create().toJson(dto),
            "",
            true)
    }

    suspend fun saveStreakType(context: Context, dto: SaveStreakTypeRequestDTO): Any {
        // This list stays empty, so only the JSON body and the parameters added in execute are
        // sent.
        val list = ArrayList<Array<String>>()
        val gson = GsonBuilder()
            .registerTypeAdapter(SaveStreakTypeRequestDTO::class.java, SaveStreakTypeRequestDTO.Serializer())
            .create()
        return withContext(Dispatchers.IO) {
            executeWithDefaults(
                context,
                EvdaTecCodes.streakTypeRequest,
                list.toTypedArray(),
                gson.toJson(dto),
                "",
                true)
        }
    }

    suspend fun reportBarcodeScan(context: Context, scanData: ReportScanRequestDTO): Any {
        val list = ArrayList<Array<String>>()
        val gson = GsonBuilder()
            .registerTypeAdapter(ReportScanRequestDTO::class.java, ReportScanRequestDTO.ReportScanRequestDTOSerializer())
            .create()
        return withContext(Dispatchers.IO) {
            executeWithDefaults(
                context,
                EvdaTecCodes.reportScanRequest,
                list.toTypedArray(),
                gson.toJson(scanData),
                "",
                true)
        }
    }

    suspend fun saveWeightMeasure(context: Context, dto: SaveWeightMeasure): Any {
        val list = ArrayList<Array<String>>()
        val gson = GsonBuilder()
            .registerTypeAdapter(SaveWeightMeasure::class.java, SaveWeightMeasureSerializer())
            .create()
        return withContext(Dispatchers.IO) {
            executeWithDefaults(
                context,
                EvdaTecCodes.weightMeasureRequest,
                list.toTypedArray(),
                gson.toJson(dto),
                "",
                true)
        }
    }
}
