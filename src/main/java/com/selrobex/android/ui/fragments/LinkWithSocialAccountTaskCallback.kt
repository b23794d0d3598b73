/*
 * Handles the result of the social-account link task. onTaskFinished casts the untyped result and
 * passes it to afterJobFinished. If the fragment is active, that method hides progress, sends
 * failures to the fragment, and on success runs the post-link steps and then finishes the
 * activity. The pre-execute and post-execute hooks do nothing.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import kotlin.coroutines.cancellation.CancellationException

internal class LinkWithSocialAccountTaskCallback(
    private val fragment: AbstractRegistrationFragment
): WorkerTask.TaskCallbacks {
    override suspend fun onTaskFinished(result: Any?) {
        // A null result passes the cast, but a non-null value of another type throws here, outside
        // the try block.
        afterJobFinished(result as RemoteOpResult?)
    }

    suspend fun afterJobFinished(result: RemoteOpResult?) {
        try {
            // This check comes first, so an inactive fragment gets no UI work at all.
            if (!fragment.isFragmentActive()) return
            fragment.hideProgress()

            // With a null result, progress is hidden but nothing else happens.
            result ?: return

            if (!result.isSuccessful()) {
                fragment.handleFailedResult(result)
                return
            }

            // Steps run in order: Food tab, consents, sync, linked notice, then finish. An
            // exception skips the rest and is swallowed; cancellation is rethrown.
            val cds = fragment.coreDataStore()
            cds.setSelectedBottomNavTab(fragment.requireContext(), BottomNavTab.Food)

            fragment.saveConsentsAfterLink(fragment.requireContext())

            fragment.syncAfterLink(fragment.requireContext())

            fragment.onAccountLinked()

            fragment.activity?.finish()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the general Exception catch below does not swallow it.
            throw e
        } catch (e: Exception) {
            // Failures after linking are ignored
        }
    }

    override fun onPreExecute() {
    }

    override fun onPostExecute() {
    }
}
