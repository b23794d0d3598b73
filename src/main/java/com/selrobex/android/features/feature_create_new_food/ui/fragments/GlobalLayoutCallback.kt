/*
 * Runs a callback once, on the container's next global layout.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.view.ViewTreeObserver

class GlobalLayoutCallback(
    private val fragment: CustomEntryImageCaptureFragment,
    private val callback: () -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Detaching before invoking keeps later layout passes from running the callback again.
        fragment.containerView()?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        callback.invoke()
    }

}
