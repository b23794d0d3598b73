/*
 * Forwards each emitted capture state's camera-permission flag and flash state to the fragment, so
 * the flash follows state updates.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.viewmodel.FoodImageCaptureState
import kotlinx.coroutines.flow.FlowCollector

private class FlashStateCollector(
    private val fragment: FoodImageCaptureComposableFragment,
) : FlowCollector<FoodImageCaptureState> {
    override suspend fun emit(value: FoodImageCaptureState) {
        fragment.applyFlashState(value.isCameraPermissionGranted, value.flashState)
    }
}
