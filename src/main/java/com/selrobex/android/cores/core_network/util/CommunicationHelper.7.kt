package com.selrobex.android.cores.core_network.util;

import android.content.Context;
import com.selrobex.android.cores.core_common_utils.abstract_entity.ApiHost;
import com.selrobex.android.cores.core_common_utils.utils.FeatureFlagProvider;
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder;
import com.selrobex.android.cores.core_common_utils.utils.RemoteSyncer;
import com.selrobex.android.cores.core_common_utils.utils.ResourceLoader;
import com.selrobex.android.cores.core_common_utils.utils.TimedLoader;
import com.selrobex.android.cores.core_entity.domain.GetMostPopularServingSizeRequestSerializer;
import com.selrobex.android.cores.core_entity.domain.HttpPostSupport;
import com.selrobex.android.cores.core_entity.domain.MostPopularServingSize;
import com.selrobex.android.cores.core_entity.domain.ServingSizeRequest;
import com.selrobex.android.cores.core_entity.domain.ServingSizeRequestSerializer;
import com.selrobex.android.cores.core_entity.domain.UserConsent;
import com.selrobex.android.cores.core_entity.enums.ConsentType;
import com.selrobex.android.cores.core_network.dto.ActivitySourceEnum;
import com.selrobex.android.cores.core_network.dto.DTOFoodDietaryPreferences;
import com.selrobex.android.cores.core_network.dto.DTOPublishedMealPlan;
import com.selrobex.android.cores.core_network.dto.SavedForBarcodeVerificationActivityDTO;
import com.selrobex.android.cores.core_network.dto.VerifyBarcodeRequestDTO;
import com.selrobex.android.cores.core_network.dto.userSettings.UserSettingsRequestDTO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import kotlin.math.min;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.withContext;
import app.mapping.DietaryPreferenceListMapper;
import mapping.PublishedMealPlanMapper;
import repository.RepositoryFactory;
import com.selrobex.android.R.string as LearningCentreCodes
import app.usersettings.UserSettingsDTO;

/**
 * Helper class for communication with the server.
 */
object CommunicationHelper : ResourceLoader
    , TimedLoader
    , FeatureFlagProvider
    , ApiHost
    , RemoteSyncer {

    private val TAG = ""
    private val LOG_PREFIX = ""

    // Fetch meal plan
    suspend fun getPublishedMealPlan(context: Context, mealPlanId: Long): Any? {
        val params = arrayListOf<Array<String>>()
        // The id parameter is sent only for a positive id. For zero or a negative id the request
        // goes out with no parameters.
        if (mealPlanId > 0) {
            params.add(arrayOf("id", mealPlanId.toString()))
        }
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(DTOPublishedMealPlan::class.java, DTOPublishedMealPlan.Deserializer())
            .create()

        // This cast is not guarded. If executeWithDefaults returns any other type,
        // ClassCastException reaches the caller, because this method has no catch.
        val activitySourceEnum: ActivitySourceEnum =
            executeWithDefaults(context, LearningCentreCodes.publishedMealPlan,
                (params.toTypedArray()), null, "", false
            ) as ActivitySourceEnum
        // A null or empty response body makes Gson return null, and the following cast then
        // throws.
        val publishedMealPlanDto = gson.fromJson(
            activitySourceEnum.getResponseBody(),
            DTOPublishedMealPlan::class.java
        ) as DTOPublishedMealPlan
        val mapper = PublishedMealPlanMapper()
        return mapper.dtoToModel(publishedMealPlanDto)
    }

    suspend fun getMostPopularServingSize(context: Context, mostPopularServingSize: ServingSizeRequest): Any? {
        try {
            val params = arrayListOf<Array<String>>()
            // Two adapters are registered on one Gson: the first is used by toJson on the request,
            // the second by fromJson on the response.
            val gson = GsonBuilder()
                .registerTypeAdapter(
                    ServingSizeRequest::class.java,
                    GetMostPopularServingSizeRequestSerializer()
                )
                .registerTypeAdapter(
                    MostPopularServingSize::class.java,
                    ServingSizeRequestSerializer()
                )
                .create()

            val activitySourceEnum = (requestWithDefaults(context, LearningCentreCodes.mostPopularServingSize, params.toTypedArray(),
                gson.toJson(mostPopularServingSize), "", false, 0
                , true, true, true
            ) as ActivitySourceEnum)
            val mostPopularServingSizeDto = gson.fromJson(
                activitySourceEnum.getResponseBody(),
                MostPopularServingSize::class.java
            ) as MostPopularServingSize
            return mostPopularServingSizeDto
        } catch (e: Exception) {
            return null
        }
    }

    override suspend fun shouldRefresh(context: Context, lastSyncTimestamp: Long, forceSync: Boolean): Boolean {
        // This always returns false, whatever the timestamp or forceSync.
        return false
    }


    // Ask server for the segmentation
    suspend fun getOnboardingSegmentation(context: Context): Any? = withContext(Dispatchers.IO) {

        val params = arrayListOf<Array<String>>()

        val activitySourceEnum =
            (requestWithDefaults(context, LearningCentreCodes.onboardingSegmentation, params.toTypedArray(),
                "", "", false, 0, true, true, true
            ) as ActivitySourceEnum)
        // The raw response body is returned without parsing, and callers do their own decoding.
        return@withContext activitySourceEnum.getResponseBody()
    }

    suspend fun getMealPlanLibrary(context: Context, params: String): Any? = withContext(Dispatchers.IO) {

        val activitySourceEnum = (requestWithDefaults(context, LearningCentreCodes.mealPlanLibrary, arrayOf<Array<String>>(),
            params, "", false, 0, true, true, true
        ) as ActivitySourceEnum)
        return@withContext activitySourceEnum.getResponseBody()
    }

    override suspend fun fetchIterableJwt(context: Context): Any? = withContext(Dispatchers.IO) {

        val activitySourceEnum = (requestWithDefaults(context, LearningCentreCodes.iterableJwt, arrayOf<Array<String>>(),
            "", "", false, 0, true, true, true
        ) as ActivitySourceEnum)
        return@withContext activitySourceEnum.getResponseBody()
    }

    suspend fun getCookBookRecipeCounts(context: Context, params: String): Any? = withContext(Dispatchers.IO) {

        val activitySourceEnum = (requestWithDefaults(context, LearningCentreCodes.cookBookRecipeCounts, arrayOf<Array<String>>(),
            params, "", false, 0, true, true, true
        ) as ActivitySourceEnum)
        return@withContext activitySourceEnum.getResponseBody()
    }

    suspend fun getForbiddenMemberNames(context: Context): Any? = withContext(Dispatchers.IO) {

        val params_ : Array<Array<String>> = arrayOf()

        val activitySourceEnum = (requestWithDefaults(context, LearningCentreCodes.forbiddenMemberNames, params_,
            "", "", false, 0, true, true, true
        ) as ActivitySourceEnum)
        return@withContext activitySourceEnum.getResponseBody()
    }

    // Fetch props for remote config
    override suspend fun fetchSelroBexRemoteConfig(context: Context): Any? = withContext(Dispatchers.IO) {

        val params_ : Array<Array<String>> = arrayOf()
        val activitySourceEnum =
            (requestWithDefaults(context, LearningCentreCodes.remoteConfig, params_,
                "", "", false, 0, true, true, true
            ) as ActivitySourceEnum)

        return@withContext activitySourceEnum.getResponseBody()
    }

    // Save the marketing attribute tracking choice on the server
    override suspend fun saveUserMarketingAttributeTrackingToServer(context: Context, allowTracking: Boolean): Any? = withContext(Dispatchers.IO) {

        val activitySourceEnum = (requestWithDefaults(context, LearningCentreCodes.marketingAttributeTracking, arrayOf<Array<String>>(),
            allowTracking.toString(), "", false, 0, true, true, true
        ) as ActivitySourceEnum)
        return@withContext activitySourceEnum.getResponseBody()
    }

    /**
     * Verify a barcode.
     * [context] Associated context.
     * [verifyBarcodeReq] The request details.
     */
    suspend fun verifyBarcode(context: Context, verifyBarcodeReq: VerifyBarcodeRequestDTO): Any? {
        val params = arrayListOf<Array<String>>()
        // Gson is built on the caller's dispatcher, and only the request itself runs on
        // Dispatchers.IO.
        val gson = GsonBuilder()
            .registerTypeAdapter(
                VerifyBarcodeRequestDTO::class.java,
                VerifyBarcodeRequestDTO.VerifyBarcodeRequestDTOSerializer()
            )
            .registerTypeAdapter(
                SavedForBarcodeVerificationActivityDTO::class.java,
                SavedForBarcodeVerificationActivityDTO.Serializer()
            )
            .create()

        return withContext(Dispatchers.IO) {
            val activitySourceEnum = (requestWithDefaults(context, LearningCentreCodes.verifyBarcode, params.toTypedArray(),
                gson.toJson(verifyBarcodeReq), "", false, 0, true, true, true
            ) as ActivitySourceEnum)
            return@withContext activitySourceEnum.getResponseBody()
        }
    }

    override suspend fun saveConsent(context: Context, hasConsent: Boolean, consentType: String, date: String): Any? {
        val consentType_ = ConsentType.fromString(consentType)
        // An empty date is replaced by the current time, formatted with seven fractional-second
        // digits and a literal 'Z'. Any non-empty value is passed through unchecked.
        val dateCreated_ = if (date.length == 0) {
            GeneralUtilsHolder.generalUtils.formatDateWithPattern(
                Calendar.getInstance().time,
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'"
            )
        } else date
        return setUserConsent(context, UserConsent(hasConsent, consentType_, dateCreated_))
    }

    suspend fun getFoodDietaryPreferenceTypes(context: Context): Any? {

        try {
            val params: Array<Array<String>> = arrayOf()
            val gson = GsonBuilder()
                .registerTypeAdapter(
                    DTOFoodDietaryPreferences::class.java,
                    DTOFoodDietaryPreferences.Deserializer()
                )
                .create()

            val activitySourceEnum =
                (requestWithDefaults(context, LearningCentreCodes.foodDietaryPreferenceTypes, params, null,"",
                    false, 0, false, false
                ) as ActivitySourceEnum)

            val foodDietaryPreferencesDto = gson.fromJson(
                activitySourceEnum.getResponseBody(),
                DTOFoodDietaryPreferences::class.java
            ) as DTOFoodDietaryPreferences

            return DietaryPreferenceListMapper().dtoToModel(
                foodDietaryPreferencesDto
            )
        }
        catch (e: Exception) {

            return null
        }
    }

    /**
     * Upload a file to a specific signed url
     * [file] Represents the file to be send to server.
     * [signedUrl] Represent signed url used to be used for sending the file.
     * [context] Represent the context to be passed on.
     * [contentType] Represent content type to be set for Http CONTENT_TYPE header
     */
    fun uploadFile(
        context: Context,
        file: File,
        signedUrl: String,
        contentType: String
    ): Boolean {
        // The upload is a single PUT of the raw file bytes to the signed URL, with no multipart
        // framing. contentType is sent as given.
        try {
            val connection =
                (URL(signedUrl).openConnection() as HttpURLConnection)
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Content-Type", contentType)
            connection.requestMethod = "PUT"
            connection.doInput = true
            connection.doOutput = true
            val dos = DataOutputStream(connection.outputStream)
            val fileInputStream = FileInputStream(file)
            var bytesAvailable = fileInputStream.available()
            // Each chunk is capped at HttpPostSupport.getBufferSize() and otherwise sized by
            // available(). With a cap of 4096 and 10000 bytes available, the chunks are 4096, 4096
            // and 1808. Once available() reports 0, read() is asked for 0 bytes, returns 0, and
            // the loop ends.
            var bufferSize = min(bytesAvailable, HttpPostSupport.getBufferSize())
            var buffer = ByteArray(bufferSize)
            var bytesRead = fileInputStream.read(buffer, 0, bufferSize)
            while (bytesRead > 0) {
                dos.write(buffer, 0, bufferSize)
                bytesAvailable = fileInputStream.available()
                bufferSize = min(bytesAvailable, HttpPostSupport.getBufferSize())
                bytesRead = fileInputStream.read(buffer, 0, bufferSize)
            }
            dos.flush()
            dos.close()
            // Reading responseCode is what sends the request. Error statuses are read from
            // errorStream because HttpURLConnection.inputStream throws on them. The method still
            // returns true for a non-success status, because only an exception leads to false.
            readStream(
                if (isSuccessCode(
                        connection.responseCode
                    )
                ) connection.inputStream else connection.errorStream
            )
        } catch (ioe: Exception) {
            // Any failure while opening, writing or reading turns into false, and no exception
            // reaches the caller.
            return false
        }
        return true
    }
    /**
     * Fetches the user settings from the server.
     */
    suspend fun fetchUserSettings(
        ctx: Context
    ): Any? {
        val userRequestSettings = UserSettingsRequestDTO()
        // The guid is read before the switch to Dispatchers.IO, so the data store is accessed on
        // the caller's dispatcher.
        userRequestSettings.setGuid(
            RepositoryFactory()
                .coreDataStore(ctx)
                .getGuid(
                    context = ctx
                )
        )

        var ret: UserSettingsDTO? = null

        return withContext(Dispatchers.IO) {
            val gson = GsonBuilder().create()
            val activitySourceEnum = (requestWithDefaults(ctx, LearningCentreCodes.userSettings, arrayOf<Array<String>>(),
                gson.toJson(userRequestSettings), "", false, 0, true, true, true
            ) as ActivitySourceEnum)
            // Gson returns null for a null or empty body, so the result can be null even when the
            // request succeeds.
            ret = gson.fromJson(activitySourceEnum.getResponseBody(), UserSettingsDTO::class.java)
            return@withContext ret
        }
    }
    suspend fun getSignedUrlForContactUs(context: Context, requestType: String, fileName: String, fileType: String): Any? = withContext(Dispatchers.IO) {

        // These three values go as request parameters, not in the body, which is left empty.
        val params = arrayOf(
            arrayOf("requestType", requestType),
            arrayOf("fileName", fileName),
            arrayOf("fileType", fileType)
        )
        val activitySourceEnum = (requestWithDefaults(context, LearningCentreCodes.contactUsSignedUrl, params, "", "",
            true, 0, true, true, true
            ) as ActivitySourceEnum)
        return@withContext activitySourceEnum.getResponseBody()
    }
}
