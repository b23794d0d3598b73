/*
 * Formats a meal's energy total for display and writes the text into printAmount instead of
 * returning it; the caller supplies the raw total in localTotalMealCalories.
 */
package com.selrobex.android.adapter

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.util.Utils
import app.factories.WidgetComponentProvider
import kotlin.jvm.internal.Ref

internal suspend fun totalMealCaloriesCoroutine(
    printAmount: Ref.ObjectRef<String>, 
    ctx: Context,
    localTotalMealCalories: Ref.DoubleRef
) {
    // The unit setting is read fresh from a new provider on each call.
    val isInternational = WidgetComponentProvider().getUtilityHelper(ctx).isKilojoules(ctx)
    // Converts to kilojoules only when the user picked kilojoules, then rounds to zero
    // decimals.
    val calories = if (isInternational) EnergyMeasure.toKilojoules(localTotalMealCalories.element) else localTotalMealCalories.element
    printAmount.element = Utils.formatMeasure(ctx, calories, 0)
}
