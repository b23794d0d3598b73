/*
 * Clears the visible flag, then finishes the hosting activity.
 */
package com.selrobex.android.ui.fragments

import androidx.compose.runtime.h1_2

class FinishAfterHideCallback(
    private val fragment: FoodImageCaptureDisplayComposableFragment,
    private val visible: h1_2<Boolean>
) : () -> Unit {
    override fun invoke() {
        // setFlag gets false for visible before finish runs. requireActivity throws if the
        // fragment is detached.
        FoodImageCaptureDisplayComposableFragment.setFlag(visible, false)
        fragment.requireActivity().finish()
    }
}
