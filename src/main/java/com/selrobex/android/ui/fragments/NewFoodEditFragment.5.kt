package com.selrobex.android.ui.fragments

import android.content.Intent
import android.view.View
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.ui.customviews.CustomNumericInputLayout
import com.selrobex.android.ui.customviews.NFPField
import com.selrobex.android.ui.food_edit.ui.FoodEditPreviewComposeFragment
import com.selrobex.android.util.Utils
import java.util.ArrayList
import java.util.Objects
import kotlinx.coroutines.launch

class NewFoodEditFragment : AbstractPermissionsFragment(), ScreenEventListener {
    
    private var changedValues: ArrayList<Any>? = null
    
    companion object ValueListValidator {
        fun checkValueLists(
            valueListFor1Serving: List<*>, 
            valueListFor100gOr100ml: List<*>) {
            // Intentionally empty.
        }

        fun checkPerHundredValueLists(
            valueListFor1Serving: List<*>, 
            valueListFor100gOr100ml: List<*>) {
            // Intentionally empty.
        }
    }

    interface EmptyMarker {}
    
    private suspend fun hasPotassiumChanged(
        passedEntryCalculatedPortionAmount: Double,
        passedEntry: RecipeJournalEntry
    ): Boolean {
        // With no potassium field in the layout there is no input to read, so potassium is
        // reported as unchanged.
        if (binding.container.findViewById<View>(ViewIds.potassium) == null) {
            return false
        }
        val newPotassiumValue = getPotassiumValue().toDouble()
        // The stored per-portion value is rounded to 3 places and the scaled input is not, and the
        // two doubles must match exactly. With amount 1.0, input 0.25 and stored 0.25 report no
        // change, while any other input reports one.
        return (passedEntryCalculatedPortionAmount * newPotassiumValue) != Utils.roundToPlaces(passedEntry.potassiumPerPortion, 3)
    }

    /**
     * A null view adds nothing to the intent. Otherwise the input text is stored as typed, under
     * the name of the nutrition fact as the key.
     */
    private fun putInputValue(intent: Intent, nutritionFact: NutritionFact, view: CustomNumericInputLayout?) {
        view?.let {
            intent.putExtra(nutritionFact.name, it.inputValueText)
        }
    }

    /**
     * Builds the list of NFPField entries whose input differs from the Recipe or
     * RecipeJournalEntry passed in the fragment arguments.
     */
    private fun fetchChangedValuesWithoutAssigningAnything(): List<NFPField> {
        // A missing arguments bundle or key gives null here, and the matching checks below are
        // skipped.
        val recipeArg: Recipe? = arguments?.getParcelable<Recipe>(FoodEditPreviewComposeFragment.recipeArgumentKey()).takeIf { Objects.nonNull(it) }
        val passedEntry: RecipeJournalEntry? = arguments?.getParcelable<RecipeJournalEntry>(FoodEditPreviewComposeFragment.journalEntryArgumentKey()).takeIf { Objects.nonNull(it) }
        val out: ArrayList<NFPField> = arrayListOf()
        if (passedEntry != null && recipeArg != null) {
            val passedEntryCalculatedPortionAmount = passedEntry.recipeSource.calculatePortionAmount(
                recipeArg,
                recipeArg.findPortion(passedEntry.portionId),
                passedEntry.portionAmount
            )
        }
        // A change to either the serving unit or the serving text is reported as SERVING_AMOUNT.
        recipeArg?.let { r ->
            if (hasUnitChanged(r)) {
                out.add(NFPField.SERVING_AMOUNT)
            }
            if (hasTextChanged(r)) {
                out.add(NFPField.SERVING_AMOUNT)
            }
        }
        // Nutrient checks need a journal entry, so without one only serving changes can be
        // reported.
        passedEntry?.let { passedEntry ->
            val passedEntryCalculatedPortionAmount = 1.0
            // The nutrient checks are suspend functions, so they run inside a coroutine.
            launch {
                if(hasEnergyChanged(passedEntryCalculatedPortionAmount, passedEntry)) {
                    out.add(NFPField.ENERGY)
                }
                if(hasFatChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry
                )) {
                    out.add(NFPField.FAT)
                }
                if(hasSaturatedFatChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.SATURATED_FAT)
                }
                if(hasTransFatChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.TRANS_FAT)
                }
                if(hasPolyunsaturatedFatChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.POLYUNSATURATED_FAT)
                }

                if(hasMonounsaturatedFatChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.MONOUNSATURATED_FAT)
                }
                if(hasCholesterolChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.CHOLESTEROL)
                }
                // collectChangedValues receives the same list, along with the same factor and
                // entry used by the checks around it.
                launch {
                    collectChangedValues(this@NewFoodEditFragment, passedEntryCalculatedPortionAmount, passedEntry, out)
                }
                if(hasCarbohydrateChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.CARBOHYDRATE)
                }
                if(hasSugarsChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.SUGARS)
                }
                if(hasAddedSugarsChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.ADDED_SUGARS)
                }

                if(hasFiberChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.FIBER)
                }
                if(hasProteinChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.PROTEIN)
                }
                if(hasVitaminDChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.VITAMIN_D)
                }
                if(hasCalciumChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.CALCIUM)
                }

                if(hasIronChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.IRON)
                }
                if(hasPotassiumChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.POTASSIUM)
                }
                if(hasVitaminAChanged(
                        passedEntryCalculatedPortionAmount,
                        passedEntry)) {
                    out.add(NFPField.VITAMIN_A)
                }

                if(hasVitaminCChanged(
                    passedEntryCalculatedPortionAmount,
                    passedEntry)) {
                    out.add(NFPField.VITAMIN_C)
                }
            }
        }
        return out
    }
}
