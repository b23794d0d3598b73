/*
 * Disposal result for a Compose DisposableEffect that removes the given global layout listener
 * from the view's current ViewTreeObserver.
 */
package com.selrobex.android.ui.fragments

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

class GlobalLayoutListenerRemover(
    private val view: View,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener
) : DisposableEffectResult {
    override fun dispose() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
