/*
 * Loads survey inputs when the view model is created. The init coroutine stores loadData's result
 * in dataResult, and prepareData fills the recommended daily intake and the survey user profile.
 * Both are read-only from outside, while npsScore stays writable.
 */
package com.selrobex.android.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_network.dto.UserProfile
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import kotlinx.coroutines.launch

class NpsSurveyViewModel(application: Application): AbstractViewModel(application) {

    init {
        viewModelScope.launch {
            dataResult.value = loadData(application)
        }
    }

    var recommendedIntake: RecommendedDailyIntake? = null
        private set
    var response: UserProfile? = null
        private set
    /**
     * Starts at 0, and nothing in this class changes it.
     */
    var npsScore: Int = 0

    override suspend fun prepareData(context: Context) {
        recommendedIntake = RecommendedDailyIntake.load(context)
        response = CommunicationHelper.getUserDetailsForSurveyPurposes(context)
    }
}
