/*
 * Binds the all-collections page to its navigation actions, but the handler sends every action to
 * an empty branch, so no navigation happens.
 */
package com.selrobex.android.ui.learning_centre.routing.router

import androidx.lifecycle.LiveData
import navigation.AllCollectionsNavigation
import com.selrobex.android.ui.learning_centre.ui.fragment.AllCollectionsPageFragment

class AllCollectionsPageRouter(
    private val fragment: AllCollectionsPageFragment,
    action: LiveData<AllCollectionsNavigation.Action>
) {
    init {
        // Observing with the fragment as lifecycle owner delivers actions only while it is started
        // and drops the observer when it is destroyed.
        action.observe(fragment) { handle(it) }
    }

    private fun handle(action: AllCollectionsNavigation.Action) {
        when (action) {
            else -> {}
        }
    }
}
