/*
 * Shows a deferred thanks dialog when the fragment's view lifecycle next resumes. The observer
 * removes itself before showing the dialog, so each observer shows it at most once.
 */
package com.selrobex.android.ui.fragments

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui.FoodDataThanksConfirmingDialog

internal class FoodDataThanksDialogLifecycleObserver(
    private val fragment: FoodInfoFragment,
    private val dialog: FoodDataThanksConfirmingDialog
) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        fragment.viewLifecycleOwner.lifecycle.removeObserver(this)
        dialog.show(fragment.parentFragmentManager, "FoodDataThanksConfirmingDialog")
    }
}
