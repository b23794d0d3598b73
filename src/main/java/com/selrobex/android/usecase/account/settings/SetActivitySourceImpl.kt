/*
 * Applies a requested activity source, given as a custom ordinal, against the source currently
 * loaded from the gateway. It notifies a change when the two differ and saves the request unless
 * the loaded source is None. It validates unless the request is GoogleFit, and finally calls
 * onDone.
 */
package com.selrobex.android.usecase.account.settings

internal class SetActivitySourceImpl(
    private val gateway: ActivitySourceUseCase.ActivitySourceSteps
) : ActivitySourceUseCase {

    override suspend fun execute(
        params: ActivitySourceUseCase.ActivitySourceParams,
        onDone: suspend () -> Unit
    ) {
        val loadDiaryDay =
            gateway.loadSource()
        // For example, a loaded Fitbit source and a requested Garmin ordinal differ, so
        // notifyChanged runs; requesting the already loaded source skips it.
        if (loadDiaryDay.toCustomOrdinal() != params.activitySource) {
            gateway.notifyChanged()
        }
        // The save decision depends on the loaded source, not the requested one. When the loaded
        // source maps to None, saveSource is skipped whatever source was requested.
        if (loadDiaryDay.toCustomOrdinal() != AccountSettingsContract.ActivitySource.None.customOrdinal) {
            gateway.saveSource(params.activitySource)
        }

        // Validation depends only on the requested source and is skipped just for GoogleFit.
        if (params.activitySource != AccountSettingsContract.ActivitySource.GoogleFit.customOrdinal) {
            gateway.validate()
        }
        onDone()
    }
}
