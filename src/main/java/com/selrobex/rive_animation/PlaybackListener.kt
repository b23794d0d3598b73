/*
 * Forwards Rive controller play and stop events to optional callbacks and does nothing when a
 * callback is null.
 */
package com.selrobex.rive_animation

import app.rive.runtime.kotlin.controllers.RiveFileController
import app.rive.runtime.kotlin.core.PlayableInstance

class PlaybackListener(
    private val onPlay: (() -> Unit)?,
    private val onStop: (() -> Unit)?
) : RiveFileController.Listener {

    override fun notifyPlay(animation: PlayableInstance) {
        onPlay?.invoke()
    }

    override fun notifyStop(animation: PlayableInstance) {
        onStop?.invoke()
    }

    /**
     * Loop, pause and state-machine events are ignored, so only play and stop reach the callbacks.
     */
    override fun notifyLoop(animation: PlayableInstance) {
    }

    override fun notifyPause(animation: PlayableInstance) {
    }

    override fun notifyStateChanged(stateMachineName: String, stateName: String) {
    }

}
