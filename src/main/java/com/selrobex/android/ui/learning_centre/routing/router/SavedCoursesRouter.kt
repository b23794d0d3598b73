/*
 * Holds the saved-courses router. It subscribes to the learning-centre action stream with an empty
 * observer, so actions arrive while the fragment is started and are then discarded.
 */
package com.selrobex.android.ui.learning_centre.routing.router

import androidx.lifecycle.LiveData
import app.learning.navigation.LearningCentreRouting
import com.selrobex.android.ui.learning_centre.ui.fragment.SavedCoursesFragment

class SavedCoursesRouter(
    private val fragment: SavedCoursesFragment,
    action: LiveData<LearningCentreRouting.Action>
) {

    init {
        // no actions are routed from this screen
        action.observe(fragment) { }
    }


}
