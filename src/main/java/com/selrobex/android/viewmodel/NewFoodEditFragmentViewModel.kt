package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import android.os.Parcelable
import androidx.annotation.WorkerThread
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ServingType
import kotlinx.coroutines.launch
import listeners.FoodEditListener

class NewFoodEditFragmentViewModel(
    application: Application
) : AbstractViewModel(application) {

    /**
     * Created once with the view model and never replaced, since it is a val.
     */
    val nutritionFacts = NutritionFactsBundle()
    var measure: Measure? = null
    /** The food's vote count and votes, as the screen's arguments hand them on ("food_vote_num", "food_vote_list"). */
    var foodVotes: Pair<Int, ArrayList<Parcelable?>> = Pair(0, arrayListOf())
    /** Per 100 g or per 100 ml when the food is entered per 100; null otherwise. */
    var servingType: ServingType? = null
    /**
     * The food and diary entry being edited; a new food starts from empty ones until the screen's
     * arguments hand theirs on.
     */
    var entry: RecipeJournalEntry = RecipeJournalEntry()
    var recipe: Recipe = Recipe()
    var listener: FoodEditListener? = null

    /** The units stored with the nutrition facts, with each nutrient's default unit when none is. */
    fun chosenCalciumUnits(): Measure = nutritionFacts.getMeasure(NutritionFact.calciumMg) ?: Measure.mg

    fun chosenIronUnits(): Measure = nutritionFacts.getMeasure(NutritionFact.ironMg) ?: Measure.mg

    fun chosenPotassiumUnits(): Measure = nutritionFacts.getMeasure(NutritionFact.potassium) ?: Measure.mg

    fun chosenVitDUnits(): Measure = nutritionFacts.getMeasure(NutritionFact.vitaminD) ?: Measure.mcg

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    /**
     * Left empty; fields here are assigned by callers.
     */
    @WorkerThread
    override suspend fun prepareData(context: Context) {

    }
}
