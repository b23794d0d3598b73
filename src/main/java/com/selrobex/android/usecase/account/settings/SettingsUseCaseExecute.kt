package com.selrobex.android.usecase.account.settings

/*
 * The suspending entry points of the settings use cases declared in Java: Java can't declare
 * suspend callbacks, so each Java interface extends the matching interface here.
 */

interface AccountSettingsUseCaseExecute {
    suspend fun execute(
        log: (AccountSettingsDefault) -> Unit,
        onSettings: suspend (AccountSettingsContract.AccountSettings) -> Unit,
    )
}

interface SettingsMigrationUseCaseExecute {
    suspend fun execute(
        log: (AccountSettingsDefault) -> Unit,
        onDone: suspend () -> Unit,
    )
}

interface ActivitySourceUseCaseExecute {
    suspend fun execute(
        params: ActivitySourceUseCase.ActivitySourceParams,
        onDone: suspend () -> Unit,
    )
}

interface NewIndexUseCaseExecute {
    suspend fun updateIndex(newIndex: NewIndexUseCase.NewIndexParams, logSink: suspend () -> Unit)
}

interface AllowCommentsUseCaseExecute {
    suspend fun execute(
        params: AllowCommentsUseCase.AllowCommentsParams,
        onDone: suspend () -> Unit,
    )
}
