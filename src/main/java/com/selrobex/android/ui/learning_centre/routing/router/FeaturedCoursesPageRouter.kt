/*
 * Ties the featured-courses page to its routing action stream for the fragment's lifecycle. The
 * when has only an empty else, so each emitted action is ignored.
 */
package com.selrobex.android.ui.learning_centre.routing.router

import androidx.lifecycle.LiveData
import app.learning.navigation.FeaturedCoursesPageRouting
import com.selrobex.android.ui.learning_centre.ui.fragment.FeaturedCoursesPageFragment

class FeaturedCoursesPageRouter(
    private val fragment: FeaturedCoursesPageFragment,
    action: LiveData<FeaturedCoursesPageRouting.Action>
) {
    init {
        action.observe(fragment) { handle(it) }
    }

    private fun handle(action: FeaturedCoursesPageRouting.Action) {
        when (action) {
            else -> {}
        }
    }
}
