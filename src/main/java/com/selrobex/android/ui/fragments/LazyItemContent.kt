/*
 * Wraps the fragment's food summary as one lazy list item: a box that passes the state, event
 * handler and bring-into-view requester unchanged to renderFoodSummary.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.selrobex.android.viewmodel.FoodCaptureDisplayState
import actions.FoodAction

internal class LazyItemContent(
    private val fragment: FoodImageCaptureDisplayComposableFragment,
    private val state: FoodCaptureDisplayState,
    private val onEvent: (FoodAction) -> Unit,
    private val bringIntoViewRequester: BringIntoViewRequester,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Box(
            modifier = Modifier.h(),
            contentAlignment = Alignment.a.o(),
        ) {
            // Rendering stays in the fragment; this class only carries the arguments into the lazy
            // item's content.
            fragment.renderFoodSummary(
                state = state,
                onEvent = onEvent,
                bringIntoViewRequester = bringIntoViewRequester,
            )
        }
    }
}
