/*
 * Dismisses a dialog fragment when its LiveData emits a dismiss event and ignores every other
 * event, observing from construction with the fragment as lifecycle owner.
 */
package app.binding

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.noOp

internal class FragmentActionBinder(private val fragment: DialogFragment, action: LiveData<ViewModelHolder.ViewModelEvent>) {

    init {
        action.observe(fragment, { onChanged(it) })
    }

    private fun onChanged(viewModelEvent: ViewModelHolder.ViewModelEvent) = when (viewModelEvent) {
        is ViewModelHolder.ViewModelEvent.DismissEvent -> closeFragment()
        else -> Unit
    }.noOp()

    fun closeFragment() {
        fragment.dismiss()
    }
}
