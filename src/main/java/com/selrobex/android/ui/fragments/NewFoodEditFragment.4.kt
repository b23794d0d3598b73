package com.selrobex.android.ui.fragments

import android.view.View
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.customviews.NFPField
import com.selrobex.android.ui.food_edit.ui.FoodEditPreviewComposeFragment
import kotlinx.coroutines.launch

@Suppress("LargeClass")
class NewFoodEditFragment: AbstractPermissionsFragment(), ScreenEventListener
{

    companion object ValueListValidator {
        fun checkPerHundredValueLists(valueListFor1Serving: List<*>, valueListFor100gOr100ml: List<*>) {
        }

        fun checkValueLists(valueListFor1Serving: List<*>, valueListFor100gOr100ml: List<*>) {
        }
    }

    interface Listener

    // Collects the nutrient fields whose values differ from the passed journal entry.
    private fun fetchChangedValues(): List<NFPField> {
        // Either argument may be absent. Without an entry no nutrient comparison runs, so only
        // fields added by updateServingFields can be returned.
        val passedRecipe = arguments?.getParcelable<Recipe>(FoodEditPreviewComposeFragment.Companion.getRecipeKey())
        val passedEntry = arguments?.getParcelable<RecipeJournalEntry>(FoodEditPreviewComposeFragment.Companion.getRecipeJournalEntryKey())
        val changedJDValues = ArrayList<NFPField>()

        // Stays 1.0 unless both the entry and the recipe were passed, so the comparisons then use
        // a portion factor of one.
        var portion = 1.0
        if (passedEntry != null && passedRecipe != null){
            // The portion is worked out from the entry's portion id and amount against the passed
            // recipe, before any field is compared.
            portion = passedEntry.recipeSource.calculatePortionAmount(passedRecipe, passedRecipe.findPortion(passedEntry.portionId), passedEntry.portionAmount)
        }

        passedRecipe?.let {
            // Serving fields are added first, so they always come before any nutrient field in the
            // result.
            updateServingFields(passedRecipe, changedJDValues)
        }
        // This runs before the comparisons below, so the entities already hold the values typed
        // into the fields when each check reads them.
        assignValuesFromFieldsToEntities()


        if (passedEntry != null){

            // The list is filled from inside this coroutine, so what the caller sees depends on
            // when the block runs relative to its read of the returned list.
            launch {
                this@NewFoodEditFragment.let {
                    // A nutrient is checked only if its row exists in the container. A row that is
                    // not shown is never reported as changed, whatever its value.
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.energyRow) != null){
                        if (requestEnergyEntry(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.ENERGY)
                        }
                    }

                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.fatRow) != null){
                        if (requestSatFatEntry(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.FAT)
                        }
                    }

                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.saturatedFatRow) != null){
                        if (requestSaltEntry(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.SATURATED_FAT)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.transFatRow) != null){
                        if (requestServingEntry(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.TRANS_FAT)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.polyunsaturatedFatRow) != null){
                        if (isPolyunsaturatedFatChanged(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.POLYUNSATURATED_FAT)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.monounsaturatedFatRow) != null){

                        if (isMonounsaturatedFatChanged(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.MONOUNSATURATED_FAT)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.cholesterolRow) != null){
                        if (requestCholesterolEntry(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.CHOLESTEROL)
                        }

                    }

                    // Sodium has no row lookup and is always checked. The flag only picks which
                    // comparison runs, and both branches add the same field.
                    if (!coreDataStore.isVlsEnabled(requireContext())){
                        if (requestPotassiumEntry(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.SODIUM)
                        }
                    } else {
                        if (isSodiumChanged(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.SODIUM)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.carbohydrateRow) != null){
                        if (isCarbohydrateChanged(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.CARBOHYDRATE)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.sugarsRow) != null){
                        if (requestProteinEntry(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.SUGARS)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.addedSugarsRow) != null){
                        if (calculatePortion(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.ADDED_SUGARS)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.fiberRow) != null){
                        if (requestFiberEntry(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.FIBER)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.proteinRow) != null){
                        if (isProteinChanged(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.PROTEIN)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.vitaminDRow) != null){
                        if (updateTransFatEntry(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.VITAMIN_D)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.calciumRow) != null){
                        if (requestCalciumEntry(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.CALCIUM)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.ironRow) != null){
                        if (requestIronEntry(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.IRON)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.potassiumRow) != null){
                        if (isPotassiumChanged(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.POTASSIUM)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.vitaminARow) != null){
                        if (updateSodiumEntry(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.VITAMIN_A)
                        }
                    }
                    if (bindingOf(it).nutrientFieldsContainer.findViewById<View?>(ViewIds.vitaminCRow) != null){
                        if (updateSugarEntry(it, portion, passedEntry)){
                            changedJDValues.add(NFPField.VITAMIN_C)
                        }
                    }
                }

            }

        }
        // Order follows the checks above, and each field is added at most once per call.
        return changedJDValues
    }
}
