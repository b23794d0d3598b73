package com.selrobex.android.features.feature_exercise.usecase

import app.solrilor.ActivitySourceActions

class SaveThirdPartyExerciseActivitySourceUseCase(
    private val handler: ActivitySourceActions.ActivitySourceHandler
) : ActivitySourceActions {
    override suspend fun execute(
        holder: ActivitySourceActions.ActivitySourceHolder,
        onIdle: (ActivitySourceActions.ActivitySourceIdle) -> Unit,
        onSuccess: suspend () -> Unit
    ) {
        // A false from the handler sends the idle signal and skips onSuccess; onSuccess runs only
        // when handled.
        val handled = handler.handle(holder.activitySource)
        if (!handled) {
            onIdle(ActivitySourceActions.ActivitySourceIdle)
            return
        }
        onSuccess()
    }
}
