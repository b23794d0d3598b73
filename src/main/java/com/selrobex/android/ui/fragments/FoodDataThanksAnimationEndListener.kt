/*
 * Runs when the collapse animation finishes, and may show the thanks dialog and record a nutrition
 * confirmation for the current recipe. The dialog is shown only if the fragment's
 * shouldShowThanksDialog flag is set. It is shown at once unless the parent fragment manager has
 * already saved its state; in that case FoodDataThanksDialogLifecycleObserver shows it on the next
 * resume. The confirmation is sent from a coroutine launched on the fragment, and only when both a
 * user instance and a recipe id exist.
 */
package com.selrobex.android.ui.fragments

import android.animation.Animator
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_entity.domain.FoodNutritionConfirmation
import com.selrobex.android.ui.food_data_thanks_dialog.confirming.ui.FoodDataThanksConfirmingDialog
import kotlinx.coroutines.launch

internal class FoodDataThanksAnimationEndListener(
    private val fragment: FoodInfoFragment
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        val dialog = FoodDataThanksConfirmingDialog()
        dialog.setDismissListener(ConfirmingDialogDismissListener())

        if (fragment.shouldShowThanksDialog) {
            if (fragment.parentFragmentManager.isStateSaved) {
                // State already saved; defer showing the dialog until the view lifecycle resumes.
                fragment.viewLifecycleOwner.lifecycle.addObserver(
                    FoodDataThanksDialogLifecycleObserver(fragment, dialog)
                )
            } else {
                dialog.show(fragment.parentFragmentManager, "FoodDataThanksConfirmingDialog")
            }
        }

        EntityInstanceHolder.getInstance()?.let { user ->
            val userId = user.entityId
            // If there is no recipe id, no confirmation is sent, but the dialog logic above has
            // already run.
            val entryId = fragment.getFoodInfoViewModel().recipe?.id ?: return@let
            fragment.launch {
                fragment.confirmFoodNutrition(
                    fragment.requireContext(),
                    FoodNutritionConfirmation(userId, entryId, true)
                )
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
