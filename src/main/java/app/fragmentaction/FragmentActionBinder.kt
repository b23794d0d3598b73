package app.fragmentaction

import androidx.lifecycle.LiveData
import app.fragmentaction.FragmentActions.FragmentActionEvent
import com.selrobex.android.ui.fragments.AbstractFragment

/**
 * Observation follows the fragment's lifecycle, since the fragment is passed as the owner.
 */
class FragmentActionBinder(private val fragment: AbstractFragment, action: LiveData<FragmentActionEvent>) {

    init {
        // Events are observed, but none of them needs handling here
        action.observe(fragment, FragmentActionObserver<FragmentActionEvent> { })
    }
}
