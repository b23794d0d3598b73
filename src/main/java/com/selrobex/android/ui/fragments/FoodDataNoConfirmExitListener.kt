/*
 * Once a preceding exit animation ends, this listener collapses the fragment's bottom layout to
 * zero height over 200 ms. It then shows a flagging thanks dialog and records a "not confirmed"
 * nutrition confirmation for the current user and recipe. The collapse runs on a ValueAnimator
 * whose integer values are written into the layout's params on each frame, and that animator is
 * passed to the fragment through setExitAnimator. Each stage first checks that the fragment is
 * still visible and active, so nothing is done once its view is gone.
 */
package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.animation.ValueAnimator
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_entity.domain.FoodNutritionConfirmation
import com.selrobex.android.ui.food_data_thanks_dialog.flagging.ui.FoodDataThanksFlaggingDialog
import kotlinx.coroutines.launch

class FoodDataNoConfirmExitListener(private val fragment: FoodInfoFragment) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        // Skips the whole collapse if the fragment left the screen while the first animation was
        // running.
        if (!fragment.isVisibleAndActive()) {
            return
        }
        val bottomLayout = fragment.bottomLayout ?: return
        val height = bottomLayout.height
        // Runs from the layout's current height down to 0; a 180 px layout shrinks to nothing over
        // the 200 ms set below.
        val updatedAnimation = ValueAnimator.ofInt(height, 0)
        updatedAnimation.duration = 200L
        updatedAnimation.start()
        updatedAnimation.addUpdateListener { valueAnimator ->
            applyAnimatedHeight(fragment, valueAnimator)
        }

        updatedAnimation.addListener(
            object : Animator.AnimatorListener {
                // Runs only after the layout has fully collapsed, so the dialog appears over the
                // shrunken bottom area.
                override fun onAnimationEnd(animation: Animator) {
                    if (!fragment.isVisibleAndActive()) {
                        return
                    }
                    FoodDataThanksFlaggingDialog().apply {
                        setListener(object : FoodDataThanksFlaggingDialog.FlaggingListener {
                            override fun onFlaggingFinished() {
                                // A finished flagging makes the fragment redraw its data.
                                fragment.updateDisplay()
                            }

                            override fun onDismiss() {}
                        })
                        // Showing a DialogFragment after its manager has saved state throws, so
                        // the dialog is skipped when the fragment is detached, the state is saved
                        // or the manager is destroyed.
                        if (fragment.isAdded &&
                            !fragment.parentFragmentManager.isStateSaved &&
                            !fragment.parentFragmentManager.isDestroyed
                        ) {
                            show(fragment.parentFragmentManager, "FoodDataThanksConfirmingDialog")
                        }
                    }
                    // The request needs both a current user instance and a loaded recipe; if
                    // either is missing, nothing is sent, though the dialog may already be
                    // showing.
                    EntityInstanceHolder.getInstance()?.let { user ->
                        val nonNullUserID = user.entityId
                        fragment.getFoodInfoViewModel().recipe?.let { recipe ->
                            val nonNullRecipeID = recipe.id
                            // The confirmation call suspends, so it runs in a coroutine launched
                            // from the fragment.
                            fragment.launch {
                                val applicationContext = fragment.requireContext()
                                // confirmed = false marks this recipe's nutrition data as not
                                // confirmed by this user.
                                val confirmRequest = FoodNutritionConfirmation(
                                    userId = nonNullUserID, recipeId = nonNullRecipeID, confirmed = false
                                )
                                fragment.confirmFoodNutrition(applicationContext, confirmRequest)
                            }
                        }
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            }
        )
        fragment.setExitAnimator(updatedAnimation)
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
    /**
     * Reassigning the params, not just mutating height, makes the view request a new layout; a
     * null bottomLayout leaves everything unchanged.
     */
    private fun applyAnimatedHeight(fragment: FoodInfoFragment, updatedAnimation: ValueAnimator) {
        val layoutParams = fragment.bottomLayout?.layoutParams
        layoutParams?.height = updatedAnimation.animatedValue as Int
        fragment.bottomLayout?.layoutParams = layoutParams
    }
}
