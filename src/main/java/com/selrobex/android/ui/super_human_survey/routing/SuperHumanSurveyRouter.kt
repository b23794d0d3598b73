package com.selrobex.android.ui.super_human_survey.routing

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.selrobex.android.ui.fragments.SuperhumanSurveyFragment
import com.selrobex.android.ui.super_human_survey.routing.SuperHumanSurveyRouting.RouteState

/**
 * Handles the navigation depending on [RouteState].
 *
 * @param fragment        The fragment which must be closed
 * @param routingAction   The LiveData which listens for route state changes
 */
class SuperHumanSurveyRouter(fragment: SuperhumanSurveyFragment, routingAction: LiveData<RouteState>) {
    init {
        // Observed with the fragment as lifecycle owner, so routes arrive only while it is started
        // and the observer is removed when it is destroyed.
        routingAction.observe(fragment, Observer {
            when (it) {
                RouteState.Close -> {
                    fragment.closeSurvey()
                }
            }
        })
    }
}
