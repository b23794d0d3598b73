package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as LearningCentreCodes
import com.selrobex.android.cores.core_common_utils.abstract_entity.ApiHost
import com.selrobex.android.cores.core_common_utils.abstract_entity.MealPlanLoadResult
import com.selrobex.android.cores.core_common_utils.utils.FeatureFlagProvider
import com.selrobex.android.cores.core_common_utils.utils.RemoteSyncer
import com.selrobex.android.cores.core_common_utils.utils.ResourceLoader
import com.selrobex.android.cores.core_common_utils.utils.TimedLoader
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.NewSearchRecipeRequest
import com.selrobex.android.cores.core_entity.domain.NewSearchRecipeRequestSerializer
import com.selrobex.android.cores.core_entity.domain.NewSearchRecipeResponse
import com.selrobex.android.cores.core_entity.domain.NewSearchRecipeResponseDeserializer
import com.selrobex.android.cores.core_entity.model.MealPlan2
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.dto.ContactUsTicketDTO
import com.selrobex.android.cores.core_network.dto.DTOAssignMealPlan
import com.selrobex.android.cores.core_network.dto.DTOUserImageSignedUrl
import com.selrobex.android.cores.core_network.dto.DTOUserImageSignedUrlSerializer
import com.selrobex.android.cores.core_network.dto.RequestConfirmPlannedMealsDTO
import com.selrobex.android.cores.core_network.dto.ResponseConfirmPlannedMealsDTO
import com.selrobex.android.cores.core_network.dto.UploadUrlResponse
import com.selrobex.android.cores.core_network.dto.UploadUrlResponseDeserializer
import com.selrobex.android.cores.core_network.dto.account.request.ChangeUserNameDTO
import com.selrobex.android.cores.core_network.dto.account.request.ForgotPasswordRequestDTO
import com.selrobex.android.cores.core_network.dto.account.request.ResetPasswordDTO
import com.selrobex.android.cores.core_network.dto.user.request.ChangeFirstNameDTO
import com.selrobex.android.cores.core_network.dto.user.request.CheckDuplicateNameDTO
import com.selrobex.android.cores.core_network.dto.user.request.MemberNameSuggestionRequestDTO
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.mapping.ConfirmPlannedMealsMapper
import mappers.RequestConfirmPlannedMealsMapper
import org.json.JSONObject
import responses.DuplicateNameResponse

/**
 * Singleton entry point for the JSON calls to the server. Each call builds its own Gson with only
 * the type adapters it needs, so adapters never leak between requests.
 */
object CommunicationHelper : RemoteSyncer,
    TimedLoader,
    FeatureFlagProvider, ResourceLoader, ApiHost {

    private val TAG = "CommunicationHelper"

    private val LOG_PREFIX: String = ""

    suspend fun getSignedUrlForUserImage(
        context: Context,
        imageId: String
    ): Pair<String, String> {
        val command = DTOUserImageSignedUrl()
        val gson = GsonBuilder().apply {
            // The image id goes to the serializer rather than the DTO, so the empty
            // DTOUserImageSignedUrl above only works with this adapter registered.
            registerTypeAdapter(DTOUserImageSignedUrl::class.java, DTOUserImageSignedUrlSerializer(imageId))
            registerTypeAdapter(UploadUrlResponse::class.java, UploadUrlResponseDeserializer())
        }.create()
        val params = mutableListOf<Array<String>>()
        // Stays ("", "") when the body deserializes to null, so callers must treat an empty url as
        // "no url". Exceptions from executeUrl are not caught here.
        var signedUrl = Pair("", "")

        gson.fromJson(
            executeUrl(
                context, LearningCentreCodes.signedUrlForUserImage, params.toTypedArray(), gson.toJson(command), "", true
            ).body, UploadUrlResponse::class.java
        )?.let { response ->
            signedUrl = Pair(response.getUrl(), response.getKey())
        }
        return signedUrl
    }

    suspend fun getTicketCounter(
        context: Context,
        dto: ContactUsTicketDTO
    ) = withContext(Dispatchers.IO) {
        // Any exception becomes null, so the caller cannot tell a failed request from a missing
        // body.
        try {
            executeWithDefaults(
                context, LearningCentreCodes.ticketCounter, emptyArray(),
                GsonBuilder().create().toJson(dto), "", true
            ).body
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getUserAttributes(
        context: Context
    ) = withContext(Dispatchers.IO) {
        // Same rule as getTicketCounter: every failure is reported as null.
        try {
            executeWithDefaults(
                context, LearningCentreCodes.userAttributes, emptyArray(), "", "", true
            ).body
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getUserDetailsForSurveyPurposes(
        context: Context
    ) = withContext(Dispatchers.IO) {
        // Same rule as getTicketCounter: every failure is reported as null.
        try {
            executeWithDefaults(
                context, LearningCentreCodes.userDetailsForSurvey, emptyArray(), "", "", true
            ).body
        } catch (e: Exception) {
            null
        }
    }

    suspend fun initiateForgotPassword(
        context: Context, email: String
    ) = withContext(Dispatchers.IO) {
        AccountApi.forgotPassword(context, email)
    }

    suspend fun initiateResetPassword(
        context: Context, token: String, password: String
    ) = withContext(Dispatchers.IO) {
        AccountApi.resetPassword(context, token, password)
    }

    suspend fun initiateUpdateUserName(
        context: Context,
        userName: String
    ): String {
        return try {
            AccountApi.updateUsername(context, userName)
        } catch (e: Exception) {
            // FSNetworkException is rethrown so callers can tell a network failure apart. Any
            // other error collapses into "", the same as an empty reply.
            if (e is FSNetworkException) {
                throw e
            }
            ""
        }
    }

    suspend fun assignPublishedMealPlan(
        context: Context,
        catalogueMealPlan: MealPlan2,
        createMealPlanResult: MealPlanLoadResult
    ): DTOAssignMealPlan? {
        val dto = DTOAssignMealPlan().apply {
            setMealPlanId(createMealPlanResult.id)
            catalogueId = catalogueMealPlan.id
        }
        // The serializer writes the request and the Deserializer reads the reply, both for
        // DTOAssignMealPlan, so the same Gson serves both directions.
        val gson = GsonBuilder().apply {
            registerTypeAdapter(
                DTOAssignMealPlan::class.java, DTOAssignMealPlan.DTOAssignMealPlanSerializer()
            )
            registerTypeAdapter(
                DTOAssignMealPlan::class.java, DTOAssignMealPlan.Deserializer()
            )
        }.create()
        // The action is sent both as the "action" param and as the "action=assignPublished" string
        // argument. Keep the two in step if either changes.
        val response = executeWithDefaults(context, LearningCentreCodes.mealPlans, listOf(
            arrayOf("action", "assignPublished"), arrayOf("fl", "2")
        ).toTypedArray(), gson.toJson(dto), "action=assignPublished", true)
        return gson.fromJson(response.body, DTOAssignMealPlan::class.java)
    }

    suspend fun bulkUpdateEntries(
        context: Context,
        programDay: Int,
        updatePlannedEntriesData: List<BulkUpdatePlannedEntriesBaseData>,
        addPlannedEntriesData: List<PlannedEntryData>
    ) = withContext(Dispatchers.IO) {
        bulkUpdateEntriesBlock(
            context, programDay, updatePlannedEntriesData, addPlannedEntriesData
        )
    }

    @Throws(HttpForbiddenException::class)
    suspend fun confirmPlannedMealEntries(
        context: Context,
        entriesToConfirm: List<BasePlannedEntryServerRequestModel>,
        totalPlanDuration: Long,
        program_day: Int
    ): ResponseConfirmPlannedMeals {
        val dto = RequestConfirmPlannedMealsMapper(
            program_day, totalPlanDuration
        ).toDto(entriesToConfirm)

        val gson = GsonBuilder().apply {
            registerTypeAdapter(
                RequestConfirmPlannedMealsDTO::class.java, RequestConfirmPlannedMealsDTO.RequestConfirmPlannedMealsDTOSerializer()
            )
            registerTypeAdapter(
                ResponseConfirmPlannedMealsDTO::class.java, ResponseConfirmPlannedMealsDTO.Deserializer()
            )
        }.create()
        // Same endpoint as assignPublishedMealPlan, told apart only by the action. The
        // "action=verify" argument below must match this param.
        val params = listOf(
            arrayOf("action", "verify"), arrayOf("fl", "2")
        )
        // HttpForbiddenException is caught first and rethrown so it keeps its own type, as the
        // @Throws declares. Every other exception is only logged here.
        val response = try {
            executeWithDefaults(
                context, LearningCentreCodes.mealPlans, params.toTypedArray(), gson.toJson(dto), "action=verify", true
            )
        } catch (e: HttpForbiddenException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // The try above turns any failure other than HttpForbiddenException into a null response,
        // so the body becomes "". Gson returns null for empty input, and the !! then throws, so
        // such failures still reach the caller as an exception rather than an empty result.
        return ConfirmPlannedMealsMapper(program_day).dtoToModel(
            gson.fromJson(response?.body ?: "", ResponseConfirmPlannedMealsDTO::class.java)!!
        )
    }

    suspend fun newFoodSearch(
        context: Context,
        request: NewSearchRecipeRequest
    ): NewSearchRecipeResponse? {
        // Any failure, including a parse error in the response, returns null instead of throwing.
        return try {
            val params = mutableListOf<Array<String>>()
            val gson = GsonBuilder().apply {
                registerTypeAdapter(NewSearchRecipeRequest::class.java, NewSearchRecipeRequestSerializer())
            }.create()
            val response = requestWithDefaults(
                context, LearningCentreCodes.newFoodSearch, params.toTypedArray(), gson.toJson(request),
                "", false, 0, true, true, true
            )
            // A separate Gson is used for reading, because the request one only knows how to
            // serialize NewSearchRecipeRequest.
            GsonBuilder().apply {
                registerTypeAdapter(NewSearchRecipeResponse::class.java, NewSearchRecipeResponseDeserializer())
            }.create().fromJson(response.body, NewSearchRecipeResponse::class.java)
        } catch (e: Exception) {
            null
        }
    }

    // Returns the "token" value of a JSON response, or null when it is blank or the response can't be parsed.
    fun parseToken(responseString: String): String? {
        try {
            // optString yields "" for a missing key, so the blank check also covers a response
            // without "token". Malformed JSON throws and is swallowed, which also ends in null.
            val token = JSONObject(responseString).optString("token")!!
            if (!token.isBlank()) {
                return token
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Account and profile calls. Each posts one DTO through its own Serializer and returns the raw
     * response body. Unlike most of the outer calls, exceptions are not caught here and reach the
     * caller.
     */
    object AccountApi {
        suspend fun changeFirstName(
            context: Context,
            firstName: String
        ): String {
            val params = ArrayList<Array<String>>()
            val gson = GsonBuilder().apply {
                registerTypeAdapter(
                    ChangeFirstNameDTO::class.java,
                    ChangeFirstNameDTO.Serializer()
                )
            }.create()
            // The Gson is built on the caller's dispatcher. Only the request itself moves to IO.
            return withContext(Dispatchers.IO) {
                executeWithDefaults(
                    context,
                    LearningCentreCodes.changeFirstName,
                    params.toTypedArray(),
                    gson.toJson(ChangeFirstNameDTO(firstName)),
                    "",
                    true
                ).body
            }
        }

        suspend fun forgotPassword(
            context: Context,
            email: String
        ): String {
            val params = ArrayList<Array<String>>()
            val gson = GsonBuilder().apply {
                registerTypeAdapter(
                    ForgotPasswordRequestDTO::class.java,
                    ForgotPasswordRequestDTO.Serializer()
                )
            }.create()
            return withContext(Dispatchers.IO) {
                executeWithDefaults(
                    context,
                    LearningCentreCodes.forgotPassword,
                    params.toTypedArray(),
                    gson.toJson(ForgotPasswordRequestDTO(email)),
                    "",
                    true
                ).body
            }
        }

        suspend fun getSuggestAvailableMemberNames(
            context: Context,
            dto: MemberNameSuggestionRequestDTO
        ) = withContext(Dispatchers.IO) {
            executeWithDefaults(
                context,
                LearningCentreCodes.memberNameSuggestions,
                emptyArray(),
                GsonBuilder().create().toJson(dto),
                "",
                true
            ).body
        }

        suspend fun isDuplicateName(
            context: Context,
            name: String
        ): DuplicateNameResponse? {
            val params = ArrayList<Array<String>>()
            val gson = GsonBuilder().apply {
                registerTypeAdapter(
                    CheckDuplicateNameDTO::class.java, CheckDuplicateNameDTO.Serializer()
                )
                registerTypeAdapter(
                    DuplicateNameResponse::class.java, DuplicateNameResponse.Deserializer()
                )
            }.create()
            // Returns null when the body deserializes to null, for example an empty reply. Request
            // exceptions propagate.
            return withContext(Dispatchers.IO) {
                gson.fromJson(
                    executeWithDefaults(
                        context,
                        LearningCentreCodes.duplicateName,
                        params.toTypedArray(),
                        gson.toJson(CheckDuplicateNameDTO(name)),
                        "",
                        true
                    ).body, DuplicateNameResponse::class.java
                )
            }
        }

        suspend fun resetPassword(
            context: Context,
            token: String,
            password: String
        ): String {
            val params = ArrayList<Array<String>>()
            val gson = GsonBuilder().apply {
                registerTypeAdapter(
                    ResetPasswordDTO::class.java,
                    ResetPasswordDTO.Serializer()
                )
            }.create()
            return withContext(Dispatchers.IO) {
                executeWithDefaults(
                    context,
                    LearningCentreCodes.resetPassword,
                    params.toTypedArray(),
                    gson.toJson(ResetPasswordDTO(token, password)),
                    "",
                    true
                ).body
            }
        }

        suspend fun updateUsername(
            context: Context,
            userName: String
        ): String {
            val params = ArrayList<Array<String>>()
            val gson = GsonBuilder().apply {
                registerTypeAdapter(
                    ChangeUserNameDTO::class.java,
                    ChangeUserNameDTO.Serializer()
                )
            }.create()
            return withContext(Dispatchers.IO) {
                executeWithDefaults(
                    context,
                    LearningCentreCodes.updateUsername,
                    params.toTypedArray(),
                    gson.toJson(ChangeUserNameDTO(userName)),
                    "",
                    true
                ).body
            }
        }
    }
}
