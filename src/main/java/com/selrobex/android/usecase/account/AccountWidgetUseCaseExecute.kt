package com.selrobex.android.usecase.account

/**
 * The suspending entry point of [AccountWidgetUseCase]: Java can't declare suspend callbacks.
 * [onNone] gets a marker when the day has no widget data, [onData] the day's figures.
 */
interface AccountWidgetUseCaseExecute {
    suspend fun execute(
        params: AccountWidgetUseCase.WidgetDayParams,
        onNone: suspend (AccountWidgetUseCase.AccountWidgetMarker) -> Unit,
        onData: suspend (AccountWidgetUseCase.WidgetDataSnapshot) -> Unit,
    )
}
