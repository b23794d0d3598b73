/*
 * Shared helpers for meal-planner view holders built on the flexible adapter: they turn a weekly
 * amount into a daily one, append a localized energy unit, and format nutrient numbers through
 * Utils. The two formatting helpers are suspend functions, so subclasses must call them from a
 * coroutine.
 */
package com.selrobex.android.features.feature_meal_plan.ui

import android.content.Context
import android.view.View
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntryDisplayable
import com.selrobex.android.util.Utils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.viewholders.FlexibleViewHolder as FlexibleItemViewHolder

abstract class BaseMealPlannerViewHolder(
    view: View,
    adapter: FlexibleAdapter<*>
) : FlexibleItemViewHolder(view, adapter) {

    protected fun toDailyValue(weeklyValue: Double): Double {
        // Plain division by 7, so a weekly 14000.0 becomes 2000.0 and zero stays zero.
        return weeklyValue / 7
    }

    protected fun appendEnergyUnit(context: Context, useKJ: Boolean, caloriesValueString: String): String {
        var energyUnit = StringIds.energyUnitDefault
        if (useKJ) energyUnit = StringIds.energyUnitKilojoules
        // The unit text is looked up at call time and joined with a single space, so "500" becomes
        // "500 " followed by the kilojoule or default unit string.
        val unitMeasure = " "+ context.getString(energyUnit)
        return caloriesValueString + unitMeasure
    }

    protected suspend fun formatNutrientValue(context: Context, value: Double): String {
        return Utils.printAmount(context, value, 0)
    }

    protected suspend fun getValueStringWithUnitMeasure(context: Context, value: Double, entry: EntryDisplayable): String {
        // A missing display name becomes empty, and the name is appended right after the value
        // with no separator.
        val name = entry.displayName(context) ?: ""
        val valueStr = Utils.printNutritionValue(context, value, entry)

        val result = StringBuilder().run {
            append(valueStr)
            append(name)
            toString()
        }
        return result
    }
}
