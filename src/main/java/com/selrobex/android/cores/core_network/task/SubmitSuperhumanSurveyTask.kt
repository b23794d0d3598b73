/*
 * Submits a superhuman survey in the background. It first fills in the market and language codes
 * from the utility helper, and the user id when credentials are stored. It then calls the submit
 * helper until a call succeeds.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context

import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.dto.SuperhumanSurveyDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import app.factories.WidgetComponentProvider

class SubmitSuperhumanSurveyTask(
    successListener: WorkerTask.TaskCallbacks?,
    errorListener: WorkerTask.ProgressPresenter?,
    private val survey: SuperhumanSurveyDTO,
    private val appContext: Context
) : NetworkWorkerTask(
    successListener,
    errorListener
) {

    override suspend fun backgroundWork(vararg params: Void?): Boolean {
        val credentials = Credentials.load(appContext)
        // Market and language are overwritten on every run. The user id is different: it stays
        // unchanged when no credentials load.
        val dataStore = WidgetComponentProvider().getUtilityHelper(appContext)

        survey.market = dataStore.getMarketCode(appContext)
        survey.language = dataStore.getLanguageCode(appContext)

        if (credentials != null) {
            survey.facebookUserId = credentials.userId()
        }

        // Up to three attempts
        var result = false
        var attempts = 1
        while (attempts < 4) {
            result = CommunicationHelper.submitSuperhumanSurvey(appContext, survey)
            if (result) break
            attempts++
        }
        // False here means every attempt failed.
        return result
    }
}
