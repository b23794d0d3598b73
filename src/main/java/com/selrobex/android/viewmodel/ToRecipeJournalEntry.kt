/*
 * Builds a new, pending recipe journal entry from a recognized food, for the given meal and the
 * currently selected date. It loads the stored recipe to learn its portions, then takes nutrition
 * and portion amount from one of three sources: the eaten totals when the food was edited, a
 * recalculation for the default serving when that serving matches a recipe portion, or the eaten
 * totals plus the default unit otherwise. Each nutrient is converted through
 * Utils.fetchRemoteConfig, then the serving description and the energy share of the day's RDI are
 * set. Conversion and RDI failures are only logged, so the entry is still returned.
 */
package com.selrobex.android.viewmodel

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.NutritionalInfo
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecognizedFood
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.ui.composables.FoodItemModel
import com.selrobex.android.util.Utils

// Extension function to convert RecognizedFood to RecipeJournalEntry
private suspend fun RecognizedFood.toRecipeJournalEntry(mealType: MealType,hasFoodBeenEdited:Boolean,model:FoodCaptureDisplayComposableViewModel,context:Context,currentFoodItem: FoodItemModel): RecipeJournalEntry {
    val entry = RecipeJournalEntry()
    entry.id = 0  // New entry
    entry.recipeID = this.foodId
    entry.name = this.foodName
    entry.setSourceDescription(this.brandName)
    entry.meal = mealType
    // A non-empty brandName selects the branded source; a null or empty one selects FNDDS.
    entry.recipeSource =
        if (!this.brandName.isNullOrEmpty()) AbstractRecipe.RecipeSource.Facebook else AbstractRecipe.RecipeSource.FNDDS
    // The date comes from the globally selected date, not from the food.
    entry.dateInt = GeneralUtilsHolder.getInstance().selectedDateInt
    val defaults = this.defaultServingInfo
    // Stays null when the food has no default serving info.
    var defaultServingId: Long? = null
    if (defaults != null) {
        defaultServingId = defaults.servingId
    }
    // Both portion checks below read this recipe's portion list.
    val recipe = Recipe.loadRecipe(model.appContext, this.foodId)

    // true when the default serving is one of the recipe's portions
    var isCustomPortion = false
    val availableSize = recipe.getPortions()
    if (availableSize != null) {
        isCustomPortion = availableSize.any{ it -> it.id == defaultServingId }
    }

    // first: nutritional info, second: portion amount
    var nutritionalInfoAndAmount: Pair<NutritionalInfo?, Double?>
    if (hasFoodBeenEdited) {
        // The amount is left null here because the edited path later takes it from eaten units
        // instead.
        nutritionalInfoAndAmount = Pair(this.eaten?.totalNutritionalContent, null)
    } else {
        if (isCustomPortion) {
            // The only path that recalculates; a missing default unit is passed as 0.0.
            nutritionalInfoAndAmount = accessCalculateNutritionInfo(model,this.foodId,defaultServingId,this.defaultServingInfo?.defaultUnit ?: 0.0)
        } else {
            // The amount here is the default unit, which the portion branch below may use.
            nutritionalInfoAndAmount = Pair(this.eaten?.totalNutritionalContent, this.defaultServingInfo?.defaultUnit)
        }
    }

    // Parse and set nutritional values
    try {
        val portionSize = nutritionalInfoAndAmount.first
        // Any missing nutrient, or a null nutrition object, is passed as the string "0.0".
        entry.cholesterolPerEntry = Utils.fetchRemoteConfig(portionSize?.cholesterol ?: "0.0",model.appContext)
        entry.sodiumPerEntry = Utils.fetchRemoteConfig(portionSize?.sodium?: "0.0",model.appContext)
        entry.fatPerEntry = Utils.fetchRemoteConfig(portionSize?.fat?: "0.0",model.appContext)
        entry.carbohydratePerEntry = Utils.fetchRemoteConfig(portionSize?.carbohydrate?: "0.0",model.appContext)
        entry.proteinPerEntry = Utils.fetchRemoteConfig(portionSize?.protein?: "0.0",model.appContext)
        entry.fiberPerEntry = Utils.fetchRemoteConfig(portionSize?.fiber?: "0.0",model.appContext)
        entry.sugarPerEntry = Utils.fetchRemoteConfig(portionSize?.sugar?: "0.0",model.appContext)
        // Derived from the two fields already set above, e.g. 30 carbohydrate minus 8 fiber gives
        // 22.
        entry.netCarbsPerEntry = entry.carbohydratePerEntry - entry.fiberPerEntry
        entry.energyPerEntry =  Utils.fetchRemoteConfig(portionSize?.calories?: "0.0",model.appContext)
        entry.saturatedFatPerPortion =  Utils.fetchRemoteConfig(portionSize?.saturatedFat?: "0.0",model.appContext)
        entry.polyunsaturatedFatPerPortion =  Utils.fetchRemoteConfig(portionSize?.polyunsaturatedFat?: "0.0",model.appContext)
        entry.monounsaturatedFatPerPortion =  Utils.fetchRemoteConfig(portionSize?.monounsaturatedFat?: "0.0",model.appContext)

        entry.transFatPerPortion =  Utils.fetchRemoteConfig(portionSize?.transFat?: "0.0",model.appContext)
        entry.potassiumPerPortion =  Utils.fetchRemoteConfig(portionSize?.potassium?: "0.0",model.appContext)
        entry.vitaminAPerPortion =  Utils.fetchRemoteConfig(portionSize?.vitaminA?: "0.0",model.appContext)
        entry.vitaminCPerPortion =  Utils.fetchRemoteConfig(portionSize?.vitaminC?: "0.0",model.appContext)
        entry.calciumPerPortion =  Utils.fetchRemoteConfig(portionSize?.calcium?: "0.0",model.appContext)
        entry.ironPerPortion =  Utils.fetchRemoteConfig(portionSize?.iron?: "0.0",model.appContext)
        entry.vitaminDPerPortion =  Utils.fetchRemoteConfig(portionSize?.vitaminD?: "0.0",model.appContext)
        entry.addedSugars = Utils.fetchRemoteConfig(portionSize?.addedSugar ?: "0.0",model.appContext)

    } catch (e: Exception) {
        LoggerHolder.getInstance().logErrorWithDetails(
            tag = "RecognizedFood",
            message = "Error parsing nutritional values",
            throwable = e
        )
    }

    // Set serving information
    val defaultServing = defaultServingInfo
    if (defaultServing != null) {
        var isCustomPortions = false
        val portions = recipe.getPortions()
        if (portions != null) {
            // Looks for the special portion with id -1, which is a different check from the
            // default-serving match above.
            isCustomPortions = portions.any{ it -> it.id == -1.toLong() }
        }
        // Example: an unedited food whose default serving is not among the recipe portions, in a
        // recipe that has a -1 portion, is stored with portion -1.
        if(hasFoodBeenEdited == false&& isCustomPortion == false && isCustomPortions){
            entry.recipePortionID = -1
            // Falls back from the eaten metric amount to the pair's amount, then to 0.0.
            entry.portionAmount = this.eaten?.totalMetricAmount ?: (nutritionalInfoAndAmount.second ?: 0.0)
        }else{
            entry.recipePortionID = defaultServing.servingId ?: 0
            // Edited foods use eaten units; the others use the amount chosen earlier, or 0.0 when
            // that is null.
            entry.portionAmount = if(hasFoodBeenEdited)(this.eaten?.units ?: 0.0)else{(nutritionalInfoAndAmount.second ?: 0.0)}
        }

        // Built from the on-screen item, with a missing quantity printed as 0.0, and set only when
        // a default serving exists.
        entry.setServingDescription(GeneralUtilsHolder.getInstance().formatPrintable(context,currentFoodItem.quantity?.toDouble()?:0.0) + " "+ currentFoodItem.eatenFoodDescription)
    }

    // Calculate RDI (Recommended Daily Intake) percentage
    try {
        val widgetData = CommonVariables
            .getWidgetDataByDate(Utils.getSelectedDateInt()).widgetData
        // WidgetData.defaultRdi is used when there is no widget data or no RDI for the date.
        val rdi = widgetData?.getRdi(context)?.toDouble() ?: WidgetData.defaultRdi()
        // Avoids dividing by zero; otherwise 500 energy against an RDI of 2000 gives 25.0, rounded
        // to 3 places.
        if (rdi > 0) {
            entry.rdiPerEntry =
                GeneralUtilsHolder.getInstance().roundToPlaces((entry.energyPerEntry / rdi) * 100, 3)
        }
    } catch (e: Exception) {
        LoggerHolder.getInstance().logErrorWithDetails(
            tag = "RecognizedFood",
            message = "Error calculating RDI",
            throwable = e
        )
    }

    entry.stateFlag = RecipeJournalEntry.StateFlag.Pending
    // The full description is a plain copy of the name.
    entry.fullDescription = entry.name

    return entry
}
