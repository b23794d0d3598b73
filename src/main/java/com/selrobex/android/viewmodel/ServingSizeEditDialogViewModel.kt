/*
 * Backs a serving-size edit dialog by holding one ServingSizeDialogState in a MutableStateFlow and
 * exposing it read-only as state. initWithFoodItem stores the food item first, then loads its
 * recipe to choose a portion and a starting quantity. processIntent handles three actions in
 * coroutines on viewModelScope: a portion change resets the quantity, cancel restores values from
 * the stored model, and save recomputes weight, nutrition and description into a copied model.
 * Each step reads the live state, so the order of updates matters.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_common_utils.utils.formatDecimal
import com.selrobex.android.cores.core_common_utils.utils.formatWithUnit
import com.selrobex.android.cores.core_common_utils.utils.toSelroBexDouble
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionalInfo
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipePortion
import com.selrobex.android.ui.composables.FoodItemModel
import com.selrobex.android.util.Utils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ServingSizeEditDialogViewModel(
    appCtx: Context
) : AbstractViewModel(appCtx as Application) {

    /**
     * Kept for loading recipes, number conversion, unit formatting and the nutrient getters.
     */
    private val context = appCtx
    private val mutableState = MutableStateFlow(ServingSizeDialogState())

    // Use asStateFlow to expose a read-only StateFlow.
    val state: StateFlow<ServingSizeDialogState> = mutableState.asStateFlow()

    /**
     * Returns the foodItemModel that the state holds when processIntent returns. The save runs
     * inside a launched coroutine, so the caller sees the new values only if that work has
     * finished by then.
     */
    fun updateQuantity(
        newQuantity: Double,
    ): FoodItemModel? {
        // Process the action
        processIntent(ServingEditAction.OnSaveClicked(newQuantity))

        // Return the model currently held in the state
        return state.value.foodItemModel
    }

    fun initWithFoodItem(foodItem: FoodItemModel) {
        // updateFoodItem must run before getRecipeWithFoodId, because the recipe lookup reads the
        // stored model's quantity and default serving amount from state.
        viewModelScope.launch {
            updateFoodItem(foodItem)
            getRecipeWithFoodId(foodItem.foodId, foodItem.portionId)
        }
    }

    fun processIntent(intent: ServingEditAction) {
        viewModelScope.launch {
            when (intent) {
                is ServingEditAction.OnServingOptionChanged -> {
                    // Passing userUpdatedServingOption = true turns off both earlier branches in
                    // pickQuantity, so the quantity always becomes the chosen portion's
                    // defaultAmount. For example, choosing a portion whose default is 1.5 sets the
                    // quantity to 1.5, and with no recipe it becomes 0.0.
                    mutableState.update { currentState ->
                        val recipe = currentState.recipe
                        val portionId: Long?
                        val defaultAmount: Double
                        val option: RecipePortion? =
                            recipe?.portions?.get(intent.index).also {
                                portionId = it?.id
                                defaultAmount = it?.defaultAmount ?: 0.0
                            }

                        val quantity = pickQuantity(
                            currentQuantity = currentState.currentQuantity,
                            defaultPortionAmount = defaultAmount,
                            userUpdatedServingOption = true,
                            userTriggerTheDialog = state.value.shouldUseDefaultServingAmount,
                            defaultServingAmount = state.value.foodItemModel?.defaultServingAmount
                                ?.toSelroBexDouble(context)
                        )

                        currentState.copy(
                            selectedServingOption = option,
                            selectedServingOptionId = portionId,
                            currentQuantity = quantity
                        )
                    }
                }

                is ServingEditAction.OnSaveClicked -> {
                    // Clearing the flag first means that later portion changes and cancels stop
                    // falling back to the model's default serving amount.
                    mutableState.update {
                        it.copy(shouldUseDefaultServingAmount = false)
                    }
                    processNewPortionQuantity(
                        quantity = intent.newQuantity,
                        newServingOption = state.value.selectedServingOption,
                        isGramsDefault = state.value.foodItemModel?.isGramsDefault
                    )
                }

                // Cancel puts back the portion matching the model's portionId, or the first
                // portion if none matches. If the default-serving flag is still set, the quantity
                // comes from the model's default serving amount; otherwise it comes from the
                // model's quantity.
                ServingEditAction.OnCancelClicked.instance -> {
                    mutableState.update { currentState ->
                        val model = mutableState.value.foodItemModel
                        val option = currentState.recipe?.portions?.let { optionList ->
                            optionList.find { it.id == model?.portionId } ?: optionList.firstOrNull()
                        }
                        val quantity = if (state.value.shouldUseDefaultServingAmount) {
                            model?.defaultServingAmount?.let { defaultServingAmount ->
                                defaultServingAmount.toSelroBexDouble(context)
                            }
                        } else {
                            model?.quantity.toSelroBexDouble(context)
                        }
                        currentState.copy(
                            selectedServingOption = option,
                            selectedServingOptionId = option?.id ?: model?.portionId,
                            currentQuantity = quantity,
                            hasServingOptionChanged = false
                        )
                    }
                }
            }
        }
    }

    /**
     * With a null foodId no recipe is loaded, so the option stays null and the default portion
     * amount passed to pickQuantity is 0.0.
     */
    private suspend fun getRecipeWithFoodId(
        foodId: Long?,
        portionId: Long?
    ) {
        val recipe = if (foodId != null) Recipe.loadRecipe(context, foodId) else null
        val list = recipe?.portions
        val option = list?.let { optionList ->
            optionList.find { it.id == portionId } ?: optionList.firstOrNull()
        }

        // This value is compared in pickQuantity with the quantity already held in state to decide
        // whether the saved quantity is kept.
        val theCurrentQuantity = state.value.foodItemModel?.quantity.toSelroBexDouble(context)

        val pickedQuantity = pickQuantity(
            currentQuantity = theCurrentQuantity,
            defaultPortionAmount = option?.defaultAmount ?: 0.0,
            userUpdatedServingOption = state.value.hasServingOptionChanged,
            userTriggerTheDialog = state.value.shouldUseDefaultServingAmount,
            defaultServingAmount = state.value.foodItemModel?.defaultServingAmount?.toSelroBexDouble(context)
        )

        mutableState.update {
            it.copy(
                recipe = recipe,
                selectedServingOption = option,
                selectedServingOptionId = option?.id ?: portionId,
                currentQuantity = pickedQuantity
            )
        }
    }

    /**
     * Priority order: first the default serving amount, used when the dialog flag is set, that
     * amount is non-null, and the option was not changed. Next the saved quantity, kept when it
     * equals the non-null quantity in state and the option was not changed. Otherwise the
     * portion's default amount is used. Example: with a current quantity of 2.0, 2.0 in state, no
     * change and no flag, the result is 2.0. With null in state, the portion default is returned
     * instead.
     */
    private fun pickQuantity(
        currentQuantity: Double?,
        defaultPortionAmount: Double,
        defaultServingAmount: Double?,
        userUpdatedServingOption: Boolean,
        userTriggerTheDialog: Boolean
    ): Double {
        val shouldUseDefaultServingAmount =
            userTriggerTheDialog && defaultServingAmount != null && !userUpdatedServingOption
        val userPickedSameAsTheSavedOne =
            currentQuantity == state.value.currentQuantity && state.value.currentQuantity != null
        val shouldKeepSavedQuantity =
            userPickedSameAsTheSavedOne && !userUpdatedServingOption

        return when {
            shouldUseDefaultServingAmount -> defaultServingAmount
            shouldKeepSavedQuantity -> currentQuantity ?: 0.0
            else -> defaultPortionAmount
        }
    }


    private suspend fun processNewPortionQuantity(
        quantity: Double,
        newServingOption: RecipePortion?,
        isGramsDefault: Boolean?
    ) {

        val recipe = state.value.recipe
        // With no recipe the weight is 0.0, and with no source the raw quantity is used as the
        // weight. A null option falls back to the recipe's default portion.
        val newGramWeight = recipe?.let { r ->
            r.source?.calculatePortionAmount(r, newServingOption ?: r.getDefaultPortion(), quantity) ?: quantity
        } ?: 0.0

        // Every nutrient is a per-portion value times the new weight. Calories are rounded to zero
        // places; for example, 0.5 per unit at a weight of 200 gives 100. The other fields stay
        // empty strings when there is no recipe.
        val newNutritionalInfo = NutritionalInfo(
            calories = Utils.roundTo(
                (recipe?.energyPerPortion ?: 0.0) * newGramWeight,
                0
            ).toString(),
            carbohydrate = recipe?.getCarbohydrateAmount(context, newGramWeight)?.toString() ?: "",
            protein = recipe?.getProteinAmount(context, newGramWeight)?.toString() ?: "",
            fat = recipe?.getFatAmount(context, newGramWeight)?.toString() ?: "",
            saturatedFat = recipe?.getSaturatedFatAmount(context, newGramWeight)?.toString() ?: "",
            polyunsaturatedFat = recipe?.let { it.polyunsaturatedFatPerPortion * newGramWeight }
                ?.toString() ?: "",
            monounsaturatedFat = recipe?.let { it.monounsaturatedFatPerPortion * newGramWeight }
                ?.toString() ?: "",
            cholesterol = recipe?.let { it.cholesterolPerPortion * newGramWeight }
                ?.toString() ?: "",
            sodium = recipe?.let { it.sodiumPerPortion * newGramWeight }
                ?.toString() ?: "",
            potassium = recipe?.let { it.potassiumPerPortion * newGramWeight }
                ?.toString() ?: "",
            fiber = recipe?.getFiberAmount(context, newGramWeight)?.toString() ?: "",
            sugar = recipe?.getSugarAmount(context, newGramWeight)?.toString() ?: "",
            addedSugar = recipe?.let { it.addedSugarsPerPortion * newGramWeight }
                ?.toString() ?: "",
            vitaminA = recipe?.let { it.vitaminAPerPortion * newGramWeight }
                ?.toString() ?: "",
            vitaminC = recipe?.let { it.vitaminCPerPortion * newGramWeight }
                ?.toString() ?: "",
            calcium = recipe?.let { it.calciumPerPortion * newGramWeight }
                ?.toString() ?: "",
            iron = recipe?.let { it.ironPerPortion * newGramWeight }
                ?.toString() ?: "",
            transFat = recipe?.let { it.transFatPerPortion * newGramWeight }
                ?.toString() ?: "",
            vitaminD = recipe?.let { it.vitaminDPerPortion * newGramWeight }
                ?.toString() ?: "",
        )

        val currentModel = state.value.foodItemModel
        // A quantity of 1.0 uses the singular description, while 1.5 uses the plural one.
        val description =
            if (quantity > 1) newServingOption?.multipleDescription.orEmpty()
            else newServingOption?.singleDescription.orEmpty()

        // Gram weight times quantity, dropped when it is infinite, NaN or not positive. For
        // example, 30 g times 2 gives 60, which is then formatted.
        val totalAmount =
            newServingOption?.gramWeight?.let { gramWeight -> gramWeight * quantity }
                ?.takeIf { weight -> !weight.isInfinite() && !weight.isNaN() && weight > 0.0 }
                ?.formatDecimal()

        // The description is treated as liquid only when the recipe's metric serving measure
        // equals the short string for ml.
        val eatenFoodDescription = description.formatWithUnit(
            context, totalAmount, isLiquid = recipe?.metricServingSizeMeasure?.let { it == Measure.ml.toShortString(context) },
            includeAmount = isGramsDefault,
        )

        // Setting defaultServingAmount to null stops a later cancel from going back to the default
        // serving amount. If no model is held, foodItemModel stays null.
        mutableState.update { currentState ->
            currentState.copy(
                foodItemModel = currentModel?.copy(
                    quantity = quantity.toString(),
                    eatenFoodDescription = eatenFoodDescription,
                    defaultServingAmount = null,
                    portionId = newServingOption?.id,
                    nutritionalInfo = newNutritionalInfo,
                    isChecked = true,
                ),
                selectedServingOptionId = newServingOption?.id,
                currentQuantity = quantity
            )
        }
    }

    /**
     * Replaces only the model and leaves the recipe, option and quantity as they were.
     */
    private fun updateFoodItem(foodItem: FoodItemModel) {
        mutableState.update {
            it.copy(
                foodItemModel = foodItem
            )
        }
    }
}
