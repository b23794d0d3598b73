package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.text.InputFilter
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.InputFormattable
import com.selrobex.android.cores.core_common_utils.abstract_entity.UnitConvertible
import com.selrobex.android.cores.core_common_utils.utils.DecimalPlacesInputFilter

/**
 * The nutrition facts a food can carry, each with the units it is entered in and the label of
 * its input field. The names are the ones the server lists in a market's visible nutrients.
 */
enum class NutritionFact(private val labelRes: Int, private val decimalPlaces: Int) : InputFormattable {
    servingSize(StringResources.custom_entry_edit_serving_size_label, 2),
    metricServingSize(StringResources.custom_entry_edit_metric_serving_size_label, 2),
    calories(StringResources.custom_entry_edit_calories_label, 0),
    totalFat(StringResources.custom_entry_edit_fat_label, 2),
    saturatedFat(StringResources.custom_entry_edit_saturated_fat_label, 2),
    polyunsaturatedFat(StringResources.custom_entry_edit_polyunsaturated_fat_label, 2),
    monounsaturatedFat(StringResources.custom_entry_edit_monounsaturated_fat_label, 2),
    transFat(StringResources.custom_entry_edit_trans_fat_label, 2),
    cholesterol(StringResources.custom_entry_edit_cholesterol_label, 2),
    sodium(StringResources.custom_entry_edit_sodium_label, 2),
    salt(StringResources.custom_entry_edit_salt_label, 2),
    potassium(StringResources.custom_entry_edit_potassium_label, 2),
    carbohydrate(StringResources.custom_entry_edit_carbohydrate_label, 2),
    fiber(StringResources.custom_entry_edit_fiber_label, 2),
    sugar(StringResources.custom_entry_edit_sugar_label, 2),
    addedSugars(StringResources.custom_entry_edit_added_sugars_label, 2),
    protein(StringResources.custom_entry_edit_protein_label, 2),
    vitaminAMcg(StringResources.custom_entry_edit_vitamin_a_label, 2),
    vitaminCMg(StringResources.custom_entry_edit_vitamin_c_label, 2),
    calciumMg(StringResources.custom_entry_edit_calcium_label, 2),
    ironMg(StringResources.custom_entry_edit_iron_label, 2),
    vitaminD(StringResources.custom_entry_edit_vitamin_d_label, 2);

    /**
     * The units this fact can be entered in; the first one is the default. Energy starts with the
     * user's energy unit.
     */
    suspend fun getUnitMeasurements(context: Context): Array<UnitConvertible> = when (this) {
        servingSize -> arrayOf()
        metricServingSize -> arrayOf(Measure.g, Measure.ml)
        calories ->
            if (WidgetComponentProvider().getUtilityHelper(context).isKilojoules(context)) arrayOf(Measure.kj, Measure.kcal)
            else arrayOf(Measure.kcal, Measure.kj)
        cholesterol, sodium, potassium, calciumMg, ironMg, vitaminCMg -> arrayOf(Measure.mg, Measure.g)
        salt -> arrayOf(Measure.g, Measure.mg)
        vitaminAMcg, vitaminD -> arrayOf(Measure.mcg, Measure.mg)
        else -> arrayOf(Measure.g)
    }

    /**
     * The energy label follows the user's kilojoule setting.
     */
    suspend fun toString(context: Context): String =
        if (this == calories && WidgetComponentProvider().getUtilityHelper(context).isKilojoules(context))
            context.getString(StringResources.custom_entry_edit_kilojoules_label)
        else context.getString(labelRes)

    /**
     * The field label followed by the unit, for example "Fat (g)"; without a unit only the label.
     */
    override suspend fun toFullString(context: Context, unitConvertible: UnitConvertible?): String {
        val unit = unitConvertible?.toShortString(context)?.trim()
        return if (unit.isNullOrEmpty()) toString(context) else "${toString(context)} ($unit)"
    }

    /**
     * Limits the decimals that can be typed: none for energy, two for every other fact.
     */
    override fun getInputFilters(context: Context): Array<InputFilter> =
        arrayOf(DecimalPlacesInputFilter(decimalPlaces))

    companion object {
        /**
         * Returns null for an unknown name instead of throwing.
         */
        fun valueOrNull(name: String?): NutritionFact? = values().firstOrNull { it.name == name }
    }
}
