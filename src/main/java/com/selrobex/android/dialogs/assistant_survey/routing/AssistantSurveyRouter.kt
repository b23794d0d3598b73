package com.selrobex.android.dialogs.assistant_survey.routing

import androidx.fragment.app.j_2
import androidx.lifecycle.b0_2
import androidx.lifecycle.g0_2
import com.selrobex.android.cores.core_common_utils.utils.exhaustive

/**
 * Routes each AssistantSurvey.Event from action to this fragment. Dismiss is the only event type
 * and always ends in dismissSurvey.
 */
class AssistantSurveyRouter(
    private val fragment: j_2,
    action: b0_2<AssistantSurvey.Event>,
) {
    init {

        action.j(
            fragment,
            g0_2 { event ->
                // the when is used as an expression so every event type has to be handled
                when (event) {
                    is AssistantSurvey.Event.Dismiss -> dismissSurvey()
                }.exhaustive
            },
        )
    }

    fun dismissSurvey() {
        fragment.o5()
    }
}
