/*
 * Sends a fragment back each time its observed screen-event stream emits the navigate-back event,
 * subscribing on construction with the fragment as lifecycle owner.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import com.selrobex.android.ui.fragments.AbstractFragment

internal class BackNavigationBinder constructor(private val abstractFragment: AbstractFragment, private val action: LiveData<ScreenActions.ScreenEvent>) {

    init {
        action.observe(abstractFragment) { handleAction(it) }
    }

    private fun handleAction(event: ScreenActions.ScreenEvent) = when (event) {
        ScreenActions.ScreenEvent.NavigateBackEvent -> navigateBack()
    }

    private fun navigateBack() {
        abstractFragment.goBack()
    }
}
