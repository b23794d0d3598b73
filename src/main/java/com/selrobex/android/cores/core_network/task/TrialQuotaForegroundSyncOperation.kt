package com.selrobex.android.cores.core_network.task

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.util.NetworkOperation
import app.factories.WidgetComponentProvider
import java.util.concurrent.CancellationException

/**
 * Foreground sync of the trial quota for users who take part in the trial experiment.
 * Does nothing when no credentials are stored.
 */
class TrialQuotaForegroundSyncOperation : NetworkOperation() {

    /**
     * Without stored credentials there is no user to sync for, so nothing is fetched or logged.
     */
    override suspend fun startOperation(context: Context) {
        val credentials = Credentials.load(context)
        if (credentials == null) return

        try {
            // Only members of the trial experiment get the sync.
            val variantRepo = WidgetComponentProvider().getWidgetRepository(context)
            val variant = variantRepo.getVariant()
            if (!variant.isInExperiment) return

            LoggerHolder.logger.debug(
                "TrialQuotaSync",
                "foreground sync, arm=${variant.name}"
            )
            val syncer = WidgetComponentProvider().getTrialQuotaSyncer(context)
            syncer.refreshTrialState()
        } catch (e: CancellationException) {
            LoggerHolder.logger.debug("TrialQuotaSync", "cancelled: ${e.javaClass.simpleName}")
            // Cancellation is rethrown so the coroutine really stops. This catch must stay ahead
            // of the Exception catch, which would otherwise swallow it.
            throw e
        } catch (e: Exception) {
            // Other failures are logged and not rethrown, so a failed sync never fails the
            // operation.
            LoggerHolder.logger.logException("TrialQuotaSync", e)
        }
    }

    private companion object
}
