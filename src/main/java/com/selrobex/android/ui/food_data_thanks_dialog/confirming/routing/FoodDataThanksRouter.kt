/*
 * Dismisses the dialog when the observed action stream emits a Done result.
 */
package com.selrobex.android.ui.food_data_thanks_dialog.confirming.routing

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.exhaustive

class FoodDataThanksRouter(
    private val fragment: DialogFragment,
    action: LiveData<FoodDataThanksAction.Result>,
) {
    init {
        // Because the dialog is the lifecycle owner, observation stops when the dialog is
        // destroyed.
        action.observe(fragment) {
            when (it) {
                is FoodDataThanksAction.Result.Done -> {
                    dismiss()
                }
            }
            exhaustive(Unit)
        }
    }

    fun dismiss() = fragment.dismiss()
}
