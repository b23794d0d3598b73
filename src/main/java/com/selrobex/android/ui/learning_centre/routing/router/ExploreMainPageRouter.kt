/*
 * Turns the explore main page's navigation actions into fragment transactions. The constructor
 * subscribes to the action stream with the fragment as lifecycle owner. Each of the two handled
 * actions replaces the content of fragment_container with a new page fragment and records the swap
 * on the back stack.
 */
package com.selrobex.android.ui.learning_centre.routing.router

import androidx.lifecycle.LiveData
import navigation.ExploreMainNavigation
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.ui.learning_centre.ui.fragment.AllCollectionsPageFragment
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreMainPageFragment
import com.selrobex.android.ui.learning_centre.ui.fragment.FeaturedCoursesPageFragment

class ExploreMainPageRouter(
    private val fragment: ExploreMainPageFragment,
    action: LiveData<ExploreMainNavigation.Action>
) {
    init {
        action.observe(fragment) { handle(it) }
    }

    private fun handle(action: ExploreMainNavigation.Action) {
        // There is no else branch, so the when covers only these two actions.
        when (action) {
            is ExploreMainNavigation.Action.ShowAllCollections -> {
                showAllCollections()
            }
            is ExploreMainNavigation.Action.ShowFeaturedCourses -> {
                showFeaturedCourses()
            }
        }
    }

    /**
     * A new fragment is built on every action, so each repeated action adds one more back stack
     * entry and needs one more Back press.
     */
    private fun showAllCollections() {
        // The explore tab's manager swaps pages inside the tab's container. Back pops to the
        // previous page.
        fragment.parentFragmentManager
            .beginTransaction()
            .replace(ViewIds.fragment_container, AllCollectionsPageFragment())
            .addToBackStack(null)
            .commit()
    }

    /**
     * Mirrors showAllCollections. commit() schedules the replacement rather than running it at
     * once, so the new page appears on a later main-thread pass.
     */
    private fun showFeaturedCourses() {
        fragment.parentFragmentManager
            .beginTransaction()
            .replace(ViewIds.fragment_container, FeaturedCoursesPageFragment())
            .addToBackStack(null)
            .commit()
    }

}
