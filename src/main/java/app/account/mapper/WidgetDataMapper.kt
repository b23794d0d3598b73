/*
 * Builds an AccountWidgetUseCase.WidgetDataSnapshot from WidgetData by reading eleven of its
 * getters into the snapshot constructor.
 */
package app.account.mapper

import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.usecase.account.AccountWidgetUseCase

class WidgetDataMapper : AccountWidgetUseCase.WidgetDataMapper {
    override fun map(widgetData: WidgetData): AccountWidgetUseCase.WidgetDataSnapshot = widgetData.run {
        // The arguments are positional, so their order must match the constructor's parameters;
        // swapping two of the same type still compiles.
        AccountWidgetUseCase.WidgetDataSnapshot(
            getDateInt(),
            getRdiForDb(),
            getActivityKcal(),
            getFoodKcal(),
            getCurrentWeightKg(),
            getCurrentWeightDateInt(),
            getGoalWeightKg(),
            getSteps(),
            getManualKcal(),
            getMaxWeighInId(),
            getStatus()
        )
    }
}
