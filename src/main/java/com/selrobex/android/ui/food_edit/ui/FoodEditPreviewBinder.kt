/*
 * Pushes a FoodEditPreviewViewModel.ViewState into the views of a FoodEditPreviewLayoutBinding.
 * bind starts the nutrition panel fill as a coroutine in the given scope on the main dispatcher.
 * The hide flags, info text and change marks are then set directly on the calling thread. So these
 * can be applied before the panel has been filled.
 */
package com.selrobex.android.ui.food_edit.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.selrobex.android.ui.food_edit.viewmodel.FoodEditPreviewViewModel
import databinding.FoodEditPreviewLayoutBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selrobex.android.R.color as ColorResources
import com.selrobex.android.R.id as ViewIds
import viewbinder.ViewBinder

class FoodEditPreviewBinder(
    private val binding: FoodEditPreviewLayoutBinding,
    private val coroutineScope: CoroutineScope,
): ViewBinder {

    private fun bindOnMainThread(block: suspend () -> Unit) {
        coroutineScope.launch {
            // With Main.immediate the block runs at once, without a second dispatch, when the
            // coroutine is already on the main thread.
            withContext(Dispatchers.Main.immediate) {
                block()
            }
        }
    }

    fun bind(viewState: FoodEditPreviewViewModel.ViewState) {
        bindOnMainThread {
            // A null presenter leaves the panel as it was.
            viewState.presenter?.let {
                binding.nutritionalFactsPanel.showNutritionalValues(
                    it,
                    viewState.bundle,
                    viewState.fields,
                )
            }
        }
        binding.nutritionalFactsPanel.apply {
            // The safe calls skip either view when the panel does not contain it.
            findViewById<View>(ViewIds.previewHiddenView)?.visibility = View.GONE
            findViewById<View>(ViewIds.previewInvisibleView)?.visibility = View.INVISIBLE
        }
        with(binding.infoText) {
            isVisible = viewState.isVisible
            text = viewState.text
        }
        with(binding.root) {
            viewState.fields.forEach {
                // Every field gets the same color, resolved from the root view's context.
                it.markedChanges(this, ContextCompat.getColor(context, ColorResources.markedChangeColor))
            }
        }
    }
}
