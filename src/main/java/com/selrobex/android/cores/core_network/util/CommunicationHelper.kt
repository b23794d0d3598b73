/*
 * Sends the app's requests to its JSON server and to a few outside URLs, most of them through
 * execute. execute resolves the endpoint from a string resource and builds the query parameters:
 * credentials, date, version, language, market, device, and optional build and debug entries. It
 * then opens an HttpURLConnection with matching headers, writes the JSON body, and either returns
 * the status, body and parameters or throws a typed exception chosen by status. Each public call
 * builds a Gson holding only the adapters for its own DTOs, serializes the request and parses or
 * maps the reply; many move to Dispatchers.IO with withContext and forward to package-level
 * functions of the same name. The nested objects group further calls by area and use the same
 * execute path, and apart from the cached device model the object keeps no state of its own, while
 * trackDuplicateFoods and updateDuplicateFoodTrackerValue share one stored tracker through the
 * utility helper.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.abstract_entity.ApiHost
import com.selrobex.android.cores.core_common_utils.utils.FeatureFlagProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.RemoteSyncer
import com.selrobex.android.cores.core_common_utils.utils.ResourceLoader
import com.selrobex.android.cores.core_common_utils.utils.TimedLoader
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_network.dto.ActivitySourceEnum
import com.selrobex.android.cores.core_network.dto.DTORequestBulkUpdateRecipeJournalDay
import com.selrobex.android.cores.core_network.dto.DuplicateFoodMonitoring
import com.selrobex.android.cores.core_network.dto.LearningCentreDeserializer
import com.selrobex.android.cores.core_network.dto.LearningCentreResponse
import com.selrobex.android.cores.core_network.dto.UrlStatusDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.selrobex.android.R.string as LearningCentreCodes
import android.os.Build
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import app.mapper.FoodGroupsCollectionMapper
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.FoodGroupsCollection
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_network.dto.FoodGroupsCollectionDTO
import com.selrobex.android.cores.core_network.dto.RemapBarcodeRequestDTO
import com.selrobex.android.cores.core_network.dto.RequestDeleteMealPlanDTO
import com.selrobex.android.cores.core_entity.HttpUnauthorizedException
import com.selrobex.android.cores.core_entity.domain.HttpGatewayTimeOutException
import com.selrobex.android.cores.core_entity.domain.SaveWeightMeasure
import com.selrobex.android.cores.core_entity.domain.SaveWeightMeasureSerializer
import com.selrobex.android.cores.core_entity.domain.UnauthorizedErrorHandler
import com.selrobex.android.cores.core_network.FSNetworkException
import com.selrobex.android.cores.core_network.dto.DeleteMealPlanDTO
import com.selrobex.android.cores.core_network.dto.OnboardingSegmentationDTO
import com.selrobex.android.cores.core_network.dto.ReportScanRequestDTO
import com.selrobex.android.cores.core_network.dto.RequestRenameMealPlanDTO
import com.selrobex.android.cores.core_network.dto.userSettings.SaveStreakTypeRequestDTO
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_common_utils.utils.isMainDispatcher
import com.selrobex.android.cores.core_entity.domain.ExtractFoodDataSerializer
import com.selrobex.android.cores.core_entity.domain.ExtractFoodDataParameters
import com.selrobex.android.cores.core_entity.domain.UserConsent
import com.selrobex.android.cores.core_network.dto.BaseActivity2
import com.selrobex.android.cores.core_network.dto.CustomerResearchDTO
import com.selrobex.android.cores.core_network.dto.DTOCookBookRecipeSearch
import com.selrobex.android.cores.core_network.dto.FoodDataExtractionResponse
import com.selrobex.android.cores.core_network.dto.NetworkRequest
import com.selrobex.android.cores.core_network.dto.ScanBarcodeRequestDTO
import com.selrobex.android.cores.core_network.dto.ScanBarcodeResponseDTO
import com.selrobex.android.cores.core_network.dto.FoodBarcodeResult
import com.selrobex.android.cores.core_entity.domain.UserConsentResponse
import java.net.SocketTimeoutException
import kotlin.coroutines.coroutineContext
import com.selrobex.android.cores.core_common_utils.abstract_entity.PushSettingsSourceHolder
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_entity.domain.FoodNutritionConfirmation
import com.selrobex.android.cores.core_entity.domain.FoodNutritionConfirmationSerializer
import com.selrobex.android.cores.core_network.dto.BarcodeVerificationResponse
import com.selrobex.android.cores.core_network.dto.BrandedFoodAllergenConfirmationResponse
import com.selrobex.android.cores.core_network.dto.ConfigResponse
import com.selrobex.android.cores.core_network.dto.FoodDietaryPreferenceVoteRequestDTO
import com.selrobex.android.cores.core_network.dto.RecipeSearchEventDTO
import com.selrobex.android.cores.core_network.dto.ScanConfigResponse
import com.selrobex.android.cores.core_network.dto.SubmitFoodClassificationDTO
import com.selrobex.android.cores.core_network.dto.SuperhumanSurveyDTO
import com.selrobex.android.cores.core_network.dto.UpdateRecommendationsDTO
import com.selrobex.android.cores.core_network.dto.DTOForceUpdateResponse
import java.io.File
import com.selrobex.android.cores.core_entity.domain.GetMostPopularServingSizeRequestSerializer
import com.selrobex.android.cores.core_entity.domain.HttpPostSupport
import com.selrobex.android.cores.core_entity.domain.MostPopularServingSize
import com.selrobex.android.cores.core_entity.domain.MostPopularServingSizeRequest
import com.selrobex.android.cores.core_entity.domain.RecipePortionStatsDeserializer
import com.selrobex.android.cores.core_entity.enums.ConsentType
import com.selrobex.android.cores.core_network.dto.DTOFoodDietaryPreferences
import com.selrobex.android.cores.core_network.dto.DTOPublishedMealPlan
import com.selrobex.android.cores.core_network.dto.SavedForBarcodeVerificationActivityDTO
import com.selrobex.android.cores.core_network.dto.VerifyBarcodeRequestDTO
import com.selrobex.android.cores.core_network.dto.userSettings.UserSettingsRequestDTO
import java.io.DataOutputStream
import java.io.FileInputStream
import java.util.Calendar
import kotlin.math.min
import app.mapper.DietaryPreferencesMapper
import app.mapper.PublishedMealPlanMapper
import app.usersettings.UserSettingsDTO
import com.selrobex.android.cores.core_common_utils.abstract_entity.MealPlanLoadResult
import com.selrobex.android.cores.core_entity.domain.NewSearchRecipeRequest
import com.selrobex.android.cores.core_entity.domain.NewSearchRecipeRequestSerializer
import com.selrobex.android.cores.core_entity.domain.NewSearchRecipeResponse
import com.selrobex.android.cores.core_entity.domain.NewSearchRecipeResponseDeserializer
import com.selrobex.android.cores.core_entity.model.MealPlan2
import com.selrobex.android.cores.core_common_utils.abstract_entity.MealPlanEntity
import com.selrobex.android.cores.core_entity.model.MealPlanRecord
import com.selrobex.android.cores.core_network.dto.ContactUsTicketDTO
import com.selrobex.android.cores.core_network.dto.DTOAssignMealPlan
import com.selrobex.android.cores.core_network.dto.DTOUserImageSignedUrl
import com.selrobex.android.cores.core_network.dto.DTOUserImageSignedUrlSerializer
import com.selrobex.android.cores.core_network.dto.RequestConfirmPlannedMealsDTO
import com.selrobex.android.cores.core_network.dto.ResponseConfirmPlannedMealsDTO
import com.selrobex.android.cores.core_network.dto.VerifiedDay
import com.selrobex.android.cores.core_network.dto.UploadUrlResponse
import com.selrobex.android.cores.core_network.dto.UploadUrlResponseDeserializer
import com.selrobex.android.cores.core_network.dto.account.request.ChangeUserNameDTO
import com.selrobex.android.cores.core_network.dto.account.request.ForgotPasswordRequestDTO
import com.selrobex.android.cores.core_network.dto.account.request.ResetPasswordDTO
import com.selrobex.android.cores.core_network.dto.user.request.ChangeFirstNameDTO
import com.selrobex.android.cores.core_network.dto.user.request.CheckDuplicateNameDTO
import com.selrobex.android.cores.core_network.dto.user.request.MemberNameSuggestionRequestDTO
import app.mapper.ConfirmPlannedMealsResponseMapper
import com.selrobex.android.cores.core_entity.domain.RecipeSummary2
import app.mapper.ConfirmPlannedMealsRequestMapper
import org.json.JSONObject
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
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
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreQuery
import com.selrobex.android.cores.core_network.dto.learning_centre.LearningCentreRequest
import com.selrobex.android.cores.core_network.dto.learning_centre.request.GetLessonContentDTO
import com.selrobex.android.cores.core_network.dto.trial.UserTrialRemainingResult
import com.selrobex.android.cores.core_network.dto.learning_centre.UserProgress
import com.selrobex.android.cores.core_network.dto.learning_centre.UserProgressDeserializer
import com.selrobex.android.cores.core_network.dto.FoodRecognitionRequestDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO
import com.selrobex.android.cores.core_network.dto.FoodResponseDeserializer
import com.selrobex.android.cores.core_network.dto.gamification.request.GetStreakCounterDTO
import streaks.StreakCounter
import com.selrobex.android.cores.core_entity.domain.RecipeSummary
import app.devicelink.DeviceLinkInfo
import app.suggest.DuplicateFlag
import app.suggest.SuggestionList
import com.selrobex.android.cores.core_entity.domain.UserAttributes
import com.selrobex.android.cores.core_entity.model.MealPlanCatalogueGroup
import com.selrobex.android.cores.core_network.dto.FoodDietaryPreferenceVote
import com.selrobex.android.cores.core_network.dto.UserProfile
import com.selrobex.android.cores.core_entity.domain.ForbiddenMemberNames
import data.model.Lesson
import user.blocking.BlockedUsersDto
import user.blocking.GetUserBlocksResponseDTO
import user.blocking.GuidDto
import java.util.concurrent.CancellationException

/**
 * Helper class for communication with the server.
 *
 * Singleton entry point for the JSON calls to the server. Each call builds its own Gson with only
 * the type adapters it needs, so adapters never leak between requests.
 *
 * Holds no state between calls in this file. Every method builds its own Gson instance, so
 * serializers set up for one request never leak into another.
 *
 * Groups the network calls by feature area. Each wrapper awaits its call on Dispatchers.IO, so
 * callers can invoke these from any dispatcher.
 */
object CommunicationHelper : RemoteSyncer, TimedLoader, FeatureFlagProvider, ResourceLoader, ApiHost {
    /**
     * Log tag and report label for every debug line and error report here, including the nested
     * UserTrialApi diagnostics, which reach it through the enclosing object.
     */
    private val TAG = "CommunicationHelper"
    private val LOG_PREFIX = "6"

    // Prepends the prefix string resource to details only when isSuccess is set.
    private fun withOptionalPrefix(
        context: Context,
        isSuccess: Boolean,
        details: String?
    ): String {
        // Only execute passes true, so its endpoints become the prefix resource plus the endpoint
        // path; executeExternalUrl passes false and uses its resource string as the whole URL. A
        // null details turns into the text null, because String.plus converts it with toString.
        val prefix = if (isSuccess) context.getString(LearningCentreCodes.prefix) else ""
        return prefix + details
    }

    /**
     * Turns a JSON text into a LearningCentreResponse without any network call and without
     * throwing: an empty input makes Gson return null, malformed input throws inside the try, and
     * both cases yield a default-constructed response. Only LearningCentreDeserializer is
     * registered, so any other type it meets uses Gson's reflective defaults.
     */
    private fun parseResponse(response: String): LearningCentreResponse {
        // Create custom Gson with LearningCentreDeserializer
        val customGson = GsonBuilder()
            .registerTypeAdapter(LearningCentreResponse::class.java, LearningCentreDeserializer())
            .create()

        return try {
            // Try to parse as full response
            customGson.fromJson(response, LearningCentreResponse::class.java)
                ?: LearningCentreResponse()
        } catch (e: Exception) {
            // Unparsable response: return an empty one
            LearningCentreResponse()
        }
    }

    /**
     * Compares the entries with the stored duplicate food tracker of the same day. When one of them
     * matches a stored entry, logs the old and the new tracker and returns true with the stored
     * header content.
     */
    internal suspend fun trackDuplicateFoods(
        context: Context,
        gson: Gson,
        day: Int,
        fsFoodEntries: List<RecipeJournalEntry>,
        data: DTORequestBulkUpdateRecipeJournalDay,
        newRecipeJournalId: Long,
    ): Pair<Boolean, String> {
        // Reads the single stored tracker JSON through the utility helper;
        // updateDuplicateFoodTrackerValue writes it, so the two methods work as a pair around each
        // bulk day update.
        val databaseManager = WidgetComponentProvider().getUtilityHelper(context)
        val oldDuplicateTracker = databaseManager.getDuplicateFoodsMonitoringList(context)
        // Null or empty stored text means there is no earlier update to compare against, so the
        // method falls through to (false, "").
        if (!TextUtils.isEmpty(oldDuplicateTracker)) {
            val trackerMonitoring =
                gson.fromJson(oldDuplicateTracker, DuplicateFoodMonitoring::class.java)
            val duplicateFoodData = trackerMonitoring?.journalDay
            // Only a tracker for the same day integer is compared; a null tracker or journalDay
            // makes the ?. chain yield null, which never equals day, so it is ignored like a
            // tracker from another day.
            if (duplicateFoodData?.recordedDate == day) {
                val duplicatedFoods = duplicateFoodData.recipes
                // The counts must match exactly: three new entries against two stored recipes skip
                // the comparison entirely, even if all three would match one by one.
                if (duplicatedFoods != null && fsFoodEntries.size == duplicatedFoods.size) {
                    for (entry in fsFoodEntries) {
                        // An entry matches only when its entryId is 0L and some stored recipe
                        // agrees on recipe id, meal server id, serving description and a reference
                        // equal to the entry id as text. Entries with a nonzero entryId never
                        // match.
                        val match = duplicatedFoods.any { originalEntry ->
                            entry.entryId == 0L &&
                                    originalEntry.recipeId == entry.recipeID &&
                                    originalEntry.meal == entry.meal.serverID &&
                                    originalEntry.servingDescription == entry.servingDescription &&
                                    originalEntry.reference == entry.id.toString()
                        }
                        // One matching entry is enough: the first one found leads to the report
                        // and return below, and the remaining entries are not examined.
                        if (!match) continue

                        // The report map carries the stored tracker's user id, the old tracker
                        // JSON under oldday and the new one under newday; the two JSON values go
                        // in through putSplitValue rather than a plain put.
                        val hashMap = HashMap<String, String>()
                        hashMap["userid"] = trackerMonitoring.userId.toString()
                        GeneralUtilsHolder.generalUtils.putSplitValue(
                            hashMap,
                            "oldday",
                            oldDuplicateTracker
                        )

                        // With no saved credentials the user id falls back to 0L.
                        val credentials = Credentials.load(context)
                        val userId = credentials?.userId() ?: 0L
                        // The new tracker takes "-" as its fourth constructor argument and is only
                        // serialized for the report; it is not stored, so the stored tracker stays
                        // as it was.
                        val newMonitoringEntryModel =
                            DuplicateFoodMonitoring(
                                userId,
                                data,
                                fsFoodEntries,
                                "-",
                                newRecipeJournalId
                            )
                        val newDuplicateTracker = gson.toJson(newMonitoringEntryModel)
                        GeneralUtilsHolder.generalUtils.putSplitValue(
                            hashMap,
                            "newday",
                            newDuplicateTracker
                        )

                        // The duplicate is reported as a new IllegalStateException with extras;
                        // nothing is thrown to the caller, which learns of the duplicate only from
                        // the returned pair.
                        LoggerHolder.logger.reportWithExtras(
                            TAG,
                            HashMap<String, String?>(hashMap),
                            IllegalStateException("Duplicate Foods")
                        )

                        // Returns true together with the response text kept in the stored tracker.
                        return Pair(true, trackerMonitoring.response)
                    }
                }
            }
        }
        // No stored tracker, another day, a count mismatch or no matching entry all end here.
        return Pair(false, "")
    }

    /* Builds a duplicate food model from the day data and the entries
     * and stores it as JSON in the repository.
     */
    internal suspend fun updateDuplicateFoodTrackerValue(
        context: Context,
        data: DTORequestBulkUpdateRecipeJournalDay,
        fsFoodEntries: List<RecipeJournalEntry>,
        headerContent: String,
        gson: Gson,
        newRecipeJournalId: Long,
    ) {
        // The user id falls back to 0L without saved credentials, the same rule
        // trackDuplicateFoods uses.
        val credentials = Credentials.load(context)
        val userId = credentials?.userId() ?: 0L
        val newEntryedEntry =
            DuplicateFoodMonitoring(userId, data, fsFoodEntries, headerContent, newRecipeJournalId)

        // The caller's Gson serializes the model, so it has to write DuplicateFoodMonitoring in
        // the shape that trackDuplicateFoods later parses with its own Gson argument.
        val newMonitoringEntry = gson.toJson(newEntryedEntry)

        // Overwrites the one stored tracker; later calls to trackDuplicateFoods compare against
        // this day and these entries.
        WidgetComponentProvider().getUtilityHelper(context).setDuplicateFoodsMonitoringList(context, newMonitoringEntry)
    }

    /**
     * Hands the parameter list, an empty error holder and a Gson to the five-argument
     * fetchUserActivityAuthorisationUrl, run on Dispatchers.IO. The Gson's UrlStatusDeserializer
     * reads replies into ActivitySourceEnum. The result comes back unchanged, typed Any?.
     */
    suspend fun fetchUserActivityAuthorisationUrl(
        context: Context,
        sourceId: Int
    ): Any? {
        var pList = ArrayList<Array<String>>()
        val customGson = GsonBuilder()
            .registerTypeAdapter(ActivitySourceEnum::class.java, UrlStatusDeserializer())
            .create()
        // todaydt is the only parameter added here; it uses the same today date integer that
        // addDtParam falls back to.
        pList.add(
            arrayOf(
                "todaydt",
                GeneralUtilsHolder.generalUtils.getTodayDateInt().toString()
            )
        )
        // Ref.ObjectRef is a mutable box, so the callee can store an error message in it by
        // reference.
        val errorMessage = kotlin.jvm.internal.Ref.ObjectRef<String?>()
        // The request runs on the IO dispatcher, and errorMessage starts out null.
        return withContext(Dispatchers.IO) {
            fetchUserActivityAuthorisationUrl(
                context,
                sourceId,
                pList,
                errorMessage,
                customGson
            )
        }
    }

    /**
     * The pair_path key holds the path; every pair is stored URI-encoded under pair_<first>.
     */
    private fun buildPairMap(
        path: String,
        pair: List<Pair<String, String>>?
    ): HashMap<String, String?> {
        // Builds the extras map for error reports from execute and executeExternalUrl. Each value
        // is Uri-encoded, so the value a b is stored as a%20b under pair_<key>. Any exception is
        // swallowed and the map filled so far is returned, so building a report does not throw.
        val hashMap = HashMap<String, String?>()
        try {
            hashMap["pair_path"] = path
            pair?.forEach { entry ->
                hashMap["pair_${entry.first}"] = Uri.encode(entry.second.toString())
            }
        } catch (_: Exception) {
        }

        return hashMap
    }

    /**
     * Build.MODEL is read once when the object initialises and reused as the device header and the
     * device query parameter.
     */
    private val deviceName = Build.MODEL


    /**
     * Creates, but does not connect, the HttpURLConnection for each request; the callers write the
     * body afterwards, and reading the status sends the request. Only bAddHeaders switches on the
     * client, credential and locale headers, while the two token headers depend only on their own
     * arguments.
     */
    private suspend fun getHttpURLConnection(
        isPost: Boolean,
        params: List<Pair<String?, String?>>,
        url: String,
        credentials: Credentials? = null,
        bAddHeaders: Boolean = false,
        context: Context,
        measureDateId: Int,
        sSelroBexToken: String? = null,
        sSelroBexCaptcha: String? = null,
        addUserToken: Boolean = false,
        addGrowProjectionHeaders: Boolean = false,
        connectionTimeout: Int = 30000,
        readTimeout: Int = 30000
    ): HttpURLConnection {
        // The local url shadows the parameter. encodeParams returns an empty string for an empty
        // list, so a request with no parameters keeps the bare URL.
        val url = URL(url + encodeParams(params))
        val conn = url.openConnection() as HttpURLConnection
        // Both timeouts are in milliseconds; the default 30000 is 30 seconds, and extractFoodData
        // replaces them with remote-config seconds times 1000.
        conn.connectTimeout = connectionTimeout
        conn.readTimeout = readTimeout

        // Content-Type is set to JSON on every request, GET ones included.
        conn.setRequestProperty("Content-Type", "application/json")
        // isPost alone picks the verb; execute fills it from its cacheable argument and
        // executeExternalUrl from secure.
        if (isPost) {
            conn.requestMethod = "POST"
        } else {
            conn.requestMethod = "GET"
        }

        // Inside this block the credential headers need both bAddHeaders and saved credentials,
        // while the locale, version and unit headers need only bAddHeaders.
        if (bAddHeaders) {
            conn.setRequestProperty("Authorization", "ExampleCo")
            if (credentials != null) {
                conn.setRequestProperty("c_id", credentials.idParamValue().toString())
                conn.setRequestProperty("c_s", credentials.sParamValue().toString())
                conn.setRequestProperty("c_d", credentials.dParamValue().toString())
                conn.setRequestProperty("fs_device", "android")
                // fs_dt follows the same rule as the dt query parameter: a positive measureDateId
                // is sent, and 0 or a negative value is replaced by today's date integer.
                conn.setRequestProperty(
                    "fs_dt",
                    (if ((measureDateId > 0)) measureDateId else GeneralUtilsHolder.generalUtils.getTodayDateInt()).toString()
                )
                conn.setRequestProperty("app_version", "11.10.2.1")
                conn.setRequestProperty("device", deviceName)
                conn.setRequestProperty(
                    "market",
                    WidgetComponentProvider().getUtilityHelper(context).getMarketCode(context)
                )
            }
            // With addUserToken and no credentials, the instance id stands in as c_d; c_desc
            // carries the instance id whenever addUserToken is set.
            if (addUserToken) {
                if (credentials == null) {
                    conn.setRequestProperty("c_d", GeneralUtilsHolder.generalUtils.getInstanceId(context))
                }
                conn.setRequestProperty("c_desc", GeneralUtilsHolder.generalUtils.getInstanceId(context))
            }

            // These locale headers go out whenever bAddHeaders is true, even for a request with no
            // saved credentials.
            conn.setRequestProperty("fs_app_version", "11.10.2.1")
            conn.setRequestProperty(
                "fs_market_locale",
                WidgetComponentProvider().getUtilityHelper(context).getMarketCode(context)
            )
            conn.setRequestProperty(
                "fs_language_locale",
                WidgetComponentProvider().getUtilityHelper(context).getLanguageCode(context)
            )
            // fs_device_type is added only for addGrowProjectionHeaders, which execute fills from
            // isCredentialsApi.
            if(addGrowProjectionHeaders) {
                conn.setRequestProperty("fs_device_type", "android")
            }

            // The unit header is set only when the energy unit is kilojoules; otherwise no unit
            // header is sent.
            if (WidgetComponentProvider().getUtilityHelper(context).isKilojoules(context)) {
                conn.setRequestProperty("unit", "kj")
            }
        }

        // fs-token and fs-captcha are set whenever a value is given, independent of bAddHeaders;
        // execute passes appCheckToken and recaptchaToken here.
        sSelroBexToken?.let {
            conn.setRequestProperty("fs-token", it)
        }

        sSelroBexCaptcha?.let {
            conn.setRequestProperty("fs-captcha", it)
        }
        // doOutput follows isPost, so getOutputStream throws a ProtocolException for a GET.
        // writeBody skips the stream for a null or empty body, which is why GET callers pass null
        // or an empty string.
        conn.doInput = true
        conn.doOutput = isPost
        return conn
    }

    /**
     * Rebuilds the request URL for debug log lines only; the URL actually sent comes from
     * encodeParams. Keys go in raw and values through Uri.encode, so [(a, x y), (b, empty)] gives
     * url?a=x%20y&b= here while encodeParams sends a=x+y. A null or empty list returns url
     * unchanged.
     */
    private fun buildUrl(url: String, params: List<Pair<String?, String?>>?): String {
        return if (null == params || params.size == 0) {
            url
        } else {
            val urlWithParams = StringBuffer(url).apply {
                append("?")
                val paramsSize = params.size

                for (i in 0 until paramsSize) {
                    var paramKey = params[i].first as String
                    if (TextUtils.isEmpty(paramKey)) {
                        paramKey = ""
                    }
                    append(paramKey)
                    append("=")

                    var paramValue = params[i].second as String
                    if (TextUtils.isEmpty(paramValue)) {
                        paramValue = ""
                    }
                    append(Uri.encode(paramValue))
                    // The separator is added after every pair except the last, so no trailing &
                    // appears.
                    if (i < paramsSize - 1) {
                        append("&")
                    }
                }
            }
            urlWithParams.toString()
        }
    }

    /**
     * Builds the query string that getHttpURLConnection appends to the URL: ? before the first
     * pair and & before each later one. Keys and non-empty values go through URLEncoder with
     * UTF-8, and a null key or value becomes empty, so [(a, x y), (b, null)] gives ?a=x+y&b=. An
     * empty list gives an empty string.
     */
    private fun encodeParams(params: List<Pair<String?, String?>>): String {
        var start = true
        var stringParams = StringBuilder()
        // Append parameters to URL.
        for ((first, second) in params) {

            var paramValue = second ?: ""
            if (start) {
                stringParams.append("?")
                start = false
            } else {
                stringParams.append("&")
            }

            var paramKey = URLEncoder.encode(first ?: "", "UTF-8")
            stringParams.append(paramKey).append("=")

            // An empty value is appended as is, leaving key= with nothing after it.
            if (!TextUtils.isEmpty(paramValue)) {
                paramValue = URLEncoder.encode(paramValue, "UTF-8")
            }
            stringParams.append(paramValue)
        }

        return stringParams.toString()
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it in every case; a null stream gives an
     * empty string.
     */
    internal fun readStream(`is`: InputStream?): String {
        var result = ""
        try {
            if (`is` == null) return ""
            val chunkSize = 64
            val bo = StringBuffer(chunkSize)
            val br = InputStreamReader(`is`, "UTF-8")
            // The loop reads up to 64 chars at a time until read returns -1, so a 150-char body is
            // read as 64, 64 and 22 chars.
            val charArray = CharArray(chunkSize)
            br.read(charArray, 0, chunkSize).let { initReadSize ->
                var realReadSize = initReadSize
                while (realReadSize > 0) {
                    bo.append(charArray, 0, realReadSize)
                    realReadSize = br.read(charArray, 0, chunkSize)
                }
            }

            // result is assigned only after the loop finishes, so an IOException during reading
            // leaves it empty and any partial text is dropped.
            result = bo.toString()
            br.close()
        } catch (e: IOException) {
            // errors are ignored; the result keeps what was set before the failure
        } finally {
            // Closing the original stream in finally also covers the error path, where the reader
            // itself was never closed.
            try {
                `is`?.close()
            } catch (e: IOException) {
            }
        }
        return result

    }

    /**
     * The same version text is also sent as the app_version and fs_app_version headers when
     * getHttpURLConnection adds headers.
     */
    private fun addAppVersion(params: MutableList<Pair<String, String>>) {
        params.add(Pair("app_version", "11.10.2.1"))
    }

    /**
     * Appends rows in this order: lang, mkt and device always; then the four build entries when
     * addCommonParams is set; then debug=true last when debug is enabled. Two caller rows with
     * both options on give 2 + 3 + 4 + 1 = 10 rows. The declared type is nullable, but every
     * branch returns an array.
     */
    private suspend fun addAdditionalParams(
        context: Context,
        params: Array<Array<String>>?,
        addCommonParams: Boolean,
    ): Array<Array<String>>? {
        var queryStringParams: Array<Array<String>>? = addLangParams(context, params)
        if (addCommonParams) {
            queryStringParams = addBuildInfo(context, queryStringParams)
        }

        if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) {
            return addDebugParam(queryStringParams)
        }
        return queryStringParams
    }

    /**
     * Writes the JSON body as UTF-8 and closes the stream; a null or empty body leaves the output
     * stream unopened, which lets GET requests pass through here. The body has to be written
     * before responseCode is read, because reading the status sends the request.
     */
    private fun writeBody(urlString: String?, conn: HttpURLConnection) {
        if (!urlString.isNullOrEmpty()) {
            val os = conn.outputStream
            val writer =
                BufferedWriter(OutputStreamWriter(os, "UTF-8"))
            writer.write(urlString)
            writer.flush()
            writer.close()
            os.close()
        }
    }

    /**
     * Returns a new array one row longer with debug=true in the last row; a null input yields just
     * that row. System.arraycopy copies the row references, so the inner arrays are shared with
     * the input.
     */
    private fun addDebugParam(params: Array<Array<String>>?): Array<Array<String>> {
        var paramsNoNulls: Array<Array<String>> = if (params == null) emptyArray() else params

        val newParams = Array(paramsNoNulls.size + 1) { Array(2) { "" } }
        System.arraycopy(paramsNoNulls, 0, newParams, 0, paramsNoNulls.size)
        val temp: Array<Array<String>> = arrayOf(arrayOf("debug", "true"))
        System.arraycopy(temp, 0, newParams, paramsNoNulls.size, 1)
        return newParams
    }

    /**
     * Adds the credential query parameters, or the stored user id when there are no credentials.
     * execute passes the endpoint code as measureDateId, so the skip check compares the endpoint's
     * string resource id, not a date.
     */
    private suspend fun injectCredentialsInfo(
        context: Context,
        measureDateId: Int,
        params: MutableList<Pair<String, String>>,
        credentials: Credentials?,
        isForceIdNull: Boolean
    ) {
        // requests with this code carry no credentials
        if (LearningCentreCodes.SKIP_CREDENTIALS == measureDateId) {
            return
        }

        // c_fl is added whenever credentials exist. isForceIdNull is execute's withCredentials
        // flag, and in that case c_id, c_s and c_d stay out of the query because
        // getHttpURLConnection sends them as headers instead.
        val credentials = credentials
        if (null != credentials) {
            params.add(Pair("c_fl", credentials.flParamValue()))
            if (!isForceIdNull) {
                params.add(Pair("c_id", credentials.idParamValue().toString()))
                params.add(Pair("c_s", credentials.sParamValue().toString()))
                params.add(Pair("c_d", credentials.dParamValue().toString()))
            }
        } else {
            // Without credentials the stored user id is sent as userid, and only when it is
            // non-empty; with no stored id nothing is added.
            val userId = WidgetComponentProvider().getUtilityHelper(context).getUserId(context)
            if (!TextUtils.isEmpty(userId)) {
                params.add(Pair("userid", userId.toString()))
            }
        }
    }

    /**
     * Appends build_sdk, build_api, build_model and build_resolution at indexes n to n+3 of a
     * copy; a null input gives exactly these four rows, and the three lang rows already present
     * give seven.
     */
    private fun addBuildInfo(context: Context, params: Array<Array<String>>?): Array<Array<String>> {
        val paramsNoNulls = if (params == null) emptyArray() else params
        // room for the four build entries
        val newParams = Array(paramsNoNulls.size + 4) { Array(2) { "" } }
        System.arraycopy(paramsNoNulls, 0, newParams, 0, paramsNoNulls.size)

        var temp: Array<Array<String>> = arrayOf(arrayOf("build_sdk", "" + Build.VERSION.SDK_INT))
        System.arraycopy(temp, 0, newParams, paramsNoNulls.size, 1)

        temp = arrayOf(arrayOf("build_api", Build.VERSION.RELEASE))
        System.arraycopy(temp, 0, newParams, paramsNoNulls.size + 1, 1)

        temp = arrayOf(arrayOf("build_model", Build.MODEL))
        System.arraycopy(temp, 0, newParams, paramsNoNulls.size + 2, 1)

        temp = arrayOf(arrayOf("build_resolution", UIUtilsHolder.uiUtils.getScreenResolution(context)))
        System.arraycopy(temp, 0, newParams, paramsNoNulls.size + 3, 1)

        return newParams
    }

    /**
     * A positive measureDateId is sent as dt, and 0 or negative falls back to today's date
     * integer. execute passes its dtParam here; most callers leave it at 0, and some pass today's
     * date explicitly, which sends the same value.
     */
    private fun addDtParam(measureDateId: Int, params: MutableList<Pair<String, String>>) {
        params.add(
            Pair(
                "dt",
                (if ((measureDateId > 0)) measureDateId else GeneralUtilsHolder.generalUtils.getTodayDateInt()).toString()
            )
        )
    }

    /**
     * Returns a copy of [params] with the language, market and device parameters appended.
     * @param context Context
     * @param params existing parameters, or null for none
     */
    private suspend fun addLangParams(context: Context, params: Array<Array<String>>?): Array<Array<String>> {
        // Copies the rows into an array three longer and fills the last three with the language
        // code, the market code and the cached device model, all read at call time. Null params
        // gives three rows.
        val arrayXX =  params ?: emptyArray<Array<String>>()
        val newParams: Array<Array<String>> = Array(arrayXX.size + 3) { arrayOf("", "")}
        System.arraycopy(arrayXX, 0, newParams, 0, arrayXX.size)
        val userDataStoreStrategy = WidgetComponentProvider().getUtilityHelper(context)
        newParams[arrayXX.size] = arrayOf("lang", userDataStoreStrategy.getLanguageCode(context))
        newParams[arrayXX.size + 1] = arrayOf("mkt", userDataStoreStrategy.getMarketCode(context))
        newParams[arrayXX.size + 2] = arrayOf("device", deviceName)
        return newParams
    }

    /**
     * Turns each row into a pair of its first two elements and appends them after the credential,
     * dt and app_version pairs. The final query order is credentials, dt, app_version, caller
     * rows, lang, mkt, device, build info, then debug.
     */
    private suspend fun injectOtherInfo(context: Context, params: Array<Array<String>>?, specialParam: Boolean, result: MutableList<Pair<String, String>>) {
        addAdditionalParams(context, params, specialParam)?.let { newParams ->
            newParams.forEach {  param ->
                result.add(Pair(param[0], param[1]))
            }
        }
    }

    /**
     * 2xx only: 204 counts as success, while 304 and 400 do not.
     */
    internal fun isSuccessCode(code: Int): Boolean {
        return code in 200..299
    }

    /**
     * Loads and parses food groups from the remote server and saves them as JSON.
     * @param context Context
     * @param gson Gson
     * @return FoodGroupsCollection
     */
    private suspend fun loadFoodGroupsFromServer(context: Context, gson: Gson): FoodGroupsCollection {
        // Starts from an empty collection, so a failing request still returns a usable object.
        var result = FoodGroupsCollection()
        try {
            // With these arguments execute runs a GET, because cacheable is false, with additional
            // parameters and no body; the with block only casts the result.
            val responseStream = with(execute(context, LearningCentreCodes.FOOD_GROUPS, arrayOf<Array<String>>(), "",
                "food_groups_json", true, 0, true, false))
            {
                this as ActivitySourceEnum
            }
            // The DTO goes through the mapper into the domain model. fetchFoodGroups supplies a
            // Gson that holds both the DTO deserializer and serializer.
            result = FoodGroupsCollectionMapper().mapToModel(gson.fromJson(responseStream.responseString, FoodGroupsCollectionDTO::class.java))
            // fetchFoodGroups compares this stamp with the food-group cache timeout to decide
            // whether a saved copy is still fresh.
            result.timeStamp = System.currentTimeMillis()
            // The model is mapped back to a DTO and serialized with the same Gson after the
            // timestamp is set; a failure at this step still returns the parsed, stamped
            // collection.
            FileIOSupportHolder.fileIOSupport.deleteThumbnail(context, gson.toJson(FoodGroupsCollectionMapper().mapToDto(result)))
        } catch (e: Exception) {
            // On failure the collection loaded so far is returned.
        }
        return result
    }

    /**
     * Builds "mkt=<market>,lang=<language>," followed by [flowId] when it is not empty.
     */
    private suspend fun constructExtraLoggingString(context: Context, flowId: String) : String {
        // Used only in execute's non-success debug line, with the caller's logTag as flowId. The
        // logTag action=delete gives mkt=<market>,lang=<language>,action=delete, and an empty one
        // leaves the trailing comma.
        val userDataStoreStrategy = WidgetComponentProvider().getUtilityHelper(context)
        return StringBuilder().apply {
            append("mkt=")
            append(userDataStoreStrategy.getMarketCode(context))
            append(",")
            append("lang=")
            append(userDataStoreStrategy.getLanguageCode(context))
            append(",")
            if (!TextUtils.isEmpty(flowId)) {
                append(flowId)
            }
        }.toString()
    }

    /**
     * Builds a Gson holding the request serializer and passes it, with an empty parameter list, to
     * the four-argument remapBarcode overload on Dispatchers.IO; the return type is whatever that
     * overload returns.
     */
    suspend fun remapBarcode(
        context: Context,
        requestDTO: RemapBarcodeRequestDTO
    ) = withContext(Dispatchers.IO) {
        val params: ArrayList<Array<String>> = ArrayList()
        val gsonBuilder = GsonBuilder()
        val gson = gsonBuilder.registerTypeAdapter(
            RemapBarcodeRequestDTO::class.java,
            RemapBarcodeRequestDTO.RemapBarcodeRequestDTOSerializer()
        )
            .create()
        remapBarcode(context, params, gson, requestDTO)
    }

    /**
     * Sends the plan's remote id as a POST with action=delete and fl=2. A 403 propagates as
     * HttpForbiddenException, and any other failure is printed and turned into false.
     * deleteMealPlanSuspend sends the same action with fl=1 and returns differently.
     */
    suspend fun deleteMealPlan(context: Context, mealPlan: MealPlan): Boolean {
        val requestDeleteMealPlanDTO = RequestDeleteMealPlanDTO(mealPlan.getRemoteId())
        val gson = GsonBuilder()
            .registerTypeAdapter(RequestDeleteMealPlanDTO::class.java, RequestDeleteMealPlanDTO.RequestDeleteMealPlanDTOSerializer())
            .create()

        val params: MutableList<Array<String>> = ArrayList()
        params.add(arrayOf("action", "delete"))
        params.add(arrayOf("fl", "2"))

        try {
            // executeWithDefaults with cacheable true makes this a POST carrying the JSON body;
            // the with block only casts the response.
            val jsonData = with(executeWithDefaults(context, LearningCentreCodes.MEAL_PLAN_DELETE, params.toTypedArray(),
                    gson.toJson(requestDeleteMealPlanDTO), "action=delete", true)) {
                this as ActivitySourceEnum
            }
            return jsonData.isSuccessful
        } catch (httpForbidden: HttpForbiddenException) {
            throw httpForbidden
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return false
    }

    /**
     * Runs one request against the app's server. It resolves the endpoint, builds the query list,
     * opens the connection, writes the body and reads the status and body. A clean 2xx reply
     * returns ActivitySourceEnum, and every other outcome throws. Every exception leaves through
     * the catch below, which reports most of them before rethrowing.
     */
    suspend fun execute(
        context: Context,
        code: Int,
        params: Array<Array<String>>?,
        requestJson: String?,
        logTag: String,
        finishWhenForbidden: Boolean,
        dtParam: Int = 0,
        withAdditionalParams: Boolean = false,
        cacheable: Boolean = false,
        withCredentials: Boolean = false,
        appCheckToken: String? = null,
        recaptchaToken: String? = null,
        areCredentialsNotEstablishedYet: Boolean = false,
        isCredentialsApi: Boolean = false,
        connectTimeout: Int = 30000,
        readTimeout: Int = 30000
    ) : ActivitySourceEnum {
        // s holds the response body text, read from either the input stream or the error stream.
        var conn : HttpURLConnection? = null
        var s: String
        var forbidden = false
        var finishActivity = false
        // The resolved endpoint string also labels error reports through buildPairMap.
        val message = context.getString(code)
        val list = mutableListOf<Pair<String, String>>()
        try {
            val urlPrefix = withOptionalPrefix(context, true, message)
            val credentials = Credentials.load(context)
            // The order of the steps below fixes the query order: credentials, dt, app_version,
            // then the caller's rows with the language, device, build and debug additions.
            injectCredentialsInfo(context, code, list, credentials, withCredentials)
            addDtParam(dtParam, list)
            addAppVersion(list)
            injectOtherInfo(context, params, withAdditionalParams, list)
            // Arguments map by position: cacheable becomes isPost, so true sends a POST;
            // withCredentials becomes bAddHeaders; dtParam becomes measureDateId;
            // areCredentialsNotEstablishedYet becomes addUserToken; isCredentialsApi becomes
            // addGrowProjectionHeaders. Callers passing false, 0, true, true, true therefore send
            // a POST with additional parameters and the credential values as headers instead of
            // query parameters.
            conn = getHttpURLConnection(cacheable, list, urlPrefix, credentials, withCredentials, context, dtParam, appCheckToken, recaptchaToken, areCredentialsNotEstablishedYet, isCredentialsApi, connectTimeout, readTimeout)
            // The body is written before responseCode is read, because reading the status is what
            // sends the request.
            writeBody(requestJson, conn)
            val status = conn.responseCode
            forbidden = HttpURLConnection.HTTP_FORBIDDEN == status
            val response = status
            val isOk = isSuccessCode(status)
            // 400 and 500 are grouped as FSNetworkException cases and 504 as a gateway timeout;
            // other non-2xx statuses fall through to a plain Exception.
            finishActivity = status == HttpURLConnection.HTTP_BAD_REQUEST || status == HttpURLConnection.HTTP_INTERNAL_ERROR
            val isError = status == HttpURLConnection.HTTP_GATEWAY_TIMEOUT
            // A 2xx body comes from inputStream and anything else from errorStream, which can be
            // null; readStream turns null into an empty string.
            s = readStream(if (isOk) conn.inputStream else conn.errorStream)
            // The unauthorized check runs for every status before the success branch; credentials
            // are withheld from it only for the anonymousRequest code.
            UnauthorizedErrorHandler.checkUnauthorizedResponse(context, response, if (ApiRequestCodes.anonymousRequest != code) credentials else null, code, s)
            if (isOk) {
                // IS CALL ERROR?
                val hasApiError = s.contains("\"error\":", ignoreCase = true)
                        && s.contains("\"typeId\":", ignoreCase = true)
                        && s.contains("\"message\":", ignoreCase = true)
                // A 2xx body counts as an API error only when it contains all three keys "error":,
                // "typeId": and "message":, compared case-insensitively. A 200 with
                // {"error":{"typeId":3,"message":"x"}} throws FSNetworkException, while a body
                // with only "error": is returned normally.
                if (hasApiError) {
                    throw FSNetworkException(s)
                } else {
                    // The request URL, body and response are logged only while the logger is
                    // enabled.
                    if (LoggerHolder.logger.isEnabled()) {
                        LoggerHolder.logger.debug(TAG, "FSHttp, " + buildUrl(urlPrefix, list))
                        LoggerHolder.logger.debug(TAG, "FSHttp, $requestJson")
                        LoggerHolder.logger.debug(TAG, "FSHttp, $response, $s")
                    }
                    // The returned object carries the status, the body text and the full parameter
                    // list that was sent.
                    return ActivitySourceEnum(response, s, list)
                }
            } else {
                LoggerHolder.logger.debug(TAG, "FSHttp, $status, " + constructExtraLoggingString(context, logTag))
                // Checked in order: 403 becomes HttpForbiddenException, 400 or 500 becomes
                // FSNetworkException, and 504 becomes HttpGatewayTimeOutException. Anything else,
                // such as 404, becomes a plain Exception with the error body as its message.
                when {
                    forbidden -> throw HttpForbiddenException(s)
                    finishActivity -> throw FSNetworkException(s)
                    isError -> throw HttpGatewayTimeOutException()
                    else -> throw Exception(s)
                }
            }
        } catch (e : Exception) {
            // FSNetworkException and HttpUnauthorizedException are rethrown without an error log.
            // All other exceptions are logged with the request message and whatever params, other
            // than the credential values, were added before the failure. The list may be partly
            // filled if an early step threw.
            if (e !is FSNetworkException && e !is HttpUnauthorizedException) {
                val map = buildPairMap(message, list.filter { it.first != "c_id" && it.first != "c_s" && it.first != "c_d" })
                LoggerHolder.logger.reportWithExtras(TAG, map, e)
            }
            // The original exception is always rethrown, so callers see the typed exceptions above
            // and decide for themselves which to catch.
            throw e
        }
    }

    /**
     * Fixes finishWhenForbidden true, dtParam 0, no additional parameters and no credential
     * headers; only cacheable varies, choosing POST when true and GET when false.
     */
    suspend fun executeWithDefaults(
        context: Context,
        code: Int,
        params: Array<Array<String>>?,
        requestJson: String?,
        logTag: String,
        cacheable: Boolean
    ) : ActivitySourceEnum =
        execute(context, code, params, requestJson, logTag, true, 0, false, cacheable)

    /**
     * The same delete as deleteMealPlan, but with fl=1, run on Dispatchers.IO and returning the
     * response object on success. Every exception, 403 included, is printed and turned into false,
     * so the inferred result type is Any. The serializer written for RequestDeleteMealPlanDTO is
     * registered here for DeleteMealPlanDTO.
     */
    suspend fun deleteMealPlanSuspend(
        context: Context, 
        networkData: MealPlan
    ) = withContext(Dispatchers.IO) {
        try {
            val requestMethod = GsonBuilder()
                .registerTypeAdapter(
                    DeleteMealPlanDTO::class.java, RequestDeleteMealPlanDTO.RequestDeleteMealPlanDTOSerializer()
                )
            val deleteDTO = DeleteMealPlanDTO(networkData.getRemoteId())
            val json = requestMethod.create().toJson(deleteDTO)
            executeWithDefaults(context,
                ApiRequestCodes.mealPlanRequest,
                arrayOf(
                    arrayOf("action", "delete"),
                    arrayOf("fl", "1")
                ),
                json,
                "action=delete",
                true)
        } catch (e : Exception) {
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
                ApiRequestCodes.mealPlanRequest,
                arrayOf(
                    arrayOf("action", "edit"),
                    arrayOf("fl", "2")
                ),
                json,
                "action=edit",
                true).isSuccessful
        } catch (e : HttpForbiddenException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Serializes the DTO with a plain Gson using field reflection and POSTs it on Dispatchers.IO;
     * the response object is returned and failures propagate.
     */
    suspend fun saveOnboardingSegmentation(context: Context, dto: OnboardingSegmentationDTO) = withContext(Dispatchers.IO) {
        executeWithDefaults(
            context,
            ApiRequestCodes.onboardingSegmentationRequest,
            emptyArray(),
            GsonBuilder().create().toJson(dto),
            "",
            true)
    }

    /**
     * POSTs the serialized DTO on Dispatchers.IO and returns isSuccessful. execute throws for any
     * non-2xx status and for a 2xx body carrying the error keys, so those cases reach the caller
     * as exceptions, not as false.
     */
    suspend fun saveStreakType(context: Context, dto: SaveStreakTypeRequestDTO): Boolean {
        val list = ArrayList<Array<String>>()
        val gson = GsonBuilder()
            .registerTypeAdapter(SaveStreakTypeRequestDTO::class.java, SaveStreakTypeRequestDTO.Serializer())
            .create()
        return withContext(Dispatchers.IO) {
            executeWithDefaults(
                context,
                ApiRequestCodes.streakTypeRequest,
                list.toTypedArray(),
                gson.toJson(dto),
                "",
                true).isSuccessful
        }
    }

    /**
     * POSTs the scan report and returns the response object typed Any; failures propagate from
     * execute.
     */
    suspend fun reportBarcodeScan(context: Context, scanData: ReportScanRequestDTO): Any {
        val list = ArrayList<Array<String>>()
        val gson = GsonBuilder()
            .registerTypeAdapter(ReportScanRequestDTO::class.java, ReportScanRequestDTO.ReportScanRequestDTOSerializer())
            .create()
        return withContext(Dispatchers.IO) {
            executeWithDefaults(
                context,
                ApiRequestCodes.reportScanRequest,
                list.toTypedArray(),
                gson.toJson(scanData),
                "",
                true)
        }
    }

    /**
     * Same pattern as reportBarcodeScan with the weight serializer: a POST on Dispatchers.IO that
     * returns the raw response and lets execute's exceptions pass through.
     */
    suspend fun saveWeightMeasure(context: Context, dto: SaveWeightMeasure): Any {
        val list = ArrayList<Array<String>>()
        val gson = GsonBuilder()
            .registerTypeAdapter(SaveWeightMeasure::class.java, SaveWeightMeasureSerializer())
            .create()
        return withContext(Dispatchers.IO) {
            executeWithDefaults(
                context,
                ApiRequestCodes.weightMeasureRequest,
                list.toTypedArray(),
                gson.toJson(dto),
                "",
                true)
        }
    }

    /**
     * Calls a URL taken whole from the string resource, with none of execute's additions. It adds
     * no prefix, no credential, dt, version, language or device parameters, and no client headers,
     * since bAddHeaders is false. secure picks POST. Only 403 throws; any other status, 500
     * included, comes back in the result for the caller to check. Every exception is reported with
     * the caller's parameters and rethrown.
     */
    @Throws(HttpForbiddenException::class, IOException::class)
    suspend fun executeExternalUrl(
        context: Context,
        url: Int,
        urlParameters: Array<Array<String>>?,
        body: String?,
        logBody: String,
        secure: Boolean
    ): ActivitySourceEnum {
        val name: String = context.getString(url)
        var params: ArrayList<Pair<String, String>> =
            ArrayList<Pair<String, String>>()
        try {
            if (urlParameters != null) {
                // Each row contributes its first two elements as key and value, in row order.
                var index = 0
                while (index < urlParameters.size) {
                    val p = urlParameters[index]
                    params.add(Pair<String, String>(p[0], p[1]))
                    ++index
                }
            }
            val fullUrl: String =
                withOptionalPrefix(context, false, name)
            val credentials: Credentials? = Credentials.load(context)
            var conn: HttpURLConnection = getHttpURLConnection(
                secure,
                params,
                fullUrl,
                credentials,
                false,
                context,
                GeneralUtilsHolder.generalUtils.getTodayDateInt()
            )

            writeBody(body, conn)
            var serverResponseCode: Int = conn.responseCode
            var requestSuccessful: Boolean = isSuccessCode(serverResponseCode)
            var isForbidden: Boolean = 403 == serverResponseCode
            var instream: InputStream =
                (if (requestSuccessful) conn.inputStream else conn.errorStream)
            val serverResponse: String = readStream(instream)
            // The isForbidden test alone decides this, since 403 is never a success code.
            if (!requestSuccessful && isForbidden) {
                throw HttpForbiddenException(serverResponse)
            }
            var serverResponseMessage: String = "FSHttp, "
            if (LoggerHolder.logger.isEnabled()) {
                LoggerHolder.logger.debug(TAG, serverResponseMessage + buildUrl(fullUrl, params))
                LoggerHolder.logger.debug(TAG, serverResponseMessage + body)
                LoggerHolder.logger.debug(
                    TAG,
                    serverResponseMessage + serverResponseCode.toString() + ", " + serverResponse
                )
            }
            return ActivitySourceEnum(serverResponseCode, serverResponse, params)
        } catch (e: Exception) {
            val data = buildPairMap(name, params)
            LoggerHolder.logger.reportWithExtras(TAG, data, e)
            throw e
        }
    }

    /**
     * Registers the request serializer and FoodBarcodeResultDeserializer, mapped to
     * ScanBarcodeResponseDTO. Then it runs the scanBarcode function of core_entity.domain on
     * Dispatchers.IO with an empty parameter list. The fully qualified name makes the call reach
     * that function rather than this member of the same name.
     */
    suspend fun scanBarcode(
        context: Context,
        request: ScanBarcodeRequestDTO,
    ): ScanBarcodeResponseDTO? {
        var requestParams: ArrayList<Array<String>> = arrayListOf()
        var gson =
            GsonBuilder().registerTypeAdapter(ScanBarcodeRequestDTO::class.java, ScanBarcodeRequestDTO.ScanBarcodeRequestDTOSerializer())
                .registerTypeAdapter(ScanBarcodeResponseDTO::class.java, FoodBarcodeResult.FoodBarcodeResultDeserializer())
                .create()
        return withContext(Dispatchers.IO) {
            com.selrobex.android.cores.core_entity.domain.scanBarcode(context, requestParams, gson, request)
        }
    }

    /**
     * Forwards to execute with finishWhenForbidden false, dtParam 0 and no additional parameters.
     * logBody becomes the logTag and secure becomes cacheable, so true sends a POST. Unlike
     * executeExternalUrl, this keeps the prefix, the credential parameters and execute's status
     * checks.
     */
    suspend fun executeUrl(
        context: Context,
        url: Int,
        urlParameters: Array<Array<String>>?,
        body: String?,
        logBody: String,
        secure: Boolean
    ): ActivitySourceEnum {
        return execute(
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

    /**
     * Runs the three-argument searchCookBook overload, which takes secure before search, on
     * Dispatchers.IO.
     */
    suspend fun searchCookBook(
        context: Context,
        search: DTOCookBookRecipeSearch,
        secure: Boolean
    ): Any? {
        return withContext(Dispatchers.IO) {
            searchCookBook(context, secure, search)
        }
    }

    /**
     * The fully qualified name selects the package-level setUserConsent; an unqualified call with
     * these arguments would resolve to this member and call itself.
     */
    suspend fun setUserConsent(context: Context, newUserConsent: UserConsent): Pair<Boolean, UserConsentResponse> {
        return withContext(Dispatchers.IO) {
            com.selrobex.android.cores.core_network.util.setUserConsent(context, newUserConsent)
        }
    }

    /**
     * POSTs the extraction parameters with additional parameters but no credential headers, using
     * timeouts read from remote config. The reply is parsed with BaseActivity2 registered for
     * FoodDataExtractionResponse.
     */
    suspend fun extractFoodData(
        context: Context,
        dataExtraction: ExtractFoodDataParameters
    ): FoodDataExtractionResponse? {
        try {
            val urlParameters: ArrayList<Array<String>> = arrayListOf()
            var gson: Gson =
                GsonBuilder().registerTypeAdapter(ExtractFoodDataParameters::class.java, ExtractFoodDataSerializer()).create()
            var code: Int = ApiRequestCodes.foodDataCode
            var urlParams = urlParameters.toTypedArray()
            var json: String = gson.toJson(dataExtraction)
            // The remote-config value is in seconds; 20 gives 20000 ms, used for both the connect
            // and the read timeout.
            var cTimeout: Int = WidgetComponentProvider().getUtilityHelper(context).getSmartFoodScanTimeOutSecondsFromRemoteConfig() * 1000
            var rTimeout: Int = WidgetComponentProvider().getUtilityHelper(context).getSmartFoodScanTimeOutSecondsFromRemoteConfig() * 1000
            var response: ActivitySourceEnum = execute(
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
            // An empty reply makes fromJson return null, which is returned as is.
            var activityResponse: FoodDataExtractionResponse? = GsonBuilder()
                .registerTypeAdapter(FoodDataExtractionResponse::class.java, BaseActivity2())
                .create()
                .fromJson<FoodDataExtractionResponse?>(response.responseString, FoodDataExtractionResponse::class.java)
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
            com.selrobex.android.cores.core_network.util.submitContactUsInquiry(context, networkRequest)
        }
    }

    suspend fun fetchAppForegroundingMinimumServerRefreshMinutes(
        customerInfo: String
    ): Int? {
        return withContext(Dispatchers.IO) {
            com.selrobex.android.cores.core_network.util.fetchAppForegroundingMinimumServerRefreshMinutes(customerInfo)
        }
    }

    /**
     * POSTs the survey with credential headers and returns isSuccessful; any failure, a non-2xx
     * status included, gives false. serializeNulls keeps null answers in the JSON as explicit
     * nulls.
     */
    suspend fun submitCustomerResearchSurvey(
        context: Context,
        surveyDto: CustomerResearchDTO
    ): Boolean {
        var gson: Gson =
            GsonBuilder().serializeNulls().registerTypeAdapter(
                CustomerResearchDTO::class.java,
                CustomerResearchDTO.CustomerResearDTOSerializer()
            ).create()
        try {
            var requestUrl: Int = ApiRequestCodes.customerResearchCode
            var body: String = gson.toJson(surveyDto)
            // This value is today's date integer, passed as dtParam, so dt and fs_dt carry today
            // just as they would for 0.
            var cTimeout: Int = GeneralUtilsHolder.generalUtils.getTodayDateInt()
            var response: ActivitySourceEnum = execute(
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
            return response.isSuccessful
        } catch (e: Exception) {
            // any failure counts as not submitted
        }
        return false
    }

    /**
     * Only parses the string it is given and makes no request. parseResponse neither returns null
     * nor throws, so the nullable result is always filled.
     */
    suspend fun fetchSelroBexLearningCentreEnabledLanguages(
        customerInfo: String
    ): LearningCentreResponse? {
        // some contexts are served directly without switching dispatchers
        if (coroutineContext.isMainDispatcher) {
            return parseResponse(customerInfo)
        }
        return withContext(Dispatchers.IO) {
            parseResponse(customerInfo)
        }
    }

    /**
     * Posts a food classification for the current session's user. The session is refreshed first,
     * and without a session or id the method returns before any request.
     */
    suspend fun submitFoodClassified(
        context: Context,
        foodId: Long,
        searchExpressionId: Long
    ) {
        val myId: Long? = SessionProvider.current()?.refreshSession(context)?.idParamValue()
        val repository = WidgetComponentProvider().getUtilityHelper(context)
        myId ?: return

        // The market code and the language code fill the fourth and fifth DTO arguments under
        // these local names.
        val userName: String = repository.getMarketCode(context)
        val authToken: String = repository.getLanguageCode(context)
        val dto = SubmitFoodClassificationDTO(
            myId,
            foodId,
            searchExpressionId,
            userName,
            authToken
        )
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(SubmitFoodClassificationDTO::class.java, SubmitFoodClassificationDTO.SubmitFoodClassificationDTOSerializer())
            .create()
        try {
            val submitFoodClassificationApiName: Int = LearningCentreCodes.submitFoodClassified

            val jsonParam: String = gson.toJson(dto)
            // A POST with additional parameters and credential headers, dated today. The success
            // flag is computed and dropped, and the method returns Unit whatever happens.
            val activityDtoResult = execute(
                context,
                submitFoodClassificationApiName,
                null,
                jsonParam,
                "",
                false,
                GeneralUtilsHolder.generalUtils.getTodayDateInt(),
                true,
                true
            )
            (activityDtoResult as ActivitySourceEnum).isSuccessful
        } catch (e: Exception) {
            // a failed submission is ignored
        }
    }

    /**
     * Parses the given remote-config text on Dispatchers.IO through the package-level function and
     * returns its result; the local variable only carries it out of the block.
     */
    suspend fun fetchSelroBexRemoteAllergenConfirmationConfig(remoteConfigValue: String): Any? {
        var response: BrandedFoodAllergenConfirmationResponse? = null
        return withContext(Dispatchers.IO) {
            response = com.selrobex.android.cores.core_network.util.fetchSelroBexRemoteAllergenConfirmationConfig(remoteConfigValue)
            response
        }
    }

    /**
     * Builds the vote serializer and hands an empty parameter list, the Gson, the food id and the
     * votes to the five-argument overload on Dispatchers.IO.
     */
    suspend fun submitFoodDietaryPreferenceVote(
        context: Context,
        foodId: Long,
        votes: List<FoodDietaryPreferenceVote>
    ): Boolean {
        // The request parameters: none beyond the JSON body.
        val result = ArrayList<Array<String>>()
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(FoodDietaryPreferenceVoteRequestDTO::class.java, FoodDietaryPreferenceVoteRequestDTO.FoodDietaryPreferenceVoteRequestDTOSerializer())
            .create()
        return withContext(Dispatchers.IO) {
            submitFoodDietaryPreferenceVote(context, result, gson, foodId, votes)
        }
    }

    /**
     * Same shape as the allergen config fetch, applied to the barcode verification config text.
     */
    suspend fun fetchSelroBexRemoteBarcodeVerificationConfig(remoteConfigValue: String): Any? {
        var response: BarcodeVerificationResponse? = null
        return withContext(Dispatchers.IO) {
            response = com.selrobex.android.cores.core_network.util.fetchSelroBexRemoteBarcodeVerificationConfig(remoteConfigValue)
            response
        }
    }

    /**
     * Has the same body as submitSuperhumanSurvey: the same endpoint, serializer and survey_submit
     * tag, dated today, sent as a POST with credential headers. isSuccessful is returned, and
     * every failure becomes false.
     */
    suspend fun submitFoodKnowledgeSurvey(
        context: Context,
        submission: SuperhumanSurveyDTO
    ): Boolean {
        val gson: Gson = GsonBuilder()
            .serializeNulls()
            .registerTypeAdapter(SuperhumanSurveyDTO::class.java, SuperhumanSurveyDTO.SuperhumanSurveyDTOSerializer())
            .create()
        return try {
            val submitSurveyApiId: Int = LearningCentreCodes.submitSurvey
            val jsonBody = gson.toJson(submission)
            // This is today's date integer, sent as dtParam.
            val permissionToken =
                GeneralUtilsHolder.generalUtils.getTodayDateInt()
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
            (result as ActivitySourceEnum).isSuccessful
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Same shape as the other remote-config fetches, applied to the food refresh config text.
     */
    suspend fun fetchSelroBexRemoteFoodRefreshConfig(remoteConfigValue: String): Any? {
        var response: ConfigResponse? = null
        return withContext(Dispatchers.IO) {
            response = com.selrobex.android.cores.core_network.util.fetchSelroBexRemoteFoodRefreshConfig(remoteConfigValue)
            response
        }
    }

    /**
     * POSTs with serializeNulls, so null answers are sent as JSON nulls; a non-2xx status or any
     * other failure yields false.
     */
    suspend fun submitSuperhumanSurvey(
        context: Context,
        submission: SuperhumanSurveyDTO
    ): Boolean {
        val gson: Gson = GsonBuilder()
            .serializeNulls()
            .registerTypeAdapter(SuperhumanSurveyDTO::class.java, SuperhumanSurveyDTO.SuperhumanSurveyDTOSerializer())
            .create()
        return try {
            val submitSurveyApiId: Int = LearningCentreCodes.submitSurvey
            val jsonBody = gson.toJson(submission)
            val permissionToken =
                GeneralUtilsHolder.generalUtils.getTodayDateInt()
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
            (result as ActivitySourceEnum).isSuccessful
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Same shape as the other remote-config fetches, applied to the smart food scan config text.
     */
    suspend fun fetchSelroBexRemoteSmartFoodScanConfig(remoteConfigValue: String): Any? {
        var response: ScanConfigResponse? = null
        return withContext(Dispatchers.IO) {
            response = com.selrobex.android.cores.core_network.util.fetchSelroBexRemoteSmartFoodScanConfig(remoteConfigValue)
            response
        }
    }

    /**
     * Returns the saved collection while it is fresh and otherwise reloads it from the server. Two
     * adapters are registered for FoodGroupsCollectionDTO, one for fromJson and one for toJson.
     */
    suspend fun fetchFoodGroups(context: Context): FoodGroupsCollection? {
        val gson: Gson = GsonBuilder().serializeNulls()
            .registerTypeAdapter(FoodGroupsCollectionDTO::class.java, FoodGroupsCollectionDTO.FoodGroupsCollectionDTODeserializer())
            .registerTypeAdapter(FoodGroupsCollectionDTO::class.java, FoodGroupsCollectionDTO.FoodGroupsCollectionDTOSerializer())
            .create()
        val savedFile = FileIOSupportHolder.fileIOSupport.getFreeSpaceLabel(context)
        // An empty saved text goes straight to the server.
        return if (savedFile.length <= 0)
            loadFoodGroupsFromServer(context, gson)
        else {
            val mapper = FoodGroupsCollectionMapper()
            // Only the server path runs inside a try, so a saved text that fails to parse throws
            // out of this method.
            val savedDto = gson.fromJson(savedFile, FoodGroupsCollectionDTO::class.java)
            val savedModel = mapper.mapToModel(savedDto)
            val nvString = PushSettingsSourceHolder.pushSettingsSource.getPushSettings(context)
            // Null push settings give a timeout of 0, so any saved copy counts as stale. With a
            // timeout of 3,600,000 ms, a copy stamped 10 minutes ago is returned and one stamped 2
            // hours ago is reloaded.
            val expirationTime = nvString?.getFoodGroupCacheTimeoutMillis() ?: 0L
            // the saved copy is used while it is younger than the expiration time
            if (System.currentTimeMillis() - savedModel.timeStamp < expirationTime)
                savedModel
            else
                loadFoodGroupsFromServer(context, gson)
        }
    }

    /**
     * Forwards the search event to the package-level trackRecipeSearch on Dispatchers.IO; the
     * qualified name keeps the call from reaching this member.
     */
    suspend fun trackRecipeSearch(context: Context, event: RecipeSearchEventDTO) =
        withContext(Dispatchers.IO) {
            com.selrobex.android.cores.core_network.util.trackRecipeSearch(context, event)
        }

    // The config document kept on the server under this endpoint, as its JSON text.
    private suspend fun fetchConfig(context: Context, code: Int): Any? = withContext(Dispatchers.IO) {
        execute(context, code, arrayOf(), "", "", false, 0, true, true, true).responseString
    }

    /**
     * Differs from fetchSecondaryConfig only in the endpoint code.
     */
    suspend fun fetchPrimaryConfig(
        context: Context
    ): Any? = fetchConfig(context, LearningCentreCodes.primaryConfig)

    suspend fun fetchSecondaryConfig(
        context: Context
    ): Any? = fetchConfig(context, LearningCentreCodes.secondaryConfig)

    /**
     * Forwards the file name, the URL and the file, in that order, to the package-level upload on
     * Dispatchers.IO.
     */
    suspend fun uploadFileWithUsageOfSignedUrl (
        context: Context,
        file: File,
        fileName: String,
        url: String
    ): Boolean = withContext(Dispatchers.IO) {
        com.selrobex.android.cores.core_network.util.uploadFileWithUsageOfSignedUrl(fileName, url, file)
    }

    /**
     * ForceUpdateResponseDeserializer is registered for UpdateRecommendationsDTO, and the
     * package-level fetchUpdateRecommendations receives this Gson along with the first-time flag.
     */
    suspend fun fetchUpdateRecommendations(
        context: Context,
        isForUiTheFirstTime: Boolean
    ): Pair<DTOForceUpdateResponse?, String?> {
        val gson: Gson = GsonBuilder().serializeNulls()
            .registerTypeAdapter(UpdateRecommendationsDTO::class.java, DTOForceUpdateResponse.ForceUpdateResponseDeserializer())
            .create()

        return withContext(Dispatchers.IO) {
            com.selrobex.android.cores.core_network.util.fetchUpdateRecommendations(isForUiTheFirstTime, context, gson)
        }
    }

    /**
     * Builds the nutrition confirmation serializer and passes an empty parameter list to the
     * four-argument overload on Dispatchers.IO.
     */
    suspend fun uploadFoodNutritionConfirmation(
        context: Context,
        uploadViewData: FoodNutritionConfirmation
    ): Boolean {
        // The request parameters: none beyond the JSON body.
        val result = ArrayList<Array<String>>()

        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(
                FoodNutritionConfirmation::class.java,
                FoodNutritionConfirmationSerializer()
            )
            .create()

        return withContext(Dispatchers.IO) {
            uploadFoodNutritionConfirmation(context, result, gson, uploadViewData)
        }
    }

    // Fetch meal plan
    suspend fun getPublishedMealPlan(context: Context, mealPlanId: Long): MealPlanRecord {
        val params = arrayListOf<Array<String>>()
        // The id parameter is sent only for a positive mealPlanId; 0 or less sends no id at all.
        if (mealPlanId > 0) {
            params.add(arrayOf("id", mealPlanId.toString()))
        }
        val gson: Gson = GsonBuilder()
            .registerTypeAdapter(DTOPublishedMealPlan::class.java, DTOPublishedMealPlan.DTOPublishedMealPlanDeserializer())
            .create()

        // A GET with no body, run on the caller's dispatcher. Failures propagate, and a reply that
        // parses to null makes the cast below throw.
        val activitySourceEnum: ActivitySourceEnum =
            executeWithDefaults(context, LearningCentreCodes.publishedMealPlan,
                (params.toTypedArray()), null, "", false
            ) as ActivitySourceEnum
        val publishedMealPlanDto = gson.fromJson(
            activitySourceEnum.responseString,
            DTOPublishedMealPlan::class.java
        ) as DTOPublishedMealPlan
        val mapper = PublishedMealPlanMapper()
        return mapper.mapToDomain(publishedMealPlanDto)
    }

    /**
     * POSTs the request with credential headers and parses the reply with
     * RecipePortionStatsDeserializer; any failure, from the request or the parse, returns null.
     */
    suspend fun getMostPopularServingSize(context: Context, mostPopularServingSize: MostPopularServingSizeRequest): Any? {
        try {
            val params = arrayListOf<Array<String>>()
            val gson = GsonBuilder()
                .registerTypeAdapter(
                    MostPopularServingSizeRequest::class.java,
                    GetMostPopularServingSizeRequestSerializer()
                )
                .registerTypeAdapter(
                    MostPopularServingSize::class.java,
                    RecipePortionStatsDeserializer()
                )
                .create()

            val activitySourceEnum = (execute(context, LearningCentreCodes.mostPopularServingSize, params.toTypedArray(),
                gson.toJson(mostPopularServingSize), "", false, 0
                , true, true, true
            ) as ActivitySourceEnum)
            val mostPopularServingSizeDto = gson.fromJson(
                activitySourceEnum.responseString,
                MostPopularServingSize::class.java
            ) as MostPopularServingSize
            return mostPopularServingSizeDto
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Returns false whatever the timestamp or forceSync.
     */
    override suspend fun shouldRefresh(context: Context, lastSyncTimestamp: Long, forceSync: Boolean): Boolean {
        return false
    }


    // Ask server for the segmentation
    suspend fun getOnboardingSegmentation(context: Context): Any? = withContext(Dispatchers.IO) {

        val params = arrayListOf<Array<String>>()

        // A POST with an empty body and credential headers; the raw body text is returned and
        // failures propagate.
        val activitySourceEnum =
            (execute(context, LearningCentreCodes.onboardingSegmentation, params.toTypedArray(),
                "", "", false, 0, true, true, true
            ) as ActivitySourceEnum)
        return@withContext activitySourceEnum.responseString
    }

    suspend fun getMealPlanLibrary(context: Context, params: String): MealPlanCatalogueGroup? = withContext(Dispatchers.IO) {

        // params is the title of the stored library; it goes to the server as the library's guid
        return@withContext com.selrobex.android.cores.core_network.util.getMealPlanLibrary(params, context)
    }

    override suspend fun fetchIterableJwt(context: Context): Any? = withContext(Dispatchers.IO) {

        // the reply is {"token": ...}; only the token is returned
        return@withContext com.selrobex.android.cores.core_network.util.fetchIterableJwt(context)
    }

    suspend fun getCookBookRecipeCounts(context: Context, params: String): Int = withContext(Dispatchers.IO) {

        // params is the market locale whose recipe count is asked for
        return@withContext com.selrobex.android.cores.core_network.util.getCookBookRecipeCounts(params, context)
    }

    /**
     * Forwards to the package-level function on Dispatchers.IO; the result is nullable.
     */
    suspend fun getForbiddenMemberNames(context: Context): ForbiddenMemberNames? = withContext(Dispatchers.IO) {

        return@withContext com.selrobex.android.cores.core_network.util.getForbiddenMemberNames(context)
    }

    // Fetch props for remote config
    override suspend fun fetchSelroBexRemoteConfig(context: Context): Any? = withContext(Dispatchers.IO) {

        // the parsed config, or the error that kept it from loading
        return@withContext com.selrobex.android.cores.core_network.util.fetchSelroBexRemoteConfig(context)
    }

    // Save the marketing attribute tracking choice on the server
    override suspend fun saveUserMarketingAttributeTrackingToServer(context: Context, allowTracking: Boolean): Any? = withContext(Dispatchers.IO) {

        // The body is the bare text true or false, sent as a POST with credential headers; the raw
        // reply is returned and failures propagate.
        val activitySourceEnum = (execute(context, LearningCentreCodes.marketingAttributeTracking, arrayOf<Array<String>>(),
            allowTracking.toString(), "", false, 0, true, true, true
        ) as ActivitySourceEnum)
        return@withContext activitySourceEnum.responseString
    }

    /**
     * Verify a barcode.
     * [context] Associated context.
     * [verifyBarcodeReq] The request details.
     */
    suspend fun verifyBarcode(context: Context, verifyBarcodeReq: VerifyBarcodeRequestDTO): Any? {
        val params = arrayListOf<Array<String>>()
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
            // A POST with credential headers on Dispatchers.IO; the raw reply text is returned and
            // failures propagate.
            val activitySourceEnum = (execute(context, LearningCentreCodes.verifyBarcode, params.toTypedArray(),
                gson.toJson(verifyBarcodeReq), "", false, 0, true, true, true
            ) as ActivitySourceEnum)
            return@withContext activitySourceEnum.responseString
        }
    }

    /**
     * An empty date is replaced by the current time formatted in UTC with seven fractional second
     * digits, and any other date is passed on as given. consentType is parsed from its text before
     * the UserConsent is built.
     */
    override suspend fun saveConsent(context: Context, hasConsent: Boolean, consentType: String, date: String): Any? {
        val consentType_ = ConsentType.parse(consentType)
        val dateCreated_ = if (date.length == 0) {
            GeneralUtilsHolder.generalUtils.formatUtcDate(
                Calendar.getInstance().time,
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'"
            )
        } else date
        return setUserConsent(context, UserConsent(hasConsent, consentType_, dateCreated_))
    }

    /**
     * A GET with no body, no additional parameters and no credential headers; the reply is mapped
     * to the domain model, and any failure returns null.
     */
    suspend fun getFoodDietaryPreferenceTypes(context: Context): Any? {

        try {
            val params: Array<Array<String>> = arrayOf()
            val gson = GsonBuilder()
                .registerTypeAdapter(
                    DTOFoodDietaryPreferences::class.java,
                    DTOFoodDietaryPreferences.DTOFoodDietaryPreferencesDeserializer()
                )
                .create()

            val activitySourceEnum =
                (execute(context, LearningCentreCodes.foodDietaryPreferenceTypes, params, null,"",
                    false, 0, false, false
                ) as ActivitySourceEnum)

            val foodDietaryPreferencesDto = gson.fromJson(
                activitySourceEnum.responseString,
                DTOFoodDietaryPreferences::class.java
            ) as DTOFoodDietaryPreferences

            return DietaryPreferencesMapper().mapToDomain(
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
        // This is not a suspend function and blocks the calling thread; on Android's main thread,
        // network I/O throws NetworkOnMainThreadException.
        try {
            val connection =
                (URL(signedUrl).openConnection() as HttpURLConnection)
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Content-Type", contentType)
            connection.requestMethod = "PUT"
            connection.doInput = true
            connection.doOutput = true
            // use closes the output stream and the file stream even when a read or write throws.
            // An empty file reads 0 bytes at once, so the PUT goes out with an empty body.
            val dos = DataOutputStream(connection.outputStream)
            dos.use {
            FileInputStream(file).use { fileInputStream ->
            var bytesAvailable = fileInputStream.available()
            // Each chunk is capped at HttpPostSupport.bufferSize and otherwise sized by
            // available(). With a cap of 4096 and 10000 bytes available, the chunks are 4096, 4096
            // and 1808. Once available() reports 0, read() is asked for 0 bytes, returns 0, and
            // the loop ends.
            var bufferSize = min(bytesAvailable, HttpPostSupport.bufferSize)
            var buffer = ByteArray(bufferSize)
            var bytesRead = fileInputStream.read(buffer, 0, bufferSize)
            while (bytesRead > 0) {
                dos.write(buffer, 0, bytesRead)
                bytesAvailable = fileInputStream.available()
                bufferSize = min(bytesAvailable, HttpPostSupport.bufferSize)
                bytesRead = fileInputStream.read(buffer, 0, bufferSize)
            }
            dos.flush()
            }
            }
            // Reading responseCode is what sends the request. Error statuses are read from
            // errorStream because HttpURLConnection.inputStream throws on them. The method
            // returns false for a non-success status.
            val uploadSucceeded = isSuccessCode(connection.responseCode)
            // The response body is read and discarded; only the status decides the result.
            readStream(
                if (uploadSucceeded) connection.inputStream else connection.errorStream
            )
            if (!uploadSucceeded) {
                return false
            }
        } catch (ioe: Exception) {
            // Every exception, including a malformed URL or a missing file, returns false.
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
        // The request carries the stored guid. It is serialized reflectively, because the only
        // adapter registered is the deserializer for UserSettingsDTO.
        val userRequestSettings = UserSettingsRequestDTO()
        userRequestSettings.guid = (
            WidgetComponentProvider()
                .getUtilityHelper(ctx)
                .getGuid(
                    ctx
                )
        )

        var ret: UserSettingsDTO? = null

        return withContext(Dispatchers.IO) {
            val gson = GsonBuilder().registerTypeAdapter(UserSettingsDTO::class.java, UserSettingsDTO.Deserializer()).create()
            // A POST with credential headers on Dispatchers.IO; failures propagate, and an empty
            // reply parses to null.
            val activitySourceEnum = (execute(ctx, LearningCentreCodes.userSettings, arrayOf<Array<String>>(),
                gson.toJson(userRequestSettings), "", false, 0, true, true, true
            ) as ActivitySourceEnum)
            ret = gson.fromJson(activitySourceEnum.responseString, UserSettingsDTO::class.java)
            return@withContext ret
        }
    }
    suspend fun getSignedUrlForContactUs(context: Context, requestType: String, fileName: String, fileType: String): Any? = withContext(Dispatchers.IO) {

        // These three values travel as query parameters through the caller-rows step of execute,
        // where they are URL-encoded.
        val params = arrayOf(
            arrayOf("requestType", requestType),
            arrayOf("fileName", fileName),
            arrayOf("fileType", fileType)
        )
        // A POST with additional parameters, credential headers and an empty body; the raw reply
        // is returned and failures propagate.
        val activitySourceEnum = (execute(context, LearningCentreCodes.contactUsSignedUrl, params, "", "",
            true, 0, true, true, true
            ) as ActivitySourceEnum)
        return@withContext activitySourceEnum.responseString
    }

    suspend fun getSignedUrlForUserImage(
        context: Context,
        imageId: String
    ): Pair<String, String> {
        // The command is built empty, and imageId is handed to the serializer's constructor
        // instead.
        val command = DTOUserImageSignedUrl()
        val gson = GsonBuilder().apply {
            registerTypeAdapter(DTOUserImageSignedUrl::class.java, DTOUserImageSignedUrlSerializer(imageId))
            registerTypeAdapter(UploadUrlResponse::class.java, UploadUrlResponseDeserializer())
        }.create()
        val params = mutableListOf<Array<String>>()
        var signedUrl = Pair("", "")

        // executeUrl with secure true makes this a POST. An empty reply parses to null and leaves
        // ("", ""); otherwise the pair holds the URL first and the key second. Request failures
        // propagate.
        gson.fromJson(
            executeUrl(
                context, LearningCentreCodes.signedUrlForUserImage, params.toTypedArray(), gson.toJson(command), "", true
            ).responseString, UploadUrlResponse::class.java
        )?.let { response ->
            signedUrl = Pair(response.getUrl(), response.getKey())
        }
        return signedUrl
    }

    suspend fun getTicketCounter(
        context: Context,
        dto: ContactUsTicketDTO
    ) = withContext(Dispatchers.IO) {
        // Any failure gives "", so the caller cannot tell a failed request from a missing counter.
        com.selrobex.android.cores.core_network.util.getTicketCounter(context, dto)
    }

    suspend fun getUserAttributes(
        context: Context
    ): UserAttributes = withContext(Dispatchers.IO) {
        // Every failure is reported as the default attributes.
        com.selrobex.android.cores.core_network.util.getUserAttributes(context)
    }

    suspend fun getUserDetailsForSurveyPurposes(
        context: Context
    ): UserProfile? = withContext(Dispatchers.IO) {
        // Every failure is reported as null.
        com.selrobex.android.cores.core_network.util.getUserDetailsForSurveyPurposes(context)
    }

    /**
     * Forwards to the package-level initiateForgotPassword on Dispatchers.IO, not to
     * AccountApi.forgotPassword.
     */
    suspend fun initiateForgotPassword(
        context: Context, email: String
    ) = withContext(Dispatchers.IO) {
        com.selrobex.android.cores.core_network.util.initiateForgotPassword(context, email)
    }

    /**
     * Forwards to the package-level initiateResetPassword on Dispatchers.IO, not to
     * AccountApi.resetPassword.
     */
    suspend fun initiateResetPassword(
        context: Context, token: String, password: String
    ) = withContext(Dispatchers.IO) {
        com.selrobex.android.cores.core_network.util.initiateResetPassword(context, token, password)
    }

    /**
     * Uses AccountApi.updateUsername. An FSNetworkException, thrown for 400, 500 or a 2xx body
     * with the error keys, reaches the caller; any other failure returns an empty string.
     */
    suspend fun initiateUpdateUserName(
        context: Context,
        userName: String
    ): String {
        return try {
            AccountApi.updateUsername(context, userName)
        } catch (e: Exception) {
            if (e is FSNetworkException) {
                throw e
            }
            ""
        }
    }

    /**
     * POSTs action=assignPublished with fl=2, carrying the created plan's id and the catalogue
     * plan's id. The serializer and deserializer registered for DTOAssignMealPlan serve toJson and
     * fromJson. Failures propagate, and an empty reply returns null.
     */
    suspend fun assignPublishedMealPlan(
        context: Context,
        catalogueMealPlan: MealPlanEntity,
        createMealPlanResult: MealPlanLoadResult
    ): DTOAssignMealPlan? {
        val dto = DTOAssignMealPlan().apply {
            publishedMealPlanId = createMealPlanResult.id
            publishedMealPlanCatalogueId = catalogueMealPlan.id
        }
        val gson = GsonBuilder().apply {
            registerTypeAdapter(
                DTOAssignMealPlan::class.java, DTOAssignMealPlan.DTOAssignMealPlanSerializer()
            )
            registerTypeAdapter(
                DTOAssignMealPlan::class.java, DTOAssignMealPlan.DTOAssignMealPlanDeserializer()
            )
        }.create()
        val response = executeWithDefaults(context, LearningCentreCodes.mealPlans, listOf(
            arrayOf("action", "assignPublished"), arrayOf("fl", "2")
        ).toTypedArray(), gson.toJson(dto), "action=assignPublished", true)
        return gson.fromJson(response.responseString, DTOAssignMealPlan::class.java)
    }

    /**
     * Forwards the day and both entry lists to the package-level bulkUpdateEntries on
     * Dispatchers.IO, with the arguments reordered.
     */
    suspend fun bulkUpdateEntries(
        context: Context,
        programDay: Int,
        updatePlannedEntriesData: List<RecipeJournalEntry>,
        addPlannedEntriesData: List<RecipeJournalEntry>
    ) = withContext(Dispatchers.IO) {
        com.selrobex.android.cores.core_network.util.bulkUpdateEntries(
            programDay, updatePlannedEntriesData, addPlannedEntriesData, context
        )
    }

    @Throws(HttpForbiddenException::class)
    suspend fun confirmPlannedMealEntries(
        context: Context,
        entriesToConfirm: List<RecipeJournalEntry>,
        totalPlanDuration: Long,
        program_day: Int
    ): RecipeSummary2 {
        val dto = ConfirmPlannedMealsRequestMapper(
            program_day, totalPlanDuration
        ).toDto(entriesToConfirm)

        val gson = GsonBuilder().apply {
            registerTypeAdapter(
                RequestConfirmPlannedMealsDTO::class.java, RequestConfirmPlannedMealsDTO.RequestConfirmPlannedMealsDTOSerializer()
            )
            registerTypeAdapter(
                ResponseConfirmPlannedMealsDTO::class.java, VerifiedDay.VerifiedDayDeserializer()
            )
        }.create()
        val params = listOf(
            arrayOf("action", "verify"), arrayOf("fl", "2")
        )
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
        return ConfirmPlannedMealsResponseMapper(program_day).mapToModel(
            gson.fromJson(response?.responseString ?: "", ResponseConfirmPlannedMealsDTO::class.java)!!
        )
    }

    /**
     * POSTs the search with additional parameters and credential headers. The reply is parsed with
     * a second Gson that holds only the response deserializer, and every failure returns null.
     */
    suspend fun newFoodSearch(
        context: Context,
        request: NewSearchRecipeRequest
    ): NewSearchRecipeResponse? {
        return try {
            val params = mutableListOf<Array<String>>()
            val gson = GsonBuilder().apply {
                registerTypeAdapter(NewSearchRecipeRequest::class.java, NewSearchRecipeRequestSerializer())
            }.create()
            val response = execute(
                context, LearningCentreCodes.newFoodSearch, params.toTypedArray(), gson.toJson(request),
                "", false, 0, true, true, true
            )
            GsonBuilder().apply {
                registerTypeAdapter(NewSearchRecipeResponse::class.java, NewSearchRecipeResponseDeserializer())
            }.create().fromJson(response.responseString, NewSearchRecipeResponse::class.java)
        } catch (e: Exception) {
            null
        }
    }

    // Returns the "token" value of a JSON response, or null when it is blank or the response can't be parsed.
    fun parseToken(responseString: String): String? {
        try {
            // optString gives an empty string for a missing key, so both {} and {"token":" "}
            // return null.
            val token = JSONObject(responseString).optString("token")!!
            if (!token.isBlank()) {
                return token
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Account calls, each building a Gson with its own adapters. forgotPassword, resetPassword and
     * updateUsername POST through executeWithDefaults and return the raw reply, while the others
     * forward to package-level functions on Dispatchers.IO.
     */
    object AccountApi {
        suspend fun changeFirstName(
            context: Context,
            firstName: String
        ): Boolean {
            val params = ArrayList<Array<String>>()
            val gson = GsonBuilder().apply {
                registerTypeAdapter(
                    ChangeFirstNameDTO::class.java,
                    ChangeFirstNameDTO.Serializer()
                )
            }.create()
            // Forwards an empty parameter list, the Gson and the first name to the package-level
            // changeFirstName on Dispatchers.IO.
            return withContext(Dispatchers.IO) {
                com.selrobex.android.cores.core_network.util.changeFirstName(params, gson, firstName, context)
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
                // A POST with the email in the body; failures, 403 included, propagate to the
                // caller.
                executeWithDefaults(
                    context,
                    LearningCentreCodes.FORGOT_PASSWORD,
                    params.toTypedArray(),
                    gson.toJson(ForgotPasswordRequestDTO(email)),
                    "",
                    true
                ).responseString
            }
        }

        suspend fun getSuggestAvailableMemberNames(
            context: Context,
            dto: MemberNameSuggestionRequestDTO
        ): SuggestionList? = withContext(Dispatchers.IO) {
            com.selrobex.android.cores.core_network.util.getSuggestAvailableMemberNames(dto, context)
        }

        suspend fun isDuplicateName(
            context: Context,
            name: String
        ): Boolean {
            // The Gson holds both the request serializer and the DuplicateFlag deserializer, and
            // goes with an empty parameter list to the package-level isDuplicateName.
            val params = ArrayList<Array<String>>()
            val gson = GsonBuilder().apply {
                registerTypeAdapter(
                    CheckDuplicateNameDTO::class.java, CheckDuplicateNameDTO.Serializer()
                )
                registerTypeAdapter(DuplicateFlag::class.java, DuplicateFlag.DuplicateFlagDeserializer())
            }.create()
            // True when the name is taken, and also when the check fails.
            return withContext(Dispatchers.IO) {
                com.selrobex.android.cores.core_network.util.isDuplicateName(params, gson, name, context)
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
                // A POST with the token and the new password in the body; the raw reply is
                // returned and failures propagate.
                executeWithDefaults(
                    context,
                    LearningCentreCodes.resetPassword,
                    params.toTypedArray(),
                    gson.toJson(ResetPasswordDTO(token, password)),
                    "",
                    true
                ).responseString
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
                // A POST with the new name in the body; the raw reply text is returned and
                // failures propagate.
                executeWithDefaults(
                    context,
                    LearningCentreCodes.updateUsername,
                    params.toTypedArray(),
                    gson.toJson(ChangeUserNameDTO(userName)),
                    "",
                    true
                ).responseString
            }
        }
    }

    /**
     * Activity source calls, both forwarded with an empty parameter list on Dispatchers.IO.
     */
    object AccountSettings {
        suspend fun resetActivitySource(context: Context): String? {
            // SuccessStatusDeserializer is registered for ActivitySourceEnum next to the request
            // serializer, so ActivitySourceEnum values parsed with this Gson go through it.
            val gson = GsonBuilder().registerTypeAdapter(ActivitySourceEnum::class.java, SuccessStatusDeserializer()).registerTypeAdapter(ActivitySourceRequestDTO::class.java, ActivitySourceRequestDTOSerializer()).create()
            // The Gson is built on the caller's dispatcher, and only the request runs on
            // Dispatchers.IO.
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.resetActivitySource(context, arrayListOf(), gson) }
        }
        /**
         * Here the Gson, holding only the request serializer, is built inside the IO block.
         */
        suspend fun setActivitySource(context: Context, activitySource: IActivitySource): String? {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.setActivitySource(context, arrayListOf(), GsonBuilder().registerTypeAdapter(ActivitySourceRequestDTO::class.java, ActivitySourceRequestDTOSerializer()).create(), activitySource) }
        }
    }

    /**
     * Each call builds a Gson with DeviceLinkInfoDeserializer plus the serializer for its own
     * request type and forwards it with an empty parameter list on Dispatchers.IO; the fragment
     * names pass through unchanged.
     */
    object CredentialsApi {
        suspend fun linkWithFacebookUser(context: Context, data: LinkUserWithFacebookDTO, fragmentName: String? = null): DeviceLinkInfo {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.linkWithFacebookUser(arrayListOf(), GsonBuilder().registerTypeAdapter(DeviceLinkInfo::class.java, DeviceLinkInfo.DeviceLinkInfoDeserializer()).registerTypeAdapter(LinkUserWithFacebookDTO::class.java, LinkUserWithFacebookDTO.Serializer()).create(), data, context, fragmentName) }
        }
        suspend fun linkWithGoogleUser(context: Context, data: LinkUserWithGoogleDTO, fragmentName: String? = null): DeviceLinkInfo {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.linkWithGoogleUser(arrayListOf(), GsonBuilder().registerTypeAdapter(DeviceLinkInfo::class.java, DeviceLinkInfo.DeviceLinkInfoDeserializer()).registerTypeAdapter(LinkUserWithGoogleDTO::class.java, LinkUserWithGoogleDTO.Serializer()).create(), data, context, fragmentName) }
        }
        /**
         * forceUpdateUserData defaults to true when not given.
         */
        suspend fun login(context: Context, data: LoginDTO, previousFragmentName: String? = null, fragmentName: String? = null, forceUpdateUserData: Boolean = true): DeviceLinkInfo {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.login(arrayListOf(), GsonBuilder().registerTypeAdapter(DeviceLinkInfo::class.java, DeviceLinkInfo.DeviceLinkInfoDeserializer()).registerTypeAdapter(LoginDTO::class.java, LoginDTO.LoginDTOSerializer()).create(), data, context, previousFragmentName, fragmentName, forceUpdateUserData) }
        }
        suspend fun register(context: Context, data: RegisterAccountDTO, previousFragmentName: String?, fragmentName: String?): DeviceLinkInfo {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.register(context, arrayListOf(), GsonBuilder().registerTypeAdapter(DeviceLinkInfo::class.java, DeviceLinkInfo.DeviceLinkInfoDeserializer()).registerTypeAdapter(RegisterAccountDTO::class.java, RegisterAccountDTO.RegisterAccountDTOSerializer()).create(), data, previousFragmentName, fragmentName) }
        }
        /**
         * registerSkip is the only call here that declares a nullable result.
         */
        suspend fun registerSkip(context: Context, data: RegisterAccountDTO, previousFragmentName: String?, fragmentName: String?): DeviceLinkInfo? {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.registerSkip(context, arrayListOf(), GsonBuilder().registerTypeAdapter(DeviceLinkInfo::class.java, DeviceLinkInfo.DeviceLinkInfoDeserializer()).registerTypeAdapter(RegisterAccountDTO::class.java, RegisterAccountDTO.RegisterAccountDTOSerializer()).create(), data, previousFragmentName, fragmentName) }
        }
        suspend fun registerSync(context: Context, data: RegisterAccountDTO, previousFragmentName: String?): DeviceLinkInfo {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.registerSync(context, arrayListOf(), GsonBuilder().registerTypeAdapter(DeviceLinkInfo::class.java, DeviceLinkInfo.DeviceLinkInfoDeserializer()).registerTypeAdapter(RegisterAccountDTO::class.java, RegisterAccountDTO.RegisterAccountDTOSerializer()).create(), data, previousFragmentName) }
        }
    }

    /**
     * User block calls forwarded on Dispatchers.IO; all three results are nullable.
     */
    object FeedApi {
        suspend fun addUserBlock(context: Context, data: AddUserBlockRequestDTO): GuidDto? {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.addUserBlock(data, context) }
        }
        suspend fun getBlockingUsers(context: Context): BlockedUsersDto? {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.getBlockingUsers(context) }
        }
        suspend fun getUserBlocks(context: Context, getUserBlocksRequestDTO: GetUserBlocksRequestDTO): GetUserBlocksResponseDTO? {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.getUserBlocks(getUserBlocksRequestDTO, context) }
        }
    }

    object FoodApi {
        /**
         * Forwards the expression, the page number and the page size to the package-level search
         * on Dispatchers.IO.
         */
        suspend fun initiateFoodSearch(context: Context, searchExpression: String, pageNumber: Int, maxResults: Int): RecipeSummary.RecipeSummaryCollection {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.initiateFoodSearch(searchExpression, pageNumber, maxResults, context) }
        }
    }

    object FoodImageRecognitionApi {
        /**
         * Arguments are forwarded by position: imageId fills aiInput, mealTypeId fills region,
         * cameraSessionId fills language and forceUpdate fills includeFoodData.
         */
        suspend fun recognizeFoodImage(context: Context, imageId: String?, mealTypeId: String?, cameraSessionId: String?, forceUpdate: Boolean?, hints: List<FoodRecognitionRequestDTO.EatenFoodDTO>?, shouldCheckForFoodItems: Boolean): FoodRecognitionResponseDTO? {
            return withContext(Dispatchers.IO) { recognizeFoodImageRequest(imageId, mealTypeId, cameraSessionId, forceUpdate, hints, context, shouldCheckForFoodItems) }
        }

        /**
         * Uses the same positional mapping as recognizeFoodImage, but takes no smart-assistant
         * flag.
         */
        suspend fun recognizeUserInput(context: Context, imageId: String?, mealTypeId: String?, cameraSessionId: String?, forceUpdate: Boolean?, hints: List<FoodRecognitionRequestDTO.EatenFoodDTO>?): FoodRecognitionResponseDTO? {
            return withContext(Dispatchers.IO) { recognizeUserInputRequest(imageId, mealTypeId, cameraSessionId, forceUpdate, hints, context) }
        }

        /**
         * Sends the photo (or, for a smart assistant scan, the typed text) with region, language
         * and the foods already eaten, and reads the recognised foods from the reply.
         */
        private suspend fun recognizeFoodImageRequest(aiInput: String?, region: String?, language: String?, includeFoodData: Boolean?, eatenFoods: List<FoodRecognitionRequestDTO.EatenFoodDTO>?, context: Context, isSmartAssistantScan: Boolean): FoodRecognitionResponseDTO? =
            recognize(context, ApiRequestCodes.recognizeFoodImage, FoodRecognitionRequestDTO(aiInput, region, language, includeFoodData, eatenFoods, true, isSmartAssistantScan))

        // Typed text always goes under user_input.
        private suspend fun recognizeUserInputRequest(aiInput: String?, region: String?, language: String?, includeFoodData: Boolean?, eatenFoods: List<FoodRecognitionRequestDTO.EatenFoodDTO>?, context: Context): FoodRecognitionResponseDTO? =
            recognize(context, ApiRequestCodes.recognizeUserInput, FoodRecognitionRequestDTO(aiInput, region, language, includeFoodData, eatenFoods, true, true))

        /**
         * One Gson holds both the request serializer and the response deserializer. The call is a
         * POST with additional parameters and credential headers; failures propagate, and an empty
         * reply returns null.
         */
        private suspend fun recognize(context: Context, code: Int, request: FoodRecognitionRequestDTO): FoodRecognitionResponseDTO? {
            val gson = GsonBuilder()
                .registerTypeAdapter(FoodRecognitionRequestDTO::class.java, FoodRecognitionRequestDTO.Serializer())
                .registerTypeAdapter(FoodRecognitionResponseDTO::class.java, FoodResponseDeserializer())
                .create()
            val response = execute(context, code, arrayOf(), gson.toJson(request), "", false, 0, true, true, true)
            return gson.fromJson(response.responseString, FoodRecognitionResponseDTO::class.java)
        }
    }

    /**
     * Streak counter calls, each run on Dispatchers.IO through a private request method that turns
     * failures into null or false.
     */
    object GamificationApi {
        suspend fun getMultipleStreakCounter(context: Context, getMultipleStreakCounterDTO: GetMultipleStreakCounterDTO): MultipleStreakCounterIncompleteDTO? {
            return withContext(Dispatchers.IO) { getMultipleStreakCounterRequest(getMultipleStreakCounterDTO, context) }
        }
        suspend fun setMultipleStreakCounter(context: Context, setMultipleStreakCounterDTO: SetMultipleStreakCounterDTO): Boolean {
            return withContext(Dispatchers.IO) { setMultipleStreakCounterRequest(setMultipleStreakCounterDTO, context) }
        }
        suspend fun setStreakCounter(context: Context, setStreakCounterDTO: SetStreakCounterDTO): Boolean {
            return withContext(Dispatchers.IO) { setStreakCounterRequest(setStreakCounterDTO, context) }
        }
        suspend fun getStreakCounter(context: Context, getStreakCounterDTO: GetStreakCounterDTO): StreakCounter? {
            return withContext(Dispatchers.IO) { getStreakCounterRequest(getStreakCounterDTO, context) }
        }

        // The counters read back from the server, or null when the request fails.
        private suspend fun getStreakCounterRequest(request: GetStreakCounterDTO, context: Context): StreakCounter? = try {
            // A plain Gson with no adapters handles both the request and StreakCounter
            // reflectively.
            val gson = GsonBuilder().create()
            gson.fromJson(execute(context, ApiRequestCodes.getStreakCounter, arrayOf(), gson.toJson(request), "", false, 0, true, true, true).responseString, StreakCounter::class.java)
        } catch (e: Exception) {
            null
        }

        /**
         * The serializer covers only the request, so the reply is read into
         * MultipleStreakCounterIncompleteDTO reflectively.
         */
        private suspend fun getMultipleStreakCounterRequest(request: GetMultipleStreakCounterDTO, context: Context): MultipleStreakCounterIncompleteDTO? = try {
            val gson = GsonBuilder().registerTypeAdapter(GetMultipleStreakCounterDTO::class.java, GetMultipleStreakCounterDTO.GetMultipleStreakCounterSerializer()).create()
            gson.fromJson(execute(context, ApiRequestCodes.getMultipleStreakCounter, arrayOf(), gson.toJson(request), "", false, 0, true, true, true).responseString, MultipleStreakCounterIncompleteDTO::class.java)
        } catch (e: Exception) {
            null
        }

        // True only when the server stored the counters.
        private suspend fun setMultipleStreakCounterRequest(request: SetMultipleStreakCounterDTO, context: Context): Boolean = try {
            val gson = GsonBuilder().registerTypeAdapter(SetMultipleStreakCounterDTO::class.java, SetMultipleStreakCounterDTO.Serializer()).create()
            execute(context, ApiRequestCodes.setMultipleStreakCounter, arrayOf(), gson.toJson(request), "", false, 0, true, true, true).isSuccessful
        } catch (e: Exception) {
            false
        }

        /**
         * A POST with credential headers; isSuccessful is returned, and any failure, a non-2xx
         * status included, gives false.
         */
        private suspend fun setStreakCounterRequest(request: SetStreakCounterDTO, context: Context): Boolean = try {
            val gson = GsonBuilder().registerTypeAdapter(SetStreakCounterDTO::class.java, SetStreakCounterDTO.Serializer()).create()
            execute(context, ApiRequestCodes.setStreakCounter, arrayOf(), gson.toJson(request), "", false, 0, true, true, true).isSuccessful
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Learning centre calls. The bookmark save and delete wrappers pass fetchAfter true, while
     * course status, completion and reset pass false.
     */
    object LearningCentreApi {
        /**
         * Unlike the other calls here, this returns a plain String rather than a Result. The
         * callbackHash is one of the ApiRequestCodes constants, so each public wrapper below
         * differs only in that code and in fetchAfter.
         */
        private suspend fun learningCentreOnlyGuidReturnedProcess(context: Context, requestParams: LearningCentreRequest, callbackHash: Int, fetchAfter: Boolean): String? {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.learningCentreOnlyGuidReturnedProcess(fetchAfter, requestParams, context, callbackHash) }
        }

        suspend fun deleteCourseBookmark(context: Context, requestParams: LearningCentreRequest) = LearningCentreApi.learningCentreOnlyGuidReturnedProcess(context, requestParams, ApiRequestCodes.DELETE_COURSE_BOOKMARK, fetchAfter = true)

        suspend fun getCourseStatus(context: Context, requestParams: LearningCentreRequest): String? = LearningCentreApi.learningCentreOnlyGuidReturnedProcess(context, requestParams, ApiRequestCodes.GET_COURSE_STATUS, fetchAfter = false)

        suspend fun getBookmarksAndProgress(context: Context, queryParams: LearningCentreQuery): UserProgress? {
            return withContext(Dispatchers.IO) { getBookmarksAndProgressRequest(queryParams, context) }
        }

        // The bookmarked courses and lessons and the lessons read, or null when the request fails.
        private suspend fun getBookmarksAndProgressRequest(queryParams: LearningCentreQuery, context: Context): UserProgress? = try {
            // The query serializer and UserProgressDeserializer share one Gson, and the request is
            // a POST with credential headers.
            val gson = GsonBuilder()
                .registerTypeAdapter(LearningCentreQuery::class.java, GetForLanguageRequestSerializer())
                .registerTypeAdapter(UserProgress::class.java, UserProgressDeserializer())
                .create()
            gson.fromJson(execute(context, ApiRequestCodes.LEARNING_CENTRE_GET_BOOKMARKS_AND_PROGRESS, arrayOf(), gson.toJson(queryParams), "", false, 0, true, true, true).responseString, UserProgress::class.java)
        } catch (e: Exception) {
            null
        }

        /**
         * A Gson holding only the query serializer goes, with an empty parameter list, to the
         * package-level getForLanguage.
         */
        suspend fun getForLanguage(context: Context, queryParams: LearningCentreQuery): String? {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.getForLanguage(arrayListOf(), GsonBuilder().registerTypeAdapter(LearningCentreQuery::class.java, GetForLanguageRequestSerializer()).create(), queryParams, context) }
        }

        /**
         * Forwards the lesson request to the package-level getLessonContent on Dispatchers.IO.
         */
        suspend fun getLessonContent(context: Context, data: GetLessonContentDTO): Lesson? {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.getLessonContent(data, context) }
        }

        suspend fun saveCourseBookmark(context: Context, requestParams: LearningCentreRequest) = LearningCentreApi.learningCentreOnlyGuidReturnedProcess(context, requestParams, ApiRequestCodes.SAVE_COURSE_BOOKMARK, fetchAfter = true)

        suspend fun markCourseComplete(context: Context, requestParams: LearningCentreRequest): String? = LearningCentreApi.learningCentreOnlyGuidReturnedProcess(context, requestParams, ApiRequestCodes.MARK_COURSE_COMPLETE, fetchAfter = false)

        suspend fun resetCourseProgress(context: Context, requestParams: LearningCentreRequest): String? = LearningCentreApi.learningCentreOnlyGuidReturnedProcess(context, requestParams, ApiRequestCodes.RESET_COURSE_PROGRESS, fetchAfter = false)
    }

    object UserTrialApi {
        /**
         * category defaults to food-scan when not given.
         */
        suspend fun fetchRemaining(context: Context, category: String = "food-scan"): UserTrialRemainingResult {
            return withContext(Dispatchers.IO) { com.selrobex.android.cores.core_network.util.fetchRemaining(context, category) }
        }
        /**
         * Logs the trial result, then sends it as an and_logging analytics event labelled
         * user_trial_remaining plus result.describe().
         */
        internal suspend fun reportDiagnostic(context: Context, flow: String, result: UserTrialRemainingResult) {
            LoggerHolder.logger.debug(TAG, "UserTrialApi, $flow, ${result.describe()}")
            // A CancellationException is rethrown so that a cancelled coroutine stays cancelled;
            // any other analytics failure is only logged by class name and never thrown.
            try {
                AnalyticsUtilsHolder.analyticsUtils.getInstanceFor(context).trackNewEvent(
                    "and_logging",
                    Bundle().apply {
                        putString("FSDev_label", "user_trial_remaining:${result.describe()}")
                    }
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LoggerHolder.logger.debug(TAG, "UserTrialApi, diagnostic report failed: ${e.javaClass.simpleName}")
            }
        }
    }
}
