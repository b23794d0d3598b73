/*
 * Handles the end of a credentials onboarding task. On success it runs setup work in the context
 * returned by t0_2.a(), refreshes the onboarding screen, then either shows a message or moves to
 * the Me tab and finishes registration, and finally closes the activity. A null or unsuccessful
 * result, or any exception other than cancellation, goes to the fragment's failure handling.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.text.TextUtils
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.t0_2
import kotlinx.coroutines.withContext
import repository.RepositoryFactory

internal class CredentialsOnboardTaskCallback(
    private val fragment: AbstractRegistrationFragment,
) : WorkerTask.Callback {
    private var appContext: Context? = null

    override fun onPreExecute() {}

    override suspend fun onTaskFinished(o: Any?) =
        afterJobFinished(o as RemoteOpResult?)

    override fun onPostExecute() {
        // Captures the application context for the later data store read; until this runs, the
        // fragment's own context is used instead.
        appContext = fragment.context?.applicationContext
        fragment.activity?.let { UIUtils.prepareActivity(it) }
    }

    private suspend fun afterJobFinished(result: RemoteOpResult?) {
        try {
            // A detached fragment gets no UI updates, so the result is dropped.
            if (!fragment.isStillAttached()) return
            fragment.hideLoading()
            if (result == null || !result.isSuccessful()) {
                fragment.handleFailure(result)
                return
            }
            withContext(t0_2.a()) {
                AbstractRegistrationFragment.runBackgroundSetup(fragment)
            }
            AbstractRegistrationFragment.onOnboardingPrepared(fragment)
            AbstractRegistrationFragment.clearPendingState(fragment)
            AbstractRegistrationFragment.refreshOnboardingUi(fragment)
            // Non-empty stored consent text leads to showMessage(null); empty text selects the Me
            // tab and finishes the registration flow, and both branches then close the activity.
            if (!TextUtils.isEmpty(RepositoryFactory().coreDataStore(appContext ?: fragment.requireContext()).readConsentText(appContext ?: fragment.requireContext()))) {
                fragment.showMessage(null)
            } else {
                fragment.dataStore().setOnboardingTab(fragment.requireContext(), BottomNavTab.Me)
                AbstractRegistrationFragment.finishRegistrationFlow(fragment)
            }
            fragment.activity?.finish()
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation is not reported as a task failure.
            throw e
        } catch (e: Exception) {
            if (fragment.isStillAttached()) fragment.handleFailure(null)
        }
    }
}
