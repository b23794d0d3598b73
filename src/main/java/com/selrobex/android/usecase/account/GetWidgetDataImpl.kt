/*
 * Fetches the CommonVariables for a date and reports their widget data. A missing widgetData sends
 * the shared AccountWidgetNone marker to onNone; otherwise the mapper's snapshot goes to onData.
 */
package com.selrobex.android.usecase.account

import com.selrobex.android.cores.core_entity.domain.CommonVariables

class GetWidgetDataImpl(
    private val gateway: AccountWidgetUseCase.WidgetDayCallback,
    private val mapper: AccountWidgetUseCase.WidgetDataMapper,
) : AccountWidgetUseCase {
    override suspend fun execute(
        params: AccountWidgetUseCase.WidgetDayParams,
        onNone: suspend (AccountWidgetUseCase.AccountWidgetMarker) -> Unit,
        onData: suspend (AccountWidgetUseCase.WidgetDataSnapshot) -> Unit,
    ) {
        val commonVariables: CommonVariables = gateway.run(params.dateInt)
        val source = commonVariables.widgetData
        // Checking for null before mapping means the mapper only ever receives non-null widget
        // data.
        if (source == null) {
            onNone(AccountWidgetUseCase.AccountWidgetMarker.AccountWidgetNone.instance)
            return
        }
        onData(mapper.map(source))
    }
}
