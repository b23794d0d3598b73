/*
 * Pushes a recipe details view state onto the collapsing toolbar views: texts, image, selected tab
 * and icon tints, then one-shot actions. For each set one-shot flag it does the UI work first and
 * then calls the view model back through the presenter. Confirming the subscription dialog opens
 * the cook tab through that same presenter.
 */
package com.selrobex.android.viewmodel

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.ui.fragments.RecipeDetailsHostFragment
import com.selrobex.android.util.ImageLoader
import app.ui.binding.CollapsingToolbarBinding

internal class RecipeDetailsHostViewBinder(
    private val binding: CollapsingToolbarBinding,
    private val fragment: RecipeDetailsHostFragment,
    private val reactor: RecipeDetailsHostHeaderPresenter,
) {
    fun bind(viewState: RecipeDetailsHostFragmentViewModel.ViewState) {
        binding.subtitleText.setText(viewState.recipeHeader) // header
        binding.titleText.text = viewState.recipeDesc

        viewState.recipeImageData?.apply {
            initFullImage()
            // A null here leaves only this apply block, so the tab tinting
            // and dialog steps below still run.
            val placeHolder = thumbImage ?: return@apply
            val url = fullimage ?: return@apply
            // The thumbnail serves as the placeholder while the full image loads.
            ImageLoader.loadImage(binding.imageView, placeHolder, url)
        }

        binding.tabIndicator.setCurrentItem(viewState.recipesIndicatorCurrentItem)

        // Tinting runs only when exactly two tab icons exist, picked by the cook and eat tab
        // indexes; any other count skips it.
        binding.tabIndicator.getTabIconDrawables().takeIf { it.size == 2 }?.also {
            DrawableCompat.setTint(
                DrawableCompat.wrap(it[RecipeDetailsHostFragmentViewModel.cookTabIndex]).mutate(),
                ContextCompat.getColor(
                    binding.tabIndicator.context,
                    viewState.recipeDetailsIconColor
                )
            )
            DrawableCompat.setTint(
                DrawableCompat.wrap(it[RecipeDetailsHostFragmentViewModel.eatTabIndex]).mutate(),
                ContextCompat.getColor(binding.tabIndicator.context, viewState.addToDiaryIconColor)
            )
        }

        // After the tab text is restyled, the presenter calls resetTabsTextColorUpdate on the view
        // model.
        if (viewState.needToUpdateTabsTextColor) {
            binding.tabIndicator.updateTabStyles()
            reactor.triggerTertiaryAction()
        }

        if (viewState.needToShowInvalidSubscriptionDialog) {
            InvalidSubscriptionDialog.show(fragment.parentFragmentManager) {
                onSubscriptionDialogConfirmed()
            }
            // resetState is called as soon as the dialog is shown, not when it is confirmed; the
            // confirm callback opens the cook tab instead.
            reactor.triggerSecondaryAction()
        }
    }

    private fun onSubscriptionDialogConfirmed() {
        reactor.triggerPrimaryAction()
    }
}
