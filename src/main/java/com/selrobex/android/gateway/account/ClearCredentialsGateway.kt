/*
 * Implements the data sync callback by clearing the stored credentials; run does nothing else, and
 * any exception reaches the caller.
 */
package com.selrobex.android.gateway.account

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.usecase.DataSyncUseCase

class ClearCredentialsGateway(appCtx: Context) : DataSyncUseCase.DataSyncCallback {
    private val appContext = appCtx
    override suspend fun run() {
        Credentials.clearCredentials(appContext)
    }
}
