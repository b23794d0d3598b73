package com.selrobex.android.ui.me_page.viewmodel

import com.selrobex.android.cores.core_entity.domain.WeightType
import app.factories.WidgetComponentProvider

/**
 * Work done after a weight has been saved:
 *
 * • Fires the weigh-in save event for an actual weigh-in
 * • Shows the streak reward when the weigh-in date is allowed
 * • Sets the saved-weight flag for a new or current weight if it is not set yet
 */
internal suspend fun saveCurrentWeightPostSave(
    model: MeFragmentViewModel,
    isActualWeighIn: Boolean,
    currentWeight: Double,
    weighInDateInt: Int,
    weightType: WeightType
) {
    if (isActualWeighIn) {
        runFireWeighInSaveEvent(
            model = model,
            currentWeight = currentWeight
        )
    }
    // The streak reward needs both an actual weigh-in and an allowed date, so a start weight never
    // shows it.
    if (isActualWeighIn && model.isWeighInDateAllowed(weighInDateInt))
        WidgetComponentProvider().getWidgetDataSource(model.appContext).showStreakReward(
            model.appContext, weighInDateInt
        )
    // Only NEW or CURRENT weights set the flag, and only while it is still unset.
    val shouldEnableSynch = !model.dataStoreManager.isCurrentWeightSaved() &&
        (WeightType.NEW == weightType  || WeightType.CURRENT == weightType)
    if (shouldEnableSynch)
        model.dataStoreManager.setCurrentWeightSaved(true)
}
