/*
 * Copies a RecipeDetailsHostFragmentViewModel.ViewState onto the host layout: texts, recipe image,
 * current pager page and tab icon tints. It then performs the one-shot actions the state asks for,
 * refreshing the tabs and showing the invalid-subscription dialog, and follows each with a call to
 * the reactor, which is the only way this binder reports back.
 */
package com.selrobex.android.viewmodel

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.content.ContextCompat
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.ui.fragments.RecipeDetailsHostFragment
import com.selrobex.android.util.AppSettings
import databinding.RecipeDetailsHostBinding

internal class RecipeDetailsHostFragmentBinder(
    private val binding: RecipeDetailsHostBinding,
    private val fragment: RecipeDetailsHostFragment,
    private val reactor: RecipeDetailsHostFragmentReactor
) {
    fun bind(viewState: RecipeDetailsHostFragmentViewModel.ViewState) {
        with(binding) {
            titleTv.text = viewState.title
            subtitleTv.text = viewState.subtitle
            // initFullImage runs before the getters, and if either the thumb or the full image is
            // null, return@let leaves the block and no image is loaded.
            viewState.recipeImageData?.let { imageData ->
                imageData.initFullImage()
                AppSettings.loadImage(
                    recipeImageIv,
                    imageData.getThumbImage() ?: return@let,
                    imageData.getFullimage() ?: return@let
                )
            }
            recipeTabsPager.currentItem = viewState.currentPage
            val tabViews = recipeTabsPager.tabIcons()
            // Tints are applied only when the pager reports exactly two tab icons; any other count
            // leaves the icons untouched.
            if (tabViews.size == 2) {
                tabViews[RecipeDetailsHostFragmentViewModel.primaryTabIndex].apply {
                    // Each icon is cast to Drawable and wrapped, and mutate gives the wrapper its
                    // own state so the tint does not spread to other uses of the same drawable.
                    val wrapped = DrawableCompat.wrap(this as Drawable)
                    DrawableCompat.setTint(
                        wrapped.mutate(), ContextCompat.getColor(
                            recipeTabsPager.context, viewState.primaryTabColor
                        )
                    )
                }
                tabViews[RecipeDetailsHostFragmentViewModel.secondaryTabIndex].apply {
                    val wrapped = DrawableCompat.wrap(this as Drawable)
                    DrawableCompat.setTint(
                        wrapped.mutate(), ContextCompat.getColor(
                            recipeTabsPager.context, viewState.secondaryTabColor
                        )
                    )
                }
            }

            if (viewState.shouldRefreshTabs) {
                recipeTabsPager.refreshTabs()
                reactor.onTabsRefreshed()
            }

            // onInvalidSubscriptionDialogShown is called right after show, not on confirm; the
            // confirm click separately calls onInvalidSubscriptionDialogConfirmed.
            if (viewState.shouldShowInvalidSubscriptionDialog) {
                InvalidSubscriptionDialog.show(fragment.dialogHost()) { reactor.onInvalidSubscriptionDialogConfirmed() }
                reactor.onInvalidSubscriptionDialogShown()
            }
        }
    }
}
