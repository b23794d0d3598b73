/*
 * Submits a survey DTO through CommunicationHelper on the IO dispatcher, retrying failed attempts,
 * and reports only whether any attempt returned true.
 */
package com.selrobex.android.gateway.survey

import com.selrobex.android.cores.core_network.dto.SuperhumanSurveyDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.activity.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SubmitSurveyGateway {
    // Tries the submission up to three times, stopping at the first success
    suspend fun submitSurvey(activity: BaseActivity, surveyDTO: SuperhumanSurveyDTO): Boolean = withContext(Dispatchers.IO) {
        var response = false
        var eventTry = 0
        // Three false results end the loop with eventTry at 3 and return false. A first-try
        // success returns true after one call. An exception from the helper leaves the loop
        // without a retry.
        while((eventTry < 3) && !response) {
            response = CommunicationHelper.submitSuperhumanSurvey(activity, surveyDTO)
            eventTry++
        }
        response
    }
}
