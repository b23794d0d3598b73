/*
 * Sends a food image to the recognition gateway and reports the outcome through one of four
 * suspend callbacks. scan first resolves language and region, falling back to device defaults, and
 * optionally gathers recent eaten foods. It then calls the gateway. A thrown exception goes to
 * reportFailure, and a returned response goes to dispatch. Both stages rethrow
 * CancellationException so that coroutine cancellation is never turned into an error callback.
 */
package com.selrobex.android.usecase

import android.content.Context
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_entity.domain.EatenFoodReference
import com.selrobex.android.cores.core_entity.domain.HttpGatewayTimeOutException
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryUserStat
import com.selrobex.android.cores.core_entity.domain.SmartFoodError
import com.selrobex.android.cores.core_entity.domain.SmartFoodResults
import com.selrobex.android.cores.core_entity.domain.TemplateJournalEntry
import com.selrobex.android.gateway.RecognizeFoodImageGatewayImpl
import com.selrobex.android.ui.sfs_trial.QuotaErrorMatcher
import com.selrobex.android.viewmodel.UiErrorType
import app.factories.WidgetComponentProvider
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

// Runs the image recognition and reports the outcome through the injected callbacks.
class RecognizeFoodImageUseCaseImpl(
    private val appContext: Context,
    private val gateway: RecognizeFoodImageGatewayImpl
) : ImageScanUseCase {

    // Up to 20 recent journal entries, or an empty list when there are none.
    private fun getRecentEntries(context: Context): List<EatenFoodReference> =
        RecipeJournalEntryUserStat.findStats(
            context,
            MealType.All,
            TemplateJournalEntry.JournalEntryFindType.Recent
        )?.take(20)?.map {
            // A null recipe title becomes an empty food name, so each reference always has a
            // non-null name.
            EatenFoodReference(
                foodId = it.recipeID,
                foodName = it.recipeTitle ?: "",
                foodBrand = it.recipeManufacturerName,
                servingDescription = it.portionDescription,
                servingSize = it.portionAmount.toInt()
            )
        } ?: emptyList()

    override suspend fun scan(
        params: ImageScanUseCase.ImageScanParams,
        onResults: suspend (SmartFoodResults) -> Unit,
        onError: suspend (SmartFoodError) -> Unit,
        onTimeout: suspend () -> Unit,
        onForbidden: suspend () -> Unit,
    ) {
        // Fall back to the device defaults when no language or region is given.
        val language = params.specificLanguage
            ?: WidgetComponentProvider()
                .getUtilityHelper(appContext).getLanguageCode(appContext)
        val region = params.specificRegion
            ?: WidgetComponentProvider()
                .getUtilityHelper(appContext).getMarketCode(appContext)
        // When recent foods are not requested, the gateway gets null rather than an empty list.
        // When they are requested but none are found, it gets an empty list.
        val recentEntries = if (params.isIncludeRecentFoods) getRecentEntries(appContext) else null

        // A failed request is classified and reported; CancellationException propagates.
        val results: SmartFoodResults = try {
            // The imageUrl parameter receives the base64 image data, not a URL.
            gateway.recognizeFoodFromImage(
                imageUrl = params.imageBase64,
                region = region,
                language = language,
                includeFoodData = params.isIncludeFoodData,
                eatenFoods = recentEntries,
                isSmartAssistantScan = params.isTrialScan
            )
        } catch (e: CancellationException) {
            // This catch must come before the generic Exception catch, because
            // CancellationException is itself an Exception and would otherwise be reported as an
            // AI-down error.
            throw e
        } catch (e: Exception) {
            // Every non-cancellation failure of the request reaches exactly one of onTimeout,
            // onForbidden or onError.
            reportFailure(e, onTimeout, onForbidden, onError)
            // Returning here keeps dispatch from running when there are no results.
            return
        }

        try {
            // Any exception thrown by the callbacks themselves, such as from onResults, lands in
            // the catch below and triggers no further callback.
            dispatch(results, onResults, onError)
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // Failures after a successful request are ignored.
        }
    }

    // Classify the smart-scan outcome and report through the injected callbacks.
    private suspend fun dispatch(
        results: SmartFoodResults,
        onResults: suspend (SmartFoodResults) -> Unit,
        onError: suspend (SmartFoodError) -> Unit
    ) {
        val error = results.error
        when {
            // Only a non-empty code counts as a server error. An error object with a null or empty
            // code falls through, so a response with recognized food is still delivered to
            // onResults.
            !error?.code.isNullOrEmpty() -> {
                // Server returned a structured error
                onError(
                    SmartFoodError(
                        code = error?.code ?: "",
                        message = error?.message ?: "",
                        identifier = results.identifier
                    )
                )
            }
            // A response with no error code but a null or empty food list is reported as an
            // AI-down error and keeps the response identifier.
            results.recognizedFood.isNullOrEmpty() -> {
                onError(
                    SmartFoodError(
                        code = UiErrorType.AiDownError.instance.code.toString(),
                        message = "",
                        identifier = results.identifier
                    )
                )
            }
            else -> onResults(results)
        }
    }

    // Classify a transport/HTTP failure into the matching report callback.
    private suspend fun reportFailure(
        e: Exception,
        onTimeout: suspend () -> Unit,
        onForbidden: suspend () -> Unit,
        onError: suspend (SmartFoodError) -> Unit
    ) {
        when {
            // Timeouts are checked first, so a timeout never reaches the 403 quota check. A 403
            // whose body does not match the trial quota falls to the generic AI-down error, which
            // has no identifier.
            e is SocketTimeoutException || e is HttpGatewayTimeOutException ->
                onTimeout()
            // HTTP 403 whose body matches the trial quota goes to the forbidden callback.
            e is HttpForbiddenException && QuotaErrorMatcher.INSTANCE.isTrialQuotaExhausted(e.responseBody) ->
                onForbidden()
            else ->
                onError(
                    SmartFoodError(
                        code = UiErrorType.AiDownError.instance.code.toString(),
                        message = "",
                        identifier = null
                    )
                )
        }
    }
}
