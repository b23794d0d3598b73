package com.selrobex.android.adapter

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.util.Utils
import app.factories.WidgetComponentProvider
import kotlin.jvm.internal.Ref

/**
 * The result is written into printAmount; localTotalMealCalories is only read.
 */
internal suspend fun totalMealCaloriesCoroutine(
    printAmount: Ref.ObjectRef<String>, 
    ctx: Context,
    localTotalMealCalories: Ref.DoubleRef
) {
    val isInternational = WidgetComponentProvider().getUtilityHelper(ctx).isFeatureEnabled(ctx)
    // Converts to the other energy unit only when the feature is enabled, then rounds to zero
    // decimals.
    val calories = if (isInternational) EnergyMeasure.convertEnergy(localTotalMealCalories.element) else localTotalMealCalories.element
    printAmount.element = Utils.formatDoubleAsync(ctx, calories, 0)
}
