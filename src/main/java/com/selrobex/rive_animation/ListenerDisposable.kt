/*
 * Removes the given playback listener from the Rive view when the Compose effect that registered
 * it leaves composition.
 */
package com.selrobex.rive_animation

import androidx.compose.runtime.DisposableEffectResult
import app.rive.runtime.kotlin.RiveAnimationView

class ListenerDisposable(
    private val riveView: RiveAnimationView,
    private val listener: PlaybackListener
) : DisposableEffectResult {

    override fun dispose() {
        riveView.unregisterListener(listener)
    }
}
