/*
 * Fetches a suggested member name for an email address and wraps it in a RemoteOpResult. On
 * success the suggestion travels inside a Bundle; on any exception the result carries the
 * exception and no data.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.os.Bundle
import com.selrobex.android.cores.core_entity.domain.OnboardingMemberNameSuggestion

class OnboardingMemberNameSuggestionTask(
    taskCallback: WorkerTask.TaskCallbacks?,
    postExecuteCallback: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val email: String
) : ContextTask(taskCallback, postExecuteCallback) {

    override suspend fun backgroundWork(vararg params: Void?): RemoteOpResult {
        return try {
            val onboardingMemberNameSuggestion = OnboardingMemberNameSuggestion.get(appContext, email)
            val data = Bundle()
            // Readers must use this exact key to get the suggestion back out of the Bundle.
            data.putParcelable(
                "parcelable_onboarding_member_name_suggestion",
                onboardingMemberNameSuggestion
            )
            RemoteOpResult(true, data, null)
        } catch (e: Exception) {
            RemoteOpResult(false, null, e)
        }
    }
}
