/*
 * Turns a RatingSurveyRequest into a background survey upload. payloadInputs gathers premium state
 * and user details, RatingSurveyDtoMapper shapes them, and SubmitSuperhumanSurveyUseCase sends the
 * result. Premium status comes from the PremiumStatusManager singleton, which is first loaded from
 * local storage if it has not been loaded yet. Both catch sites rethrow cancellation so the
 * coroutine ends normally; every other exception is logged and swallowed, so callers get only the
 * returned Job.
 */
package com.selrobex.android.ui.rating_survey.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.UserSettings
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.usecase.SubmitSuperhumanSurveyUseCase
import com.selrobex.android.util.Utils
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Builds a rating-survey (NPS/FPS) DTO and submits it in a job launched on [scope] with
 * [Dispatchers.IO]. Failures are logged, not rethrown.
 */
class RatingSurveySubmitter(
    private val context: Context,
    private val submitSurveyUseCase: SubmitSuperhumanSurveyUseCase,
    private val scope: CoroutineScope,
) {

    /**
     * Returns at once. The caller can cancel or join the Job, but the outcome is never reported
     * through it, because onSuccess does nothing and onFailure only logs.
     */
    fun submit(request: RatingSurveyRequest): Job {
        return scope.launch(Dispatchers.IO) {
            try {
                val inputs = payloadInputs(request)
                val dto = RatingSurveyDtoMapper.toSurveyDto(inputs)
                submitSurveyUseCase.execute(
                    request = SubmitSuperhumanSurveyUseCase.SuperhumanSurveyRequest(dto),
                    onFailure = {
                        LoggerHolder.logger.debug(
                            TAG,
                            "${request.surveyType} survey upload failed after retries",
                        )
                    },
                    onSuccess = { },
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                LoggerHolder.logger.logException(TAG, e)
            }
        }
    }

    private suspend fun payloadInputs(request: RatingSurveyRequest): RatingSurveyPayloadInputs {
        val appConfig = PremiumStatusManager.getInstance()
        // A load failure is only logged, so the inputs are then built from whatever state the
        // manager already holds.
        if (!appConfig.isLoaded) {
            loadPremiumStatusFromLocal()
        }

        // Request-supplied user data wins; otherwise the details are fetched. A null result still
        // yields inputs: weights print as 0.0, gender as "male", and birth year and member start
        // date as null.
        val userData = request.userData
            ?: CommunicationHelper.getUserDetailsForSurveyPurposes(context)

        return RatingSurveyPayloadInputs(
            surveyType = request.surveyType,
            ratingIndex = request.ratingIndex,
            reason = request.reason,
            purchaseDateText = appConfig.startDate
                ?.let { SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(it) }
                ?: "",
            isPremium = appConfig.isPremium(),
            startWeightText = Utils.printAmount(context, userData?.commencementWeightKg ?: 0.0, 2),
            goalWeightText = Utils.printAmount(context, userData?.goalWeightKg ?: 0.0, 2),
            genderText = if (userData?.gender == 0) "female" else "male",
            birthYearText = userData?.yearOfBirth?.toString(),
            memberStartDateText = userData?.dateCreatedUtc,
            appVersion = "11.10.2.1",
            triggerPoint = request.triggerPoint,
        )
    }

    private suspend fun loadPremiumStatusFromLocal() {
        try {
            UserSettings.loadSubscriptionInfoFromLocal(context)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            LoggerHolder.logger.logException(TAG, e)
        }
    }

    private companion object {
        private const val TAG = "RatingSurveySubmitter"
    }
}
