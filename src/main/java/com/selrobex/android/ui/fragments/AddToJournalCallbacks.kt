/*
 * Handles a finished remote task for the recipe details fragment. When the result is successful
 * and the fragment is visible and active, it refreshes the fragment, stores the saved entry id and
 * finishes adding. When the result is unsuccessful or missing, it resets the host's first load and
 * reports the failure.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask

class AddToJournalCallbacks(
    private val fragment: RecipeDetailsFoodTabFragment
) : WorkerTask.TaskCallbacksAdapter() {

    override suspend fun onTaskFinished(task: Any?) {
        // Any task that is not a RemoteOpResult becomes null, so it counts as a failure.
        afterJobFinished(task as? RemoteOpResult)
    }

    private suspend fun afterJobFinished(body: RemoteOpResult?) {
        try {
            if (fragment.isVisibleAndActive() && isResultSuccessful(body)) {
                fragment.refreshAfterSuccess()
                // If the extras or the key are missing, the saved entry id is 0L.
                fragment.setSavedEntryId(
                    body?.additionalInfo?.getLong("foods_saved_entry_local_id", 0L)
                        ?: 0L
                )
                fragment.finishAddToJournal()
            } else if (!isResultSuccessful(body)) {
                fragment.getHostViewModel()?.resetFirstLoad()
                fragment.onRemoteOpFailed(body)
            }
        } catch (_: Exception) {
            // Any exception only resets the first load and reports no failure.
            fragment.getHostViewModel()?.resetFirstLoad()
        }
    }

    private fun isResultSuccessful(body: RemoteOpResult?): Boolean =
        body != null && body.isSuccessful
}
