/*
 * Keeps nutrition facts as strings in an Android Bundle and converts them to and from Recipe and
 * RecipeJournalEntry objects. populateBundleUsingRecipe writes each value under a shared prefix
 * plus the fact name. getRecipeValueString, getNutritionValue, createRecipe,
 * createRecipeJournalEntry and getParameters read those values back. Double.MIN_VALUE marks a
 * missing number on both sides, so an absent fact is neither stored nor parsed. Measures are
 * stored as enum ordinals under "measure_" plus the fact name, with Int.MIN_VALUE as the unset
 * default. getCalories, getNutritionString and getNutritionFactString read unprefixed keys, so
 * they see different entries from the prefixed recipe values.
 */
package com.selrobex.android.cores.core_entity.bundle

import com.selrobex.android.data.SplitString
import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.AbstractRecipe
import com.selrobex.android.cores.core_entity.domain.Measure
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ServingType

class NutritionFactsBundle : BaseBundle2() {
    companion object {
        private const val NUTRITIONS_KEY = "NUTRITIONS"
        private const val UNIT_MEASUREMENTS_INDEX_KEY = "unit_measurements_index_key"
        /**
         * Prefix joined directly to a fact name, with no separator, to form every recipe value
         * key, e.g. prefix + "calories".
         */
        private const val RECIPE_NUTRITION_VALUE_KEY = "recipe_nutrition_value_key"

        val nutritionsKey: String
            get() = NUTRITIONS_KEY
        val servingTypeKey: String
            get() = "serving_type_key"
    }

    /**
     * Builds a single-portion journal entry (portionAmount 1.0) from the prefixed values. A fact
     * that was never stored arrives as Double.MIN_VALUE, so readers of the entry must treat that
     * as missing, not as a tiny amount. A stored non-numeric string makes the whole call throw.
     */
    fun createRecipeJournalEntry(): RecipeJournalEntry = RecipeJournalEntry().also {
        it.portionAmount = 1.0
        it.energyPerEntry = getNutritionValue(NutritionFact.calories)
        it.fatPerEntry = getNutritionValue(NutritionFact.totalFat)
        it.saturatedFatPerPortion = getNutritionValue(NutritionFact.saturatedFat)
        it.polyunsaturatedFatPerPortion = getNutritionValue(NutritionFact.polyunsaturatedFat)
        it.monounsaturatedFatPerPortion = getNutritionValue(NutritionFact.monounsaturatedFat)
        it.transFatPerPortion = getNutritionValue(NutritionFact.transFat)
        it.cholesterolPerEntry = getNutritionValue(NutritionFact.cholesterol)
        it.sodiumPerEntry = getNutritionValue(NutritionFact.sodium)
        it.potassiumPerPortion = getNutritionValue(NutritionFact.potassium)
        it.carbohydratePerEntry = getNutritionValue(NutritionFact.carbohydrate)
        it.fiberPerEntry = getNutritionValue(NutritionFact.fiber)
        it.sugarPerEntry = getNutritionValue(NutritionFact.sugar)
        it.addedSugars = getNutritionValue(NutritionFact.addedSugars)
        it.proteinPerEntry = getNutritionValue(NutritionFact.protein)
        it.vitaminAPerPortion = getNutritionValue(NutritionFact.vitaminAMcg)
        it.vitaminCPerPortion = getNutritionValue(NutritionFact.vitaminCMg)
        it.vitaminDPerPortion = getNutritionValue(NutritionFact.vitaminD)
        it.calciumPerPortion = getNutritionValue(NutritionFact.calciumMg)
        it.ironPerPortion = getNutritionValue(NutritionFact.ironMg)
    }

    /**
     * Copies the prefixed values into a new Recipe tagged with the Facebook source; facts never
     * stored arrive as Double.MIN_VALUE, as in createRecipeJournalEntry.
     */
    fun createRecipe(context: Context): Recipe =
        Recipe.newInstance().also {
            it.source = AbstractRecipe.RecipeSource.Facebook

            // The serving size stands in the short description under "ssize" (getServingSize reads it).
            it.shortDescription = SplitString.asSplitString(arrayOf("ssize", getRecipeValueString(NutritionFact.servingSize)))
            val metricServingSizeNf = NutritionFact.metricServingSize
            it.metricServingSize = getNutritionValue(metricServingSizeNf)
            // Stays null when no measure ordinal of zero or more is stored, because getMeasure
            // returns null then.
            it.metricServingSizeMeasure = getMeasure(metricServingSizeNf)?.toShortString(context)

            it.energyPerPortion = getNutritionValue(NutritionFact.calories)
            it.fatPerPortion = getNutritionValue(NutritionFact.totalFat)
            it.saturatedFatPerPortion = getNutritionValue(NutritionFact.saturatedFat)
            it.polyunsaturatedFatPerPortion = getNutritionValue(NutritionFact.polyunsaturatedFat)
            it.monounsaturatedFatPerPortion = getNutritionValue(NutritionFact.monounsaturatedFat)
            it.transFatPerPortion = getNutritionValue(NutritionFact.transFat)
            it.cholesterolPerPortion = getNutritionValue(NutritionFact.cholesterol)
            it.sodiumPerPortion = getNutritionValue(NutritionFact.sodium)
            it.potassiumPerPortion = getNutritionValue(NutritionFact.potassium)
            it.carbohydratePerPortion = getNutritionValue(NutritionFact.carbohydrate)
            it.fiberPerPortion = getNutritionValue(NutritionFact.fiber)
            it.sugarPerPortion = getNutritionValue(NutritionFact.sugar)
            it.addedSugarsPerPortion = getNutritionValue(NutritionFact.addedSugars)
            it.proteinPerPortion = getNutritionValue(NutritionFact.protein)
            it.vitaminAPerPortion = getNutritionValue(NutritionFact.vitaminAMcg)
            it.vitaminCPerPortion = getNutritionValue(NutritionFact.vitaminCMg)
            it.vitaminDPerPortion = getNutritionValue(NutritionFact.vitaminD)
            it.calciumPerPortion = getNutritionValue(NutritionFact.calciumMg)
            it.ironPerPortion = getNutritionValue(NutritionFact.ironMg)
        }

    /**
     * Reads the unprefixed "calories" key, not the prefixed value that populateBundleUsingRecipe
     * writes.
     */
    fun getCalories(): String? {
        return bundle.getString("calories")
    }

    /**
     * Joins the requested facts as "label: value" pairs using the unprefixed keys. With calories
     * unset and protein set to "5", only the protein pair appears, with no leading comma. Returns
     * "" when none of the facts has a value.
     */
    suspend fun getNutritionFactString(context: Context, arItems: List<NutritionFact>): String {
        // Called once before the loop, ahead of any toShortString call.
        Measure.initLabels(context)
        val sFacts = StringBuffer()
        val sComma = ", "
        for (i in arItems.indices) {
            val sName = arItems[i].name
            // Int.MIN_VALUE is the default when no measure is stored; m is then null and nothing
            // is appended after the value.
            val measureVal = bundle.getInt(String.format("measure_%s", sName), Int.MIN_VALUE)
            val m = if (measureVal != Int.MIN_VALUE) Measure.fromOrdinal(measureVal) else null
            // if value is set add its name & measure string representation
            val sValue = bundle.getString(sName)
            if (sValue != null && sValue.isNotEmpty()) {
                if (sFacts.isNotEmpty()) sFacts.append(sComma)
                sFacts.append(arItems[i].toString(context))
                sFacts.append(": ")
                sFacts.append(sValue)
                // The measure's short text follows the value with no space between them.
                sFacts.append(m?.toShortString(context) ?: "")
            }
        }
        return sFacts.toString()
    }

    /**
     * Stores a double as text. It writes nothing for the Double.MIN_VALUE marker and never removes
     * a key, so a value stored earlier under the same key survives a skipped write.
     */
    private suspend fun putValueDoubleToBundleAsString(context: Context, bundle: Bundle, key: String, value: Double) {
        if (value == Double.MIN_VALUE) {
            return
        }
        var serializedRecipeValue = value.toString()
        // Double.toString switches to scientific notation below 1e-3 or at 1e7 and above, e.g.
        // 0.0005 gives "5.0E-4". Such text is replaced by the output of printRoundedAmount with 1
        // as its last argument.
        if (serializedRecipeValue.contains("E")) {
            serializedRecipeValue = GeneralUtilsHolder.generalUtils.printRoundedAmount(context, value, 1)
        }

        bundle.putString(key, serializedRecipeValue)
    }

    fun getNutritionString(nutritionFact: NutritionFact): String {
        // Unprefixed key; returns "" when the key is missing or holds null.
        return bundle.getString(nutritionFact.name) ?: ""
    }

    fun getMeasure(nutritionFact: NutritionFact): Measure? {
        val measureVal =
            bundle.getInt(String.format("measure_%s", nutritionFact.name), Int.MIN_VALUE)
        // Any negative ordinal, including the Int.MIN_VALUE default, means no measure.
        return if (measureVal >= 0) Measure.fromOrdinal(measureVal) else null
    }

    /**
     * Produces one name/value pair per NutritionFact, in declaration order, except salt. A fact
     * with no stored value is still sent, with "" as its value.
     */
    suspend fun getParameters(context: Context): ArrayList<Array<String>> {
        val parameters = ArrayList<Array<String>>()
        val nutritionFacts = NutritionFact.values()
        for (nutritionFact in nutritionFacts) {
            var value =
                bundle.getString(RECIPE_NUTRITION_VALUE_KEY + nutritionFact.name, "") ?: ""
            // Add measure name to metric serving size
            if (nutritionFact == NutritionFact.metricServingSize) {
                val measure =
                    Measure.fromOrdinal(bundle.getInt(
                        String.format("measure_%s", nutritionFact.name),
                        Int.MIN_VALUE
                    ))
                val measureName = measure?.name ?: ""
                // Example: "250" becomes "250" followed by the measure's enum name with no
                // separator. "0", "" or non-numeric text becomes "" because it does not parse to a
                // number above zero.
                value = if ((value.toDoubleOrNull() ?: 0.0) > 0) value + measureName else ""
            } else if (nutritionFact == NutritionFact.salt) {
                // Don't send salt to server.
                continue
            }
            parameters.add(
                arrayOf(
                    nutritionFact.name,
                    value
                )
            )
        }
        return parameters
    }

    /**
     * Returns "" for a missing key or a stored null, which getNutritionValue treats as absent.
     */
    fun getRecipeValueString(nutritionFact: NutritionFact): String =
        bundle.getString(RECIPE_NUTRITION_VALUE_KEY + nutritionFact.name) ?: ""

    fun getNutritionValue(nutritionFact: NutritionFact): Double =
        getRecipeValueString(nutritionFact).let {
            if (it.isNotEmpty()) {
                it.toDouble()
            } else {
                Double.MIN_VALUE
            }
        }

    /**
     * A stored name that matches no ServingType constant makes valueOf throw
     * IllegalArgumentException; a missing or null entry yields null.
     */
    fun getServingType(): ServingType? {
        return bundle.getString(RECIPE_NUTRITION_VALUE_KEY + "servingType")
            ?.let { ServingType.valueOf(it) }
    }

    /**
     * True when the unprefixed "calories" entry is missing or holds "".
     */
    fun isCaloriesEmpty(): Boolean {
        return getCalories() == null || getCalories() == ""
    }

    /**
     * Writes the recipe's per-portion values under the prefixed keys. Each literal suffix must
     * equal the NutritionFact constant name that the readers pass, or the value is never read
     * back. Marker values are skipped and leave existing entries in place.
     */
    suspend fun populateBundleUsingRecipe(
        context: Context,
        recipe: Recipe,
        servingType: ServingType
    ) {

        // MARK: Serving size
        recipe.getServingSize()?.also {
            // An empty serving size is not written, so any earlier entry stays.
            if (it.isNotEmpty()) {
                bundle.putString(RECIPE_NUTRITION_VALUE_KEY + "servingSize", it)
            }
        }

        // MARK: Metric serving size

        if (ServingType.Per100g == servingType || ServingType.Per100ml == servingType) {
            // Per-100 serving types always store "100" and ignore recipe.metricServingSize.
            bundle.putString(RECIPE_NUTRITION_VALUE_KEY + "metricServingSize", "100")
        } else {
            recipe.metricServingSize.also {
                putValueDoubleToBundleAsString(
                    context,
                    bundle,
                    RECIPE_NUTRITION_VALUE_KEY + "metricServingSize",
                    it
                )
            }
        }
        // MARK: Calories
        recipe.energyPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "calories",
                it
            )
        }

        // MARK: Facts
        recipe.fatPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "totalFat",
                it
            )
        }
        recipe.saturatedFatPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "saturatedFat",
                it
            )
        }

        recipe.polyunsaturatedFatPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "polyunsaturatedFat",
                it
            )
        }

        recipe.monounsaturatedFatPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "monounsaturatedFat",
                it
            )
        }

        recipe.transFatPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "transFat",
                it
            )
        }

        recipe.cholesterolPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "cholesterol",
                it
            )
        }

        recipe.sodiumPerPortion.also {
            putValueDoubleToBundleAsString(context, bundle, RECIPE_NUTRITION_VALUE_KEY + "sodium", it)
        }

        // Salt is stored here even though getParameters leaves it out.
        recipe.getSaltPerPortion().also {
            putValueDoubleToBundleAsString(context, bundle, RECIPE_NUTRITION_VALUE_KEY + "salt", it)
        }

        recipe.potassiumPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "potassium",
                it
            )
        }

        recipe.carbohydratePerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "carbohydrate",
                it
            )
        }

        recipe.fiberPerPortion.also {
            putValueDoubleToBundleAsString(context, bundle, RECIPE_NUTRITION_VALUE_KEY + "fiber", it)
        }

        recipe.sugarPerPortion.also {
            putValueDoubleToBundleAsString(context, bundle, RECIPE_NUTRITION_VALUE_KEY + "sugar", it)
        }

        recipe.addedSugarsPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "addedSugars",
                it
            )
        }

        recipe.proteinPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "protein",
                it
            )
        }

        recipe.vitaminAPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "vitaminAMcg",
                it
            )
        }

        recipe.vitaminCPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "vitaminCMg",
                it
            )
        }

        recipe.vitaminDPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "vitaminD",
                it
            )
        }

        recipe.calciumPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "calciumMg",
                it
            )
        }

        recipe.ironPerPortion.also {
            putValueDoubleToBundleAsString(
                context,
                bundle,
                RECIPE_NUTRITION_VALUE_KEY + "ironMg",
                it
            )
        }
    }

    fun setServingType(servingType: ServingType?) {
        // A null serving type stores null, which getServingType then reads back as null.
        bundle.putString(RECIPE_NUTRITION_VALUE_KEY + "servingType", servingType?.name)
    }
}
