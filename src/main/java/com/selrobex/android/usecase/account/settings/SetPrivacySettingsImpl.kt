package com.selrobex.android.usecase.account.settings

import callbacks.LogSink

class SetPrivacySettingsImpl(
        private val gateway: NewIndexUseCase.NewIndexStep
) : NewIndexUseCase{
    override suspend fun updateIndex(newIndex: NewIndexUseCase.NewIndexParams, logSink: LogSink) {
        // logSink runs only after the gateway apply call returns.
        gateway.apply(newIndex.newIndex)
        logSink.invoke()
    }
}
