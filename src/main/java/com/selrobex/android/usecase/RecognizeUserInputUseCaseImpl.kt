/*
 * Turns free-text meal input into recipe journal entries. logFromText reads the language and
 * market codes and, if asked, the user's recent foods for the meal type, then sends them with the
 * text to the gateway. The response is checked first for an error code, then for an empty food
 * list. Otherwise each recognized food is turned into a RecipeJournalEntry by
 * convertRecognizeFoodIntoRecipeJournalEntry, which uses getPortionLabel for its serving text.
 * Results reach the caller only through the onSuccess, onError and onTimeout callbacks, and
 * coroutine cancellation is rethrown rather than reported.
 */
package com.selrobex.android.usecase

import android.content.Context
import android.util.Log
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.formatDecimal
import com.selrobex.android.cores.core_common_utils.utils.formatWithUnit
import com.selrobex.android.cores.core_common_utils.utils.roundTo2Decimals
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.EatenFood
import com.selrobex.android.cores.core_entity.domain.EatenFoodReference
import com.selrobex.android.cores.core_entity.domain.HttpGatewayTimeOutException
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryUserStat
import com.selrobex.android.cores.core_entity.domain.RecognizedFood
import com.selrobex.android.cores.core_entity.domain.SmartFoodError
import com.selrobex.android.cores.core_entity.domain.TemplateJournalEntry
import com.selrobex.android.gateway.RecognizeUserInputGatewayImpl
import java.net.SocketTimeoutException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Implementation of MealTextLogUseCase.
 * Calls the gateway, checks for errors and empty data,
 * and passes results to onSuccess, onError, or onTimeout.
 */
class RecognizeUserInputUseCaseImpl(
    appContext: Context,
    private val gateway: RecognizeUserInputGatewayImpl
) : MealTextLogUseCase {

    companion object

    private val context: Context = appContext

    /**
     * Loads the recipe by foodId and builds the entry with a chosen serving id and amount. It then
     * overwrites servingDescription, name and recipeSource on the created entry before returning
     * it.
     */
    private suspend fun convertRecognizeFoodIntoRecipeJournalEntry(
        food: RecognizedFood,
        context: Context,
        mealType: MealType
    ): RecipeJournalEntry {
        // A missing default serving gives serving id 0.
        val servingId = food.defaultServingInfo?.servingId ?: 0L
        val eaten = food.eaten
        // Units default to 0.0 when nothing was eaten, which getPortionLabel treats as singular.
        val units = eaten?.units ?: 0.0
        val measuringLabel = GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(context, units)
        val portionAmount = food.defaultServingInfo?.defaultUnit?.roundTo2Decimals() ?: 0.0
        GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(context, portionAmount)
        val fallbackBrand = food.brandName ?: ""
        val foodName = food.foodName
        val recipe = Recipe.loadRecipe(context, food.foodId)
        val isHasBrand = !food.brandName.isNullOrEmpty()
        val brandPart = food.brandName ?: ""
        val recipeName = if (isHasBrand) "$brandPart $foodName" else foodName
        // Comparing with true turns a null portions list into false.
        val hasMatchingPortion = recipe.portions?.any { p -> p.id == servingId } == true
        val hasAmountPortion = recipe.portions?.any { it.id == -1L } == true

        // When the recipe's portions don't include the recognized serving id but contain
        // the amount portion (-1), store that portion with the eaten metric amount.
        val useAmountPortion = !hasMatchingPortion && hasAmountPortion
        val effectiveServingId = if (useAmountPortion) -1L else servingId
        // takeIf yields null unless the amount portion is used, so the elvis falls back to
        // portionAmount. It also falls back when totalMetricAmount is null. Example: serving 5 is
        // not among the portions but -1 is, and totalMetricAmount is 150.0, so the entry gets id
        // -1 and amount 150.0.
        val effectivePortionAmount = eaten?.totalMetricAmount?.takeIf { useAmountPortion } ?: portionAmount
        val calculatedEntry = RecipeJournalEntry.create(
            context,
            GeneralUtilsHolder.generalUtils.getSelectedDateInt(),
            0L,
            0L,
            recipe,
            mealType,
            recipeName,
            effectiveServingId,
            effectivePortionAmount
        )
        // The portion is looked up with the original servingId, not effectiveServingId.
        val portion = recipe.getPortion(servingId)
        // The plural description is chosen only when portionAmount is above 1.0, so exactly 1.0
        // uses the singular one.
        val servingDesc = if (portionAmount > 1.0) portion?.multipleDescription else portion?.singleDescription
        if (servingDesc != null) {
            val portionWeightGrams =  (portion?.gramWeight ?: 0.0) * portionAmount
            // A missing gram weight makes the product 0.0, so weight becomes null, as it does for
            // non-finite results.
            val weight = if (portionWeightGrams.isInfinite() || portionWeightGrams.isNaN() || portionWeightGrams <= 0.0) {
                null
            } else {
                portionWeightGrams.formatDecimal()
            }
            servingDesc.formatWithUnit(
                context,
                weight,
                eaten?.isGramsDefault,
                !food.brandName.isNullOrBlank()
            )
        }
        // This is the rounded units text, a space, then the singular or plural label. When eaten
        // is null the label is empty and the text ends with the space.
        calculatedEntry.servingDescription = measuringLabel + " " + getPortionLabel(units, eaten)
        calculatedEntry.name = if (fallbackBrand.isNotEmpty()) "$fallbackBrand $foodName" else foodName
        // The source is one of two values, chosen by whether brandName is null or empty.
        calculatedEntry.recipeSource = if (food.brandName.isNullOrEmpty()) AbstractRecipe.RecipeSource.FNDDS else AbstractRecipe.RecipeSource.Facebook
        return calculatedEntry
    }

    /**
     * Maps recent-use stats for the meal type into references sent to the gateway. A null stats
     * result becomes an empty list, and toInt truncates the amount, so 1.5 becomes 1.
     */
    private fun loadRecentFoods(
        context: Context,
        mealType: MealType,
    ): List<EatenFoodReference> {
        val recentFoods =
            RecipeJournalEntryUserStat.findStats(context, mealType, TemplateJournalEntry.JournalEntryFindType.Recent)
        return recentFoods?.map {
            EatenFoodReference(it.recipeID, it.recipeTitle.orEmpty(), it.recipeManufacturerName, it.portionDescription, it.portionAmount.toInt())
        }.orEmpty()
    }

    /**
     * Units at or below 1, including 0, use the singular form. A blank description falls back to
     * the name, and a missing name gives an empty string.
     */
    private fun getPortionLabel(units: Double, eaten: EatenFood?): String = when {
        eaten == null -> ""
        units <= 1 -> eaten.singularDescription?.takeIf { it.isNotBlank() } ?: eaten.singularName ?: ""
        else -> eaten.pluralDescription?.takeIf { it.isNotBlank() } ?: eaten.pluralName ?: ""
    }

    override suspend fun logFromText(
        params: MealTextLogUseCase.MealTextLogParams,
        onSuccess: (List<RecipeJournalEntry>, String?) -> Unit,
        onError: (SmartFoodError, String?) -> Unit,
        onTimeout: () -> Unit
    ) {
        val languageCode = WidgetComponentProvider().getUtilityHelper(context).getLanguageCode(context)
        val regionCode = WidgetComponentProvider().getUtilityHelper(context).getMarketCode(context)
        // recentData stays null when food data is not requested.
        val recentData = if(params.includeFoodData) loadRecentFoods(context, params.mealType) else null

        val smartFoodResults = try {
            gateway.recognizeFoodFromUserInput(params.userInput, regionCode, languageCode, params.includeFoodData, recentData)
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops instead of reporting a failure
            // through onError.
            if (e is CancellationException) throw e
            // Only a socket or gateway timeout reaches onTimeout; any other gateway failure
            // is reported through onError.
            if (e is SocketTimeoutException || e is HttpGatewayTimeOutException) {
                onTimeout.invoke()
            } else {
                onError(SmartFoodError(code = "", message = e.message ?: ""), null)
            }
            // Returning after a callback ensures that no response processing follows a failed
            // request.
            return
        }

        try {
            when {
                // A non-empty error code from the service takes priority even when foods were
                // recognized.
                !smartFoodResults.error?.code.isNullOrEmpty() -> {
                    onError(
                        SmartFoodError(
                            code = smartFoodResults.error?.code ?: "",
                            message = smartFoodResults.error?.message ?: ""
                        ), smartFoodResults.identifier
                    )
                }
                smartFoodResults.recognizedFood.isNullOrEmpty() -> {
                    // A null or empty food list is reported with the fixed code "23", an empty
                    // message and the response identifier.
                    onError(SmartFoodError(code = "23", message = ""), smartFoodResults.identifier)
                }
                else -> {
                    val recipeList = ArrayList<RecipeJournalEntry>()
                    for (item in smartFoodResults.recognizedFood.orEmpty()) {
                        // A food that fails to convert is logged and skipped. onSuccess may
                        // therefore get fewer entries than were recognized, even an empty list.
                        try {

                            val recipeEntry =
                                convertRecognizeFoodIntoRecipeJournalEntry(item, context, params.mealType)
                            recipeList.add(recipeEntry)
                        } catch (e: Exception) {
                            Log.e(
                                "NewSmartAssistant",
                                "Failed to convert food: ${item.foodName}", e
                            )
                        }
                    }
                    onSuccess(
                        recipeList,
                        smartFoodResults.identifier
                    )
                }
            }
        } catch (e: Exception) {
            // Only timeout exceptions are turned into onTimeout here. Any other exception caught
            // by this block ends the call without invoking a callback.
            if (e is SocketTimeoutException || e is HttpGatewayTimeOutException) {
                onTimeout.invoke()
            }
        }
    }
}
