/*
 * Listens for FlaggingViewModel.Event values from construction on, passing the fragment and an
 * adapter-wrapped handler to action.j; a Dismiss event calls dismiss, which calls o5 on the
 * fragment.
 */
package com.selrobex.android.ui.food_data_thanks_dialog.flagging.routing

import androidx.fragment.app.j_2
import androidx.lifecycle.b0_2
import com.selrobex.android.cores.core_common_utils.utils.exhaustive

class FoodDataThanksFlaggingRouter(
    private val fragment: j_2,
    action: b0_2<FlaggingViewModel.Event>,
) {

    init {
        // Every event type has its own branch in this when block.
        val onEvent: (FlaggingViewModel.Event) -> Unit = { event ->
            when(event) {
                is FlaggingViewModel.Event.Dismiss -> dismiss()
            }
            exhaustive(Unit)
        }
        action.j(fragment, FlaggingObserverAdapter(onEvent))
    }

    fun dismiss() {
        fragment.o5()
    }
}
