/*
 * Subscribes the single-collection page in the explore tab to its routing actions for the
 * fragment's lifecycle. Every action falls to an empty branch, so none of them leads anywhere.
 */
package com.selrobex.android.ui.learning_centre.routing.router

import androidx.lifecycle.LiveData
import app.learning.navigation.ExploreTabOneSpecificCollectionPageRouting
import com.selrobex.android.ui.learning_centre.ui.fragment.ExploreTabOneSpecificCollectionPageFragment

class ExploreTabOneSpecificCollectionPageRouter(
    private val fragment: ExploreTabOneSpecificCollectionPageFragment,
    action: LiveData<ExploreTabOneSpecificCollectionPageRouting.Action>
) {
    init {
        action.observe(fragment) { handle(it) }
    }

    private fun handle(action: ExploreTabOneSpecificCollectionPageRouting.Action) {
        when (action) {
            else -> {}
        }
    }

    /**
     * An empty companion object lets extension members be declared on
     * ExploreTabOneSpecificCollectionPageRouter.Companion.
     */
    companion object
}
