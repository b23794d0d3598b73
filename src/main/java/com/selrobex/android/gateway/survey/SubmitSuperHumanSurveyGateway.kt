/*
 * Fills the survey DTO in place with the current app language, the market code and, when
 * credentials load, the user id, then submits it through CommunicationHelper and reports whether
 * any attempt succeeded.
 */
package com.selrobex.android.gateway.survey

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.dto.SuperhumanSurveyDTO
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.usecase.SubmitSuperhumanSurveyUseCase

class SubmitSuperHumanSurveyGateway constructor(
    private val appCtx: Context,
    private val dataStoreManager: SuspendDataStore
) : SubmitSuperhumanSurveyUseCase.Gateway {
    override suspend fun submitSuperhumanSurvey(superhumanSurveyDTO: SuperhumanSurveyDTO): Boolean {
        var retVal = false
        var num = 0
        // Credentials may be null, and in that case facebookUserId keeps whatever value the caller
        // already set.
        val cr = Credentials.load(appCtx)
        with (superhumanSurveyDTO) {
            language = dataStoreManager.getCurrentAppLanguage(appCtx).localeKey
            market = dataStoreManager.getMarketCode(appCtx)
            cr?.apply {
                facebookUserId = userId()
            }
        }

        // Up to three attempts, stopping at the first success
        while (num < 3) {
            num++
            retVal = CommunicationHelper.submitSuperhumanSurvey(appCtx, superhumanSurveyDTO)
            if (retVal) break
        }
        // This is false only when all three submissions returned false, and the DTO was changed
        // before the first attempt.
        return retVal
    }
}
