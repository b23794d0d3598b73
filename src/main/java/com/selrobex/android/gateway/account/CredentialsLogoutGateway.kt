/*
 * Logs the user out for the account update use case: a bulk background update runs first, and the
 * credentials are cleared only after it returns without throwing.
 */
package com.selrobex.android.gateway.account

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.Logger2
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.task.BulkUpdateBackgroundOperation
import com.selrobex.android.usecase.account.AccountUpdateUseCase

class CredentialsLogoutGateway(appCtx: Context) : AccountUpdateUseCase.AccountUpdateCallback {
    private val appContext = appCtx
    override suspend fun run(): Boolean {
        return try {
            try {
                BulkUpdateBackgroundOperation.startOperation(appContext)
            } catch (e: Exception) {
                // Only a bulk update failure is logged; rethrowing sends it to the outer catch, so
                // run returns false and the credentials stay in place.
                LoggerHolder.logger.reportError("CredentialsLogOut", "BulkUpdateException", e)
                throw e
            }
            Credentials.clearCredentials(appContext)
            true
        } catch (e: Exception) {
            // A failure while clearing credentials also ends here, giving false without a log
            // entry.
            false
        }
    }
}
