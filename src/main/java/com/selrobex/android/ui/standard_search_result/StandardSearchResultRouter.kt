/*
 * Turns navigation events from a LiveData stream into calls on the hosting fragment: going back,
 * opening an Intent, or opening one for a result. The router keeps no navigation state of its own.
 */
package com.selrobex.android.ui.standard_search_result

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.standard_search_result.StandardSearchResultRouting.StandardSearchResultEvent

class StandardSearchResultRouter(
    private val fragment: AbstractFragment,
    private val bundle: Bundle?,
    private val action: LiveData<StandardSearchResultEvent>
) {
    init {
        // The fragment is the lifecycle owner, so delivery follows the fragment rather than its
        // view. Calling exhaustive() on the when makes it an expression, so every event subtype
        // must have a branch.
        action.observe(fragment) { state ->
            when (state) {
                StandardSearchResultEvent.Back -> navigateBack()
                is StandardSearchResultEvent.OpenForResult -> launchIntentWithResult(state.intent)
                is StandardSearchResultEvent.Open -> launchIntent(state.intent)
            }.exhaustive()
        }
    }

    private fun launchIntent(intent: Intent) {
        fragment.openScreen(intent)
    }

    private fun launchIntentWithResult(intent: Intent) {
        fragment.openScreenForResult(intent)
    }

    private fun navigateBack() {
        fragment.closeScreen(null)
    }
}
