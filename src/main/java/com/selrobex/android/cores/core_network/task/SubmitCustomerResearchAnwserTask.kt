/*
 * Submits a customer research survey answer in the background: it stamps the DTO with the stored
 * user id when credentials load, then calls the submit helper until one call returns true. The
 * task base class receives that Boolean.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context

import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.dto.CustomerResearchDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper

class SubmitCustomerResearchAnwserTask(
    successListener: WorkerTask.TaskCallbacks?,
    errorListener: WorkerTask.ProgressPresenter?,
    private val researchDTO: CustomerResearchDTO,
    private val appContext: Context
) : NetworkWorkerTask(
    successListener,
    errorListener
) {

    override suspend fun backgroundWork(vararg params: Void?): Boolean {
        // When no credentials are stored, the DTO's facebookUserId stays as the caller set it.
        val credentials = Credentials.load(appContext)

        if (credentials != null) {
            researchDTO.facebookUserId = credentials.userId()
        }

        // Up to three attempts
        var result = false
        var attempts = 1
        while (attempts < 4) {
            result = CommunicationHelper.submitCustomerResearchSurvey(appContext, researchDTO)
            if (result) break
            attempts++
        }
        return result
    }
}
