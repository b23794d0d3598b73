/*
 * Once built, this watches the event LiveData for as long as the dialog's lifecycle allows, and
 * dismisses the dialog when a CloseFragment event arrives; every other event is ignored.
 */
package app.fragmentevents

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import app.fragmentevents.FragmentEvents.FragmentEvent
import com.selrobex.android.cores.core_common_utils.utils.noOp

class FragmentEventBinder(private val fragment: DialogFragment, action: LiveData<FragmentEvent>) {

    init {
        val fragmentEventHandler: (FragmentEvent) -> Unit = { event ->
            when (event) {
                is FragmentEvent.CloseFragment -> {
                    closeFragment()
                }
                else -> Unit
            }.noOp()
        }
        action.observe(fragment, FragmentEventObserver(fragmentEventHandler))
    }

    /**
     * Public, so the dialog can also be dismissed directly, not only through an event.
     */
    fun closeFragment() {
        fragment.dismiss()
    }
}
