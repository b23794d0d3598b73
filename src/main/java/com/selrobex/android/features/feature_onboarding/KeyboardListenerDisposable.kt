/*
 * Lets a Compose DisposableEffect detach its global-layout listener from the view's tree observer
 * when the effect leaves composition.
 */
package com.selrobex.android.features.feature_onboarding

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

internal class KeyboardListenerDisposable(
    private val view: View,
    private val listener: ViewTreeObserver.OnGlobalLayoutListener
) : DisposableEffectResult {
    override fun dispose() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
