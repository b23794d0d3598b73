/*
 * Invalidates widget data with appWidgetId -1, then calls runSaveWeight for the given weight and
 * date, in that order.
 */
package com.selrobex.android.ui.me_page.viewmodel

internal suspend fun MeFragmentViewModel.saveWeightAndRefreshVariables(
    currentWeight: Double,
    weighInDateInt: Int,
) {
    commonVariables.invalidateWidgetData(
        context = appContext,
        appWidgetId = -1
    )
    runSaveWeight(
        currentWeight = currentWeight,
        weighInDateInt = weighInDateInt
    )
}
