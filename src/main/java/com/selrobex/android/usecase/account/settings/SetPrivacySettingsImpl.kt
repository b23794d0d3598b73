package com.selrobex.android.usecase.account.settings

class SetPrivacySettingsImpl(
        private val gateway: NewIndexUseCase.NewIndexStep
) : NewIndexUseCase{
    override suspend fun updateIndex(newIndex: NewIndexUseCase.NewIndexParams, logSink: suspend () -> Unit) {
        // logSink runs only after the gateway call returns.
        gateway.setPrivacySettings(newIndex.newIndex)
        logSink.invoke()
    }
}
