package com.selrobex.android.cores.core_network.util

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.FeatureFlagProvider
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.RemoteSyncer
import com.selrobex.android.cores.core_common_utils.utils.ResourceLoader
import com.selrobex.android.cores.core_common_utils.utils.TimedLoader
import com.selrobex.android.cores.core_network.dto.ActivitySourceEnum
import com.selrobex.android.cores.core_network.dto.ActivitySourceRequestDTO
import com.selrobex.android.cores.core_network.dto.ActivitySourceRequestDTOSerializer
import com.selrobex.android.cores.core_network.dto.SuccessStatusDeserializer
import com.selrobex.android.cores.core_network.dto.credentials.request.LinkUserWithFacebookDTO
import com.selrobex.android.cores.core_network.dto.credentials.request.LinkUserWithGoogleDTO
import com.selrobex.android.cores.core_network.dto.credentials.request.LoginDTO
import com.selrobex.android.cores.core_network.dto.credentials.request.RegisterAccountDTO
import com.selrobex.android.cores.core_network.dto.feed.request.AddUserBlockRequestDTO
import com.selrobex.android.cores.core_network.dto.feed.request.GetUserBlocksRequestDTO
import com.selrobex.android.cores.core_network.dto.gamification.request.GetMultipleStreakCounterDTO
import com.selrobex.android.cores.core_network.dto.gamification.request.SetMultipleStreakCounterDTO
import com.selrobex.android.cores.core_network.dto.gamification.request.SetStreakCounterDTO
import com.selrobex.android.cores.core_network.dto.learning_centre.GetForLanguageRequestSerializer
import com.selrobex.android.cores.core_network.dto.learning_centre.EvdaTecQuery
import com.selrobex.android.cores.core_network.dto.learning_centre.EvdaTecRequest
import com.selrobex.android.cores.core_network.dto.learning_centre.request.GetLessonContentDTO
import com.selrobex.android.cores.core_network.dto.trial.UserTrialRemainingResult
import com.selrobex.android.cores.core_common_utils.abstract_entity.ApiHost
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.selrobex.android.R.string as EvdaTecCodes
import credentials.CredentialsData
import java.util.concurrent.CancellationException

/**
 * Groups the network calls by feature area. Each wrapper builds its call object and then awaits it
 * on Dispatchers.IO, so callers can invoke these from any dispatcher.
 */
object CommunicationHelper : RemoteSyncer, TimedLoader, FeatureFlagProvider, ResourceLoader, ApiHost {
    private val TAG: String = "CommunicationHelper"
    private val LOG_PREFIX: String = "[CRITICAL]CommunicationHelper"

    object AccountSettings {
        suspend fun resetActivitySource(context: Context): Result<Boolean> {
            // A new Gson instance is built on each call. Adapters are registered for both
            // ActivitySourceEnum and the request DTO, while setActivitySource registers only the
            // request serializer.
            val call = resetActivitySourceCall(context, arrayListOf(), GsonBuilder().registerTypeAdapter(ActivitySourceEnum::class.java, SuccessStatusDeserializer()).registerTypeAdapter(ActivitySourceRequestDTO::class.java, ActivitySourceRequestDTOSerializer()).create())
            // The call object is built on the caller's dispatcher, and only load and await run on
            // Dispatchers.IO. Every wrapper in this file passes the same arguments, true and 0L.
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
        suspend fun setActivitySource(context: Context, activitySource: IActivitySource): Result<Boolean> {
            val call = setActivitySourceCall(context, arrayListOf(), GsonBuilder().registerTypeAdapter(ActivitySourceRequestDTO::class.java, ActivitySourceRequestDTOSerializer()).create(), activitySource)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
    }

    object CredentialsApi {
        /**
         * fragmentName defaults to null and is passed unchanged to the call together with the
         * request data.
         */
        suspend fun linkWithFacebookUser(context: Context, data: LinkUserWithFacebookDTO, fragmentName: String? = null): Result<CredentialsData> {
            val call = linkWithFacebookUserCall(arrayListOf(), GsonBuilder().registerTypeAdapter(CredentialsData::class.java, CredentialsData.JsonTypeAdapter()).registerTypeAdapter(LinkUserWithFacebookDTO::class.java, LinkUserWithFacebookDTO.Serializer()).create(), data, context, fragmentName)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
        suspend fun linkWithGoogleUser(context: Context, data: LinkUserWithGoogleDTO, fragmentName: String? = null): Result<CredentialsData> {
            val call = linkWithGoogleUserCall(arrayListOf(), GsonBuilder().registerTypeAdapter(CredentialsData::class.java, CredentialsData.JsonTypeAdapter()).registerTypeAdapter(LinkUserWithGoogleDTO::class.java, LinkUserWithGoogleDTO.Serializer()).create(), data, context, fragmentName)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
        /**
         * forceUpdateUserData defaults to true, so callers that omit it always request the user
         * data update.
         */
        suspend fun login(context: Context, data: LoginDTO, previousFragmentName: String? = null, fragmentName: String? = null, forceUpdateUserData: Boolean = true): Result<CredentialsData> {
            val call = loginCall(arrayListOf(), GsonBuilder().registerTypeAdapter(CredentialsData::class.java, CredentialsData.JsonTypeAdapter()).registerTypeAdapter(LoginDTO::class.java, LoginDTO.LoginDTOSerializer()).create(), data, context, previousFragmentName, fragmentName, forceUpdateUserData)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
        suspend fun register(context: Context, data: RegisterAccountDTO, previousFragmentName: String, fragmentName: String): Result<CredentialsData> {
            val call = registerCall(context, arrayListOf(), GsonBuilder().registerTypeAdapter(CredentialsData::class.java, CredentialsData.JsonTypeAdapter()).registerTypeAdapter(RegisterAccountDTO::class.java, RegisterAccountDTO.RegisterAccountDTOSerializer()).create(), data, previousFragmentName, fragmentName)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
        suspend fun registerSkip(context: Context, data: RegisterAccountDTO, previousFragmentName: String, fragmentName: String): Result<CredentialsData> {
            val call = registerSkipCall(context, arrayListOf(), GsonBuilder().registerTypeAdapter(CredentialsData::class.java, CredentialsData.JsonTypeAdapter()).registerTypeAdapter(RegisterAccountDTO::class.java, RegisterAccountDTO.RegisterAccountDTOSerializer()).create(), data, previousFragmentName, fragmentName)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
        /**
         * Unlike register and registerSkip, this variant takes no current fragment name, only the
         * previous one.
         */
        suspend fun registerSync(context: Context, data: RegisterAccountDTO, previousFragmentName: String): Result<CredentialsData> {
            val call = registerSyncCall(context, arrayListOf(), GsonBuilder().registerTypeAdapter(CredentialsData::class.java, CredentialsData.JsonTypeAdapter()).registerTypeAdapter(RegisterAccountDTO::class.java, RegisterAccountDTO.RegisterAccountDTOSerializer()).create(), data, previousFragmentName)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
    }

    object FeedApi {
        suspend fun addUserBlock(context: Context, data: AddUserBlockRequestDTO): Result<Boolean> {
            val call = addUserBlockCall(data, context)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
        suspend fun getBlockingUsers(context: Context): Result<GetBlockingUsersResponseDTO?> {
            val call = getBlockingUsersCall(context)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
        suspend fun getUserBlocks(context: Context, getUserBlocksRequestDTO: GetUserBlocksRequestDTO): Result<GetUserBlocksResponseDTO?> {
            val call = getUserBlocksCall(getUserBlocksRequestDTO, context)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
    }

    object FoodApi {
        suspend fun initiateFoodSearch(context: Context, searchExpression: String, pageNumber: Int, maxResults: Int): Result<FoodSearchResult> {
            val call = initiateFoodSearchCall(searchExpression, pageNumber, maxResults, context)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
    }

    object FoodImageRecognitionApi {
        /**
         * Hints may contain null entries. shouldCheckForFoodItems exists only on this path;
         * recognizeUserInput below has no such flag.
         */
        suspend fun recognizeFoodImage(context: Context, imageId: String?, mealTypeId: String?, cameraSessionId: String?, forceUpdate: Boolean?, hints: List<String?>, shouldCheckForFoodItems: Boolean): Result<FoodImageRecognitionResult> {
            val call = recognizeFoodImageCall(imageId, mealTypeId, cameraSessionId, forceUpdate, hints, context, shouldCheckForFoodItems)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }

        suspend fun recognizeUserInput(context: Context, imageId: String?, mealTypeId: String?, cameraSessionId: String?, forceUpdate: Boolean?, hints: List<String?>): Result<FoodImageRecognitionResult> {
            val call = recognizeUserInputCall(imageId, mealTypeId, cameraSessionId, forceUpdate, hints, context)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
    }

    object GamificationApi {
        suspend fun getMultipleStreakCounter(context: Context, getMultipleStreakCounterDTO: GetMultipleStreakCounterDTO): Result<MultipleStreakCounterIncompleteDTO> {
            val call = getMultipleStreakCounterCall(getMultipleStreakCounterDTO, context)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
        suspend fun setMultipleStreakCounter(context: Context, setMultipleStreakCounterDTO: SetMultipleStreakCounterDTO): Result<SetMultipleStreakCounterDTO> {
            val call = setMultipleStreakCounterCall(setMultipleStreakCounterDTO, context)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
        suspend fun setStreakCounter(context: Context, setStreakCounterDTO: SetStreakCounterDTO): Result<StreakCounterDTO> {
            val call = setStreakCounterCall(setStreakCounterDTO, context)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
    }

    object EvdaTecApi {
        /**
         * Unlike the other calls here, this returns a plain String rather than a Result. The
         * callbackHash is one of the EvdaTecCodes constants, so each public wrapper below
         * differs only in that code and in fetchAfter.
         */
        private suspend fun evdaTecOnlyGuidReturnedProcess(context: Context, requestParams: EvdaTecRequest, callbackHash: Int, fetchAfter: Boolean): String {
            val call = evdaTecOnlyGuidReturnedProcessCall(fetchAfter, requestParams, context, callbackHash)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }

        /**
         * No return type is declared, so it is inferred as String from
         * evdaTecOnlyGuidReturnedProcess. Bookmark save and delete pass fetchAfter = true;
         * status, complete and reset pass false.
         */
        suspend fun deleteCourseBookmark(context: Context, requestParams: EvdaTecRequest) = EvdaTecApi.evdaTecOnlyGuidReturnedProcess(context, requestParams, EvdaTecCodes.DELETE_COURSE_BOOKMARK, fetchAfter = true)

        suspend fun getCourseStatus(context: Context, requestParams: EvdaTecRequest): String = EvdaTecApi.evdaTecOnlyGuidReturnedProcess(context, requestParams, EvdaTecCodes.GET_COURSE_STATUS, fetchAfter = false)

        suspend fun getBookmarksAndProgress(context: Context, queryParams: EvdaTecQuery): Result<Bookmarks?> {
            val call = getBookmarksAndProgressCall(queryParams, context)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }

        /**
         * This is the only learning centre call that takes a custom Gson, which registers
         * GetForLanguageRequestSerializer for the query type.
         */
        suspend fun getForLanguage(context: Context, queryParams: EvdaTecQuery): Result<List<Language>> {
            val call = getForLanguageCall(arrayListOf(), GsonBuilder().registerTypeAdapter(EvdaTecQuery::class.java, GetForLanguageRequestSerializer()).create(), queryParams, context)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }

        suspend fun getLessonContent(context: Context, data: GetLessonContentDTO): Result<LessonData?> {
            val call = getLessonContentCall(data, context)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }

        suspend fun saveCourseBookmark(context: Context, requestParams: EvdaTecRequest) = EvdaTecApi.evdaTecOnlyGuidReturnedProcess(context, requestParams, EvdaTecCodes.SAVE_COURSE_BOOKMARK, fetchAfter = true)

        suspend fun markCourseComplete(context: Context, requestParams: EvdaTecRequest): String = EvdaTecApi.evdaTecOnlyGuidReturnedProcess(context, requestParams, EvdaTecCodes.MARK_COURSE_COMPLETE, fetchAfter = false)

        suspend fun resetCourseProgress(context: Context, requestParams: EvdaTecRequest): String = EvdaTecApi.evdaTecOnlyGuidReturnedProcess(context, requestParams, EvdaTecCodes.RESET_COURSE_PROGRESS, fetchAfter = false)
    }

    object UserTrialApi {
        /**
         * When no category is given, the remaining trial count is fetched for "food-scan".
         */
        suspend fun fetchRemaining(context: Context, category: String = "food-scan"): Result<UserTrialRemainingResult?> {
            val call = fetchRemainingCall(context, category)
            return withContext(Dispatchers.IO) { call.load(true, 0L).await() }
        }
        /**
         * Writes the result to the local logger first, then to analytics. An analytics failure is
         * logged and dropped, so the caller sees no error from this method except cancellation.
         */
        private suspend fun reportDiagnostic(context: Context, flow: String, result: UserTrialRemainingResult) {
            LoggerHolder.logger.log(TAG, "UserTrialApi, $flow, ${result.describe()}")
            try {
                AnalyticsUtilsHolder.analyticsUtils.forContext(context).logEvent(
                    "and_logging",
                    Bundle().apply {
                        // The analytics label is "user_trial_remaining:" followed by the same
                        // describe() text sent to the local log.
                        putString("FSDev_label", "user_trial_remaining:${result.describe()}")
                    }
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Only the exception class name is logged, not its message.
                LoggerHolder.logger.log(TAG, "UserTrialApi, diagnostic report failed: ${e.javaClass.simpleName}")
            }
        }
    }
}
