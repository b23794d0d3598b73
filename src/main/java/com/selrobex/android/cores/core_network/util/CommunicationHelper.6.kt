package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as LearningCentreCodes
import com.selrobex.android.cores.core_common_utils.abstract_entity.ApiHost
import com.selrobex.android.cores.core_common_utils.abstract_entity.PushSettingsSourceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.FeatureFlagProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.RemoteSyncer
import com.selrobex.android.cores.core_common_utils.utils.ResourceLoader
import com.selrobex.android.cores.core_common_utils.utils.TimedLoader
import com.selrobex.android.cores.core_entity.domain.FoodGroupsCollection
import com.selrobex.android.cores.core_entity.domain.FoodNutritionConfirmation
import com.selrobex.android.cores.core_entity.domain.FoodNutritionConfirmationSerializer
import com.selrobex.android.cores.core_network.dto.ActivitySourceEnum
import com.selrobex.android.cores.core_network.dto.BarcodeVerificationResponse
import com.selrobex.android.cores.core_network.dto.BrandedFoodAllergenConfirmationResponse
import com.selrobex.android.cores.core_network.dto.ConfigResponse
import com.selrobex.android.cores.core_network.dto.FoodDietaryPreferenceVoteRequestDTO
import com.selrobex.android.cores.core_network.dto.FoodGroupsCollectionDTO
import com.selrobex.android.cores.core_network.dto.RecipeSearchEventDTO
import com.selrobex.android.cores.core_network.dto.ScanConfigResponse
import com.selrobex.android.cores.core_network.dto.SubmitFoodClassificationDTO
import com.selrobex.android.cores.core_network.dto.SuperhumanSurveyDTO
import com.selrobex.android.cores.core_network.dto.UpdateRecommendationsDTO
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import kotlinx.coroutines.withContext
import app.mapping.FoodGroupsCollectionMapper
import repository.RepositoryFactory

/**
 * Holds no state between calls in this file. Every method builds its own Gson instance, so
 * serializers set up for one request never leak into another.
 */
object CommunicationHelper : RemoteSyncer, TimedLoader, FeatureFlagProvider,
    ResourceLoader, ApiHost {

    suspend fun submitFoodClassified(
        context: Context,
        foodId: Long,
        searchExpressionId: Long
    ) {
        val myId: Long? = SessionProvider.getEntityReference()?.refresh(context)?.id
        val repository = RepositoryFactory().getRepository(context)
        // Without a session entity id nothing is sent, and the caller gets no sign of it. The
        // repository is still created before this check.
        myId ?: return

        val userName: String = repository.getUserName(context)
        val authToken: String = repository.getAuthToken(context)
        val dto = SubmitFoodClassificationDTO(
            myId,
            foodId,
            searchExpressionId,
            userName,
            authToken
        )
        val gson: Gson = GsonBuilder()
            .c(SubmitFoodClassificationDTO::class.java, SubmitFoodClassificationDTO.SubmitFoodClassificationDTOSerializer())
            .b()
        // Any exception, including a result that is not an ActivitySourceEnum, is swallowed. The
        // success flag is computed but not returned, so this function gives no outcome to its
        // caller.
        try {
            val submitFoodClassificationApiName: Int = LearningCentreCodes.submitFoodClassified

            val jsonParam: String = gson.w(dto)
            val activityDtoResult = execute(
                context,
                submitFoodClassificationApiName,
                null,
                jsonParam,
                "",
                false,
                GeneralUtilsHolder.getGeneralUtils().getOAuthPermissions(),
                true,
                true
            )
            (activityDtoResult as ActivitySourceEnum).isSuccessful()
        } catch (e: Exception) {
            // a failed submission is ignored
        }
    }

    suspend fun fetchSelroBexRemoteAllergenConfirmationConfig(remoteConfigValue: String): Any? {
        var response: BrandedFoodAllergenConfirmationResponse? = null
        // The caller suspends until the load finishes on the given context. A null from the loader
        // is passed through unchanged.
        return withContext(kotlinx.coroutines.t0_2.b()) {
            response = loadAllergenConfirmationConfig(remoteConfigValue)
            response
        }
    }

    suspend fun submitFoodDietaryPreferenceVote(
        context: Context,
        foodId: Long,
        votes: List<*>
    ): Any? {
        // The request helper is expected to add its outcome to this list. If it adds nothing, the
        // caller receives an empty list rather than null.
        val result = ArrayList<Any?>()
        val gson: Gson = GsonBuilder()
            .c(FoodDietaryPreferenceVoteRequestDTO::class.java, FoodDietaryPreferenceVoteRequestDTO.FoodDietaryPreferenceVoteRequestDTOSerializer())
            .b()
        return withContext(kotlinx.coroutines.t0_2.b()) {
            submitFoodDietaryPreferenceVoteRequest(context, result, gson, foodId, votes)
            result
        }
    }

    suspend fun fetchSelroBexRemoteBarcodeVerificationConfig(remoteConfigValue: String): Any? {
        var response: BarcodeVerificationResponse? = null
        return withContext(kotlinx.coroutines.t0_2.b()) {
            response = loadBarcodeVerificationConfig(remoteConfigValue)
            response
        }
    }

    suspend fun submitFoodKnowledgeSurvey(
        context: Context,
        submission: SuperhumanSurveyDTO
    ): Boolean {
        val gson: Gson = GsonBuilder()
            .d()
            .c(SuperhumanSurveyDTO::class.java, SuperhumanSurveyDTO.SuperhumanSurveyDTOSerializer())
            .b()
        // Returns false both when the server reports failure and when anything throws, including a
        // failed cast of the result.
        return try {
            val submitSurveyApiId: Int = LearningCentreCodes.submitSurvey
            val jsonBody = gson.w(submission)
            val permissionToken =
                GeneralUtilsHolder.getGeneralUtils().getOAuthPermissions()
            val result = execute(
                context,
                submitSurveyApiId,
                null,
                jsonBody,
                "survey_submit",
                false,
                permissionToken,
                true,
                true
            )
            (result as ActivitySourceEnum).isSuccessful()
        } catch (e: Exception) {
            false
        }
    }

    suspend fun fetchSelroBexRemoteFoodRefreshConfig(remoteConfigValue: String): Any? {
        var response: ConfigResponse? = null
        return withContext(kotlinx.coroutines.t0_2.b()) {
            response = loadFoodRefreshConfig(remoteConfigValue)
            response
        }
    }

    suspend fun submitSuperhumanSurvey(
        context: Context,
        submission: SuperhumanSurveyDTO
    ): Boolean {
        val gson: Gson = GsonBuilder()
            .d()
            .c(SuperhumanSurveyDTO::class.java, SuperhumanSurveyDTO.SuperhumanSurveyDTOSerializer())
            .b()
        // Uses the same api id and "survey_submit" tag as submitFoodKnowledgeSurvey, so both
        // methods send the same kind of request and differ only in name.
        return try {
            val submitSurveyApiId: Int = LearningCentreCodes.submitSurvey
            val jsonBody = gson.w(submission)
            val permissionToken =
                GeneralUtilsHolder.getGeneralUtils().getOAuthPermissions()
            val result = execute(
                context,
                submitSurveyApiId,
                null,
                jsonBody,
                "survey_submit",
                false,
                permissionToken,
                true,
                true
            )
            (result as ActivitySourceEnum).isSuccessful()
        } catch (e: Exception) {
            false
        }
    }

    suspend fun fetchSelroBexRemoteSmartFoodScanConfig(remoteConfigValue: String): Any? {
        var response: ScanConfigResponse? = null
        return withContext(kotlinx.coroutines.t0_2.b()) {
            response = loadSmartFoodScanConfig(remoteConfigValue)
            response
        }
    }

    suspend fun fetchFoodGroups(context: Context): FoodGroupsCollection? {
        val gson: Gson = GsonBuilder().d()
            .c(FoodGroupsCollectionDTO::class.java, FoodGroupsCollectionDTO.FoodGroupsCollectionDTODeserializer())
            .c(FoodGroupsCollectionDTO::class.java, FoodGroupsCollectionDTO.FoodGroupsCollectionDTOSerializer())
            .b()
        val savedFile = FileIOSupportHolder.getFileIOSupport().readSavedFoodGroups(context)
        // An empty saved file means nothing is cached yet, so the network is asked directly
        // without parsing.
        return if (savedFile.length <= 0)
            requestFoodGroups(context, gson)
        else {
            val mapper = FoodGroupsCollectionMapper()
            // A saved file that is not valid JSON makes Gson throw here, and nothing in this
            // method catches it, so the exception reaches the caller.
            val savedDto = gson.fromJson(savedFile, FoodGroupsCollectionDTO::class.java)
            val savedModel = mapper.dtoToModel(savedDto)
            val nvString = PushSettingsSourceHolder.getPushSettingsSource().load(context)
            // With no saved settings the expiration time is 0, so the age check below always fails
            // and the food groups are requested again. With an expiration of 3,600,000 ms, a copy
            // saved 1,000,000 ms ago is returned, since 1,000,000 < 3,600,000.
            val expirationTime = nvString?.getMStartMillis() ?: 0L
            // the saved copy is used while it is younger than the expiration time
            if (System.currentTimeMillis() - savedModel.getTimestamp() < expirationTime)
                savedModel
            else
                requestFoodGroups(context, gson)
        }
    }

    suspend fun trackRecipeSearch(context: Context, event: RecipeSearchEventDTO) =
        withContext(kotlinx.coroutines.t0_2.b()) {
            sendRecipeSearchEvent(context, event)
        }

    suspend fun fetchPrimaryConfig(
        context: Context
    ): Any? = fetchConfig(context, LearningCentreCodes.primaryConfig)

    suspend fun fetchSecondaryConfig(
        context: Context
    ): Any? = fetchConfig(context, LearningCentreCodes.secondaryConfig)

    suspend fun uploadFileWithUsageOfSignedUrl (
        context: Context,
        file: File,
        fileName: String,
        url: String
    ): Boolean = withContext(kotlinx.coroutines.t0_2.b()) {
        uploadFileToSignedUrl(fileName, url, file)
    }

    suspend fun fetchUpdateRecommendations(
        context: Context,
        isForUiTheFirstTime: Boolean
    ): Any? {
        val gson: Gson = GsonBuilder().d()
            .c(UpdateRecommendationsDTO::class.java, UpdateRecommendationsDTO.UpdateRecommendationsDTOAdapter())
            .b()

        return withContext(kotlinx.coroutines.t0_2.b()) {
            fetchUpdateRecommendationsRequest(isForUiTheFirstTime, context, gson)
        }
    }

    suspend fun uploadFoodNutritionConfirmation(
        context: Context,
        uploadViewData: FoodNutritionConfirmation
    ): Any? {
        // Filled by the upload helper inside the context switch and returned as is. It stays empty
        // when the helper adds nothing.
        val result = ArrayList<Any?>()

        val gson: Gson = GsonBuilder()
            .c(
                FoodNutritionConfirmation::class.java,
                FoodNutritionConfirmationSerializer()
            )
            .b()

        return withContext(kotlinx.coroutines.t0_2.b()) {
            uploadFoodNutritionConfirmationRequest(context, result, gson, uploadViewData)

            result
        }
    }
}
