/*
 * Stands in for a food with no nutrition data: every value, amount and percentage getter of
 * FoodWithNutritionalValues returns an empty string and never reads its Context or Measure
 * arguments. No state is kept, so instances are interchangeable and calls may come in any order or
 * from any coroutine. The suspend and non-suspend split only follows the interface signatures,
 * since none of these bodies suspends.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import com.selrobex.android.cores.core_entity.FoodWithNutritionalValues
import com.selrobex.android.cores.core_entity.domain.Measure

/**
 * The internal constructor keeps creation inside this module, so code elsewhere can receive one
 * through the interface but cannot build it directly.
 */
class EmptyFoodWithNutritionalValues internal constructor() : FoodWithNutritionalValues {
    /**
     * Returns at once; the Context exists only to match the interface and is never touched.
     */
    override suspend fun getKcalValue(context: Context): String {
        return ""
    }

    override suspend fun getTotalFatValue(context: Context): String {
        return ""
    }

    override suspend fun getSaturatedFatValue(context: Context): String {
        return ""
    }

    override suspend fun getCholesterolValue(context: Context): String {
        return ""
    }

    override suspend fun getSodiumValue(context: Context): String {
        return ""
    }

    /**
     * Measure is ignored too, so the result is the same empty string whichever measure is passed.
     */
    override suspend fun getPotassiumValue(context: Context, measure: Measure): String {
        return ""
    }

    override suspend fun getTotalCarbohydratePercent(context: Context): String {
        return ""
    }

    override suspend fun getFatPercent(context: Context): String {
        return ""
    }

    override suspend fun getFiberValue(context: Context): String {
        return ""
    }

    override suspend fun getTransFatValue(context: Context): String {
        return ""
    }

    override suspend fun getMonounsaturatedValue(context: Context): String {
        return ""
    }

    override suspend fun getPolyunsaturatedFatValue(context: Context): String {
        return ""
    }

    override suspend fun getCarbsValue(context: Context): String {
        return ""
    }

    /**
     * Declared without suspend, unlike its neighbours, so ordinary non-coroutine code can call it.
     */
    override fun getOtherCarbohydrateValue(context: Context): String {
        return ""
    }

    override suspend fun getSugarValue(context: Context): String {
        return ""
    }

    override suspend fun getAddedSugarsValue(context: Context): String {
        return ""
    }

    override suspend fun getProteinValue(context: Context): String {
        return ""
    }

    override suspend fun getDietaryFiberValue(context: Context): String {
        return ""
    }

    override suspend fun getVitaminAvalue(context: Context): String {
        return ""
    }

    override suspend fun getVitaminCvalue(context: Context): String {
        return ""
    }

    /**
     * As with potassium, the Measure has no effect on the empty result for calcium, iron and
     * vitamin D.
     */
    override suspend fun getCalciumValue(context: Context, measure: Measure): String {
        return ""
    }

    override suspend fun getIronValue(context: Context, measure: Measure): String {
        return ""
    }

    override suspend fun getVitaminDvalue(context: Context, measure: Measure): String {
        return ""
    }

    override suspend fun getSaltValue(context: Context): String {
        return ""
    }

    override suspend fun getPortionAmountWithUnit(context: Context): String {
        return ""
    }

    override fun getKjsValue(context: Context): String {
        return ""
    }

    override fun getEnergyPercentage(context: Context): String {
        return ""
    }

    override fun getProteinPercentage(context: Context): String {
        return ""
    }

    override fun getSugarPercentage(context: Context): String {
        return ""
    }

    override fun getSaturatedFatPercent(context: Context): String {
        return ""
    }

    override suspend fun getSodiumPercent(context: Context): String {
        return ""
    }

    override fun getCholesterolPercent(context: Context): String {
        return ""
    }

    /**
     * Percentages are also the empty string rather than a zero figure, and the Measure changes
     * nothing.
     */
    override suspend fun getPotassiumPercent(context: Context, measure: Measure): String {
        return ""
    }

    override fun getDietaryFiberPercent(context: Context): String {
        return ""
    }

    override fun getVitaminApercent(context: Context): String {
        return ""
    }

    override fun getVitaminCpercent(context: Context): String {
        return ""
    }

    override fun getCalciumPercent(context: Context, measure: Measure): String {
        return ""
    }

    override fun getIronPercent(context: Context, measure: Measure): String {
        return ""
    }

    override fun getVitaminDpercent(context: Context, measure: Measure): String {
        return ""
    }

    /**
     * A new abstract getter added to FoodWithNutritionalValues must also be overridden here, or
     * this class will not compile.
     */
    override fun getAddedSugarsPercent(context: Context): String {
        return ""
    }
}
