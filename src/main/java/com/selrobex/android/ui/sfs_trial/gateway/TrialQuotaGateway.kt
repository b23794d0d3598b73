package com.selrobex.android.ui.sfs_trial.gateway

import android.content.Context
import com.selrobex.android.cores.core_network.dto.trial.UserTrialRemainingResult
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase

/**
 * Asks the server how many smart food scans of the trial are left.
 */
class TrialQuotaGateway(private val context: Context) : SfsTrialUseCase.TrialTask {
    override suspend fun run(): UserTrialRemainingResult =
        CommunicationHelper.UserTrialApi.fetchRemaining(context.applicationContext)
}
