/*
 * Saves an activity source through an injected handler and reports the result by callback. load
 * adapts execute to the ActivitySourceActions contract, and execute calls the handler, then picks
 * the idle signal or success.
 */
package com.selrobex.android.features.feature_exercise.usecase

import app.weighin.ActivitySourceActions

class SaveThirdPartyExerciseActivitySourceUseCase(
    private val handler: ActivitySourceActions.ActivitySourceHandler
) : ActivitySourceActions {
    /**
     * onError becomes the idle callback, so a failure reaches it as ActivitySourceIdle, while
     * success reports null.
     */
    override suspend fun load(
        holder: ActivitySourceActions.ActivitySourceHolder,
        onSuccess: (Any?) -> Unit,
        onError: (Any?) -> Unit
    ) = execute(holder, onError) { onSuccess(null) }

    suspend fun execute(
        holder: ActivitySourceActions.ActivitySourceHolder,
        onIdle: (ActivitySourceActions.ActivitySourceIdle) -> Unit,
        onSuccess: suspend () -> Unit
    ) {
        // A failed handler sends the idle signal and skips onSuccess; onSuccess runs only
        // when handled.
        val handled = try {
            handler.handle(holder.activitySource)
            true
        } catch (e: Exception) {
            false
        }
        if (!handled) {
            onIdle(ActivitySourceActions.ActivitySourceIdle)
            return
        }
        // Runs outside the try, so an exception thrown here propagates instead of becoming the
        // idle signal.
        onSuccess()
    }
}
