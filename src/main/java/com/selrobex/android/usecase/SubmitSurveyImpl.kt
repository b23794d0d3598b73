/*
 * Defines survey variants that each build a survey payload object and may record an analytics user
 * property from a Bundle. The two fake-premium-intercept variants share
 * createFakePremiumInterceptDTO. It reads stored survey JSON through a store made by StoreFactory,
 * parses it into a SuperhumanSurveyDTO with Gson, and appends response "7" based on the join-beta
 * flag in the bundle. execute launches a coroutine in the caller's scope, runs onSubmit with the
 * params' bundle, and reports through onSuccess or onError.
 */
package com.selrobex.android.usecase

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.utils.IAnalyticsUtils
import com.selrobex.android.cores.core_network.dto.ResponseOptionDTO
import com.selrobex.android.cores.core_network.dto.SuperhumanSurveyDTO
import com.selrobex.android.ui.activity.BaseActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.GsonBuilder
import factories.StoreFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.t0_2
import kotlinx.coroutines.withContext

internal abstract class SubmitSurveyImpl {

    /**
     * Every constant must supply createDTO, while triggerFirebaseEvent defaults to doing nothing.
     */
    internal enum class SurveyType {
        FAKE_PREMIUM_INTERCEPT_FOOD_SUGGESTION_JOIN_BETA {
            override suspend fun createDTO(activity: BaseActivity, bundle: Bundle): Any =
                createFakePremiumInterceptDTO(activity, bundle)

            // Stores the join-beta flag as the string "true" or "false", and a missing key counts
            // as "false".
            override suspend fun triggerFirebaseEvent(context: Context, bundle: Bundle): Any =
                FirebaseAnalytics.getInstance(context).setUserProperty(
                    IAnalyticsUtils.AnalyticsKeys.FAKE_PREMIUM_INTERCEPT_JOIN_BETA.key,
                    bundle.getBoolean("others_fake_premium_intercept_join_beta_program", false)
                        .toString()
                )
        },
        FAKE_PREMIUM_INTERCEPT_FOOD_SUGGESTION {
            override suspend fun createDTO(activity: BaseActivity, bundle: Bundle): Any =
                createFakePremiumInterceptDTO(activity, bundle)

            override suspend fun triggerFirebaseEvent(context: Context, bundle: Bundle): Any =
                Unit
        },
        NULL_SURVEY {
            // Returns an empty DTO without reading the bundle or the stored JSON.
            override suspend fun createDTO(activity: BaseActivity, bundle: Bundle): Any =
                SuperhumanSurveyDTO()
        };

        open val surveyType: String
            get() = ""

        abstract suspend fun createDTO(activity: BaseActivity, bundle: Bundle): Any

        open suspend fun triggerFirebaseEvent(context: Context, bundle: Bundle): Any =
            Unit

        /**
         * The body runs in the context from t0_2.a(), and the caller suspends until the DTO is
         * built.
         */
        open suspend fun createFakePremiumInterceptDTO(
            activity: BaseActivity,
            bundle: Bundle
        ): Any = withContext(t0_2.a()) {
            val appContext = activity.applicationContext
            val utilityHelper = StoreFactory().create(appContext)

            val utilityCache = utilityHelper.getSuperhumanSurveyJson(appContext)
            // Both adapters are registered for SuperhumanSurveyDTO, and fromJson uses the
            // deserializer.
            val rootSample = GsonBuilder()
                .d()
                .registerTypeAdapter(
                    SuperhumanSurveyDTO::class.java,
                    SuperhumanSurveyDTO.SuperhumanSurveyDTOSerializer()
                ).registerTypeAdapter(
                    SuperhumanSurveyDTO::class.java,
                    SuperhumanSurveyDTO.SuperhumanSurveyDTODeserializer()
                )
                .create()
                .fromJson(utilityCache, SuperhumanSurveyDTO::class.java)
            // The parsed list is copied into a mutable one, and the copy replaces responsesOptions
            // afterwards. For example, two stored responses and a missing flag give three entries,
            // the last being ("7", [1]). If the JSON already holds a "7", a second one is added.
            val responses = rootSample.responsesOptions.toMutableList()
            // Response "7" is 1 when the user did not join the beta program, else 0
            val answerType =
                if (!bundle.getBoolean("others_fake_premium_intercept_join_beta_program", false)) 1
                else 0
            responses.add(
                ResponseOptionDTO(
                    "7",
                    listOf(answerType)
                )
            )
            rootSample.responsesOptions = responses
            return@withContext rootSample
        }

        companion object
    }

    fun execute(
        scope: CoroutineScope,
        activity: BaseActivity,
        params: SubmitSurveyParams,
        onSuccess: suspend () -> Unit,
        onError: suspend (MessageError) -> Unit
    ) {
        // execute returns at once, and the callbacks run later inside the launched coroutine.
        scope.launch {
            if (onSubmit(activity, params.bundle)) {
                onSuccess()
            } else {
                onError(MessageError())
            }
        }
    }

    private suspend fun onSubmit(activity: BaseActivity, bundle: Bundle): Boolean {
        return false
    }
}
