package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import factories.StoreFactory
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.RecipeNutritionEntry
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.FoodWithNutritionalValues

/**
 * A recipe entry in the food journal. Its nutrient texts come from nutritionalValuesPresenter,
 * which reads this entry's nutrient fields on each call.
 */
open class RecipeJournalEntry : AbstractJournalEntry(), BaseDomainObject.Displayable, NutritionEntry, RecipeNutritionEntry {
    private var description: String? = null
    private var name: String = ""
    private var imageUrl: String? = null
    private var servingUnit: String? = null
    private var dayIndex: Int = 0
    private var stateFlag: StateFlag = StateFlag.Live
    private var recipe: Recipe? = null

    /**
     * Use this for retrieving the food nutrition values for servings.
     */
    override val nutritionalValuesPresenter: NutritionalValuesPresenter =
        NutritionalValuesPresenter()

    // A value equal to Double.MIN_VALUE marks a missing nutrient and yields a placeholder text.
    inner class NutritionalValuesPresenter : FoodWithNutritionalValues {

        // Percentages are rounded to whole numbers. For example, 4.5 g against a daily 20 g gives
        // 22.5, which is shown as "23%".
        override fun getSaturatedFatPercent(context: Context): String {
            // Only the exact Double.MIN_VALUE sentinel counts as missing, so a real zero still
            // formats as "0%".
            return if (saturatedFatPerPortion == Double.MIN_VALUE) entryTitle
            else "${Math.round(saturatedFatPerPortion / dailySaturatedFat * 100).toInt()}%"
        }

        override suspend fun getSaturatedFatValue(context: Context): String {
            return if (saturatedFatPerPortion == Double.MIN_VALUE) entryDescription
            else GeneralUtilsHolder.generalUtils.formatMeasure(context, saturatedFatPerPortion, 3) + context.getString(
                StringResources.gramsShort)
        }

        // For example, 500 mg against a recommended 2000 mg gives "25%". The divisor comes from
        // fetchRecommendedSodium for this context rather than from a fixed daily constant.
        override suspend fun getSodiumPercent(context: Context): String {
            return if (sodiumPerEntry == Double.MIN_VALUE) entryTitle
            else {
                // The sodium setting is looked up through a new widget component on every call, so
                // the branch always follows the current setting.
                val generalUtils = StoreFactory().getWidgetComponent(context)
                // Either the sodium value as stored, or the gram value converted to milligrams and divided by 0.4
                val sodiumMiligram = if (generalUtils.shouldUseSodium(context)) sodiumPerEntry else convertConsideringEmpty(
                    Measure.mg, sodiumPerEntry, Measure.g) / 0.4
                "${Math.round(sodiumMiligram / fetchRecommendedSodium(context) * 100).toInt()}%"
            }
        }

        // The value is shown as stored, whichever sodium setting is active. Only the percentage
        // applies the conversion.
        override suspend fun getSodiumValue(context: Context): String {
            return if (sodiumPerEntry == Double.MIN_VALUE) entryDescription
            else GeneralUtilsHolder.generalUtils.formatMeasure(context, sodiumPerEntry, 0) + context.getString(
                StringResources.milligramsShort)
        }

        override fun getSugarPercentage(context: Context): String {
            return if (sugarPerEntry == Double.MIN_VALUE) entryTitle
            else "${Math.round(sugarPerEntry / dailySugar * 100).toInt()}%"
        }

        override suspend fun getSugarValue(context: Context): String {
            return if (sugarPerEntry == Double.MIN_VALUE) entryDescription
            else GeneralUtilsHolder.generalUtils.formatMeasure(context, sugarPerEntry, 2) + context.getString(
                StringResources.gramsShort)
        }

        // The carbohydrate target is fetched per context, while sugar, saturated fat and the
        // vitamins divide by fixed daily fields.
        override suspend fun getTotalCarbohydratePercent(context: Context): String {
            return if (carbohydratePerEntry == Double.MIN_VALUE) entryTitle
            else "${Math.round(carbohydratePerEntry / fetchRecommendedCrabohydrates(context) * 100).toInt()}%"
        }

        override suspend fun getTotalFatValue(context: Context): String {
            return if (fatPerEntry == Double.MIN_VALUE) entryDescription
            else GeneralUtilsHolder.generalUtils.formatMeasure(context, fatPerEntry, 2) + context.getString(
                StringResources.gramsShort)
        }

        override suspend fun getTransFatValue(context: Context): String {
            return if (transFatPerPortion == Double.MIN_VALUE) entryDescription
            else GeneralUtilsHolder.generalUtils.formatMeasure(context, transFatPerPortion, 3) + context.getString(
                StringResources.gramsShort)
        }

        override fun getVitaminApercent(context: Context): String {
            return if (vitaminAPerPortion == Double.MIN_VALUE) entryTitle
            else "${Math.round(vitaminAPerPortion / dailyVitaminA * 100).toInt()}%"
        }

        // The unit suffix comes from Measure.mcg, while the other values append a string resource.
        override suspend fun getVitaminAvalue(context: Context): String {
            return if (vitaminAPerPortion == Double.MIN_VALUE) entryDescription
            else GeneralUtilsHolder.generalUtils.formatMeasure(context, vitaminAPerPortion, 0) + Measure.mcg.toShortString(
                context)
        }

        override fun getVitaminCpercent(context: Context): String {
            return if (vitaminCPerPortion == Double.MIN_VALUE) entryTitle
            else "${Math.round(vitaminCPerPortion / dailyVitaminC * 100).toInt()}%"
        }

        override suspend fun getVitaminCvalue(context: Context): String {
            return if (vitaminCPerPortion == Double.MIN_VALUE) entryDescription
            else GeneralUtilsHolder.generalUtils.formatMeasure(context, vitaminCPerPortion, 1) + context.getString(
                StringResources.milligramsShort)
        }

        override fun getVitaminDpercent(context: Context, measure: Measure): String {
            return if (vitaminDPerPortion == Double.MIN_VALUE) entryTitle
            else
                "${Math.round(vitaminDPerPortion / dailyVitaminD * 100).toInt()}%"
        }

    }

    companion object {
        private val logTag: String = RecipeJournalEntry::class.java.simpleName
    }

}
