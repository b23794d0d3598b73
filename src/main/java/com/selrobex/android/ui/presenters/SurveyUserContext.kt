/*
 * Holds the context, coroutine scope, recommended intake and user profile for the survey, and maps
 * the profile's gender to a label.
 */
package com.selrobex.android.ui.presenters

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.RecommendedDailyIntake
import com.selrobex.android.cores.core_network.dto.UserProfile
import kotlinx.coroutines.CoroutineScope

class SurveyUserContext(private var context: Context, private var coroutineScope: CoroutineScope, private var _dailyIntake: RecommendedDailyIntake?, val userInfo: UserProfile?) {

    /**
     * Only gender 0 gives "female"; any other value, a null gender or a null profile gives "male".
     */
    fun getGender(): String {
        if (userInfo?.gender == 0) {
            return "female"
        }
        return "male"
    }

    fun attachPresenter(presenter: NpsSurveyPresenter) {
    }
}
