/*
 * Refreshes the trial state only for users in the experiment variant who have stored credentials;
 * otherwise it returns without doing anything.
 */
package com.selrobex.android.ui.activity

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase
import java.util.concurrent.CancellationException

internal suspend fun StartupActivity.syncTrialQuotaOnVariantResolved(
    helper: TrialVariantChecker,
    appCtx: Context,
    useCase: SfsTrialUseCase
) {
    try {
        if (!helper.getVariant().isInExperiment) return
        if (Credentials.load(appCtx) == null) return // kimlik bilgisi yoksa senkronize etme
        useCase.refreshTrialState()
    } catch (e: CancellationException) {
        LoggerHolder.logger.debug("SfsTrialQuotaSync", "cancelled: ${e.javaClass.simpleName}")
        throw e
    } catch (e: Exception) {
        LoggerHolder.logger.logException("SfsTrialQuotaSync", e)
    }
}
