/*
 * Connects a fragment to an activity source that needs Google Fit sign-in and Health Connect
 * permissions. onCreate sets up a Health Connect permission observer on the activity's result
 * registry, which loadSyncItems then uses for requests. onPause checks the Google account against
 * getSignInOptions and either requests the missing permissions under request code 11 or calls
 * onAccountReady. handleActivityResult routes that result to the success or failure hooks.
 * configure starts a server task whose callback, if the fragment is still alive, broadcasts the
 * selection, ends loading and calls onSourceSelected.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selrobex.android.cores.core_common_utils.abstract_entity.ActivityHost
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.HealthConnectPermissionObserver
import com.selrobex.android.cores.core_common_utils.utils.SyncContext
import com.selrobex.android.cores.core_network.task.ActivitySourceUpdateServerTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.ui.FragmentInfo
import com.google.android.gms.auth.api.signin.GoogleSignIn
import app.factories.WidgetComponentProvider
import com.google.android.gms.fitness.FitnessOptions
import androidx.health.connect.client.PermissionController

/**
 * Base Fragment for online synchronization providers
 */
abstract class BaseActivitySourceConnectorFragment(
    info: FragmentInfo
) : AbstractPermissionsFragment(info),
    ActivityHost,
    SyncContext {

    /**
     * Assigned in onCreate; calling loadSyncItems before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var permissionsObserver: HealthConnectPermissionObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        permissionsObserver = HealthConnectPermissionObserver(
            registry = requireActivity().activityResultRegistry,
            contract = PermissionController.createRequestPermissionResultContract()
        )

        // Lets the observer receive this fragment's lifecycle events.
        lifecycle.addObserver(permissionsObserver)
    }

    /**
     * Requests the Google sign-in permissions of [getSignInOptions] when they are missing,
     * otherwise passes the application context to [onAccountReady].
     */
    override fun onPause() {
        super.onPause()
        try {
            val accountTemp = GoogleSignIn.getAccountForExtension(activity!!, getSignInOptions())
            val appContext = activity?.applicationContext
            // The account from getAccountForExtension is checked against the same options each
            // time, so permissions granted later lead to the else branch.
            if (!GoogleSignIn.hasPermissions(accountTemp, getSignInOptions())) {
                GoogleSignIn.requestPermissions(
                    activity!!,
                    11, // request code, handled in onActivityResult
                    accountTemp,
                    getSignInOptions()
                )
            } else {
                onAccountReady(appContext!!)
            }
        } catch (ex: Exception) {

        }
    }

    override fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent
    ): Boolean {
        // The code 11 must stay equal to the request code used in onPause.
        if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                onSignInSucceeded()
            } else {
                // On a refused or cancelled sign-in, the failure hook runs first, then an initial
                // data refresh.
                onSignInFailed()
                onInitialDataRefresh()
            }
        } else {
            super.handleActivityResult(requestCode, resultCode, data)
        }
        // Returns true for every request code, including those passed to super.
        return true
    }

    override fun getContext4(): Context = requireContext()

    override fun loadSyncItems(
        permissions: Set<String>,
        permissionGrantedListener: (Set<String>) -> Unit
    ) {
        // The listener receives the set of granted permissions from the observer.
        permissionsObserver.requestPermissions(
            permissions,
            permissionGrantedListener
        )
    }

    /**
     * Starts a server task that switches the selected activity source.
     */
    override fun configure(
        ctx: Context,
        selectedActivitySource: IActivitySource,
        previousActivitySource: IActivitySource
    ) {
        val selectSourceCb = SourceUpdateCallback(
            appContext = ctx,
            activitySource = selectedActivitySource
        )
        // Holds the latest callback; each configure call replaces it.
        sourceCallback = selectSourceCb

        ActivitySourceUpdateServerTask(
            selectSourceCb,
            null,
            ctx,
            selectedActivitySource,
            previousActivitySource
        ).execute()
    }

    protected open fun onSignInFailed() {}

    protected open fun onSignInSucceeded() {
        // Reruns the onPause check, so that with permissions now granted it reaches
        // onAccountReady.
        onPause()
    }

    protected open fun onSourceSelected(
        context: Context,
        activitySource: IActivitySource,
        shouldAttemptBackgroundSync: Boolean
    ) {}

    protected open fun onAccountReady(context: Context) {}

    /**
     * Order is broadcast on the source, then onFinishLoading, then the onSourceSelected hook.
     */
    protected open fun applySelectedSource(
        appContext: Context,
        activitySource: IActivitySource,
        shouldAttemptBackgroundSync: Boolean
    ) {
        activitySource.onSelectedBroadcast(appContext)
        onFinishLoading()
        onSourceSelected(
            context = appContext,
            activitySource = activitySource,
            shouldAttemptBackgroundSync = shouldAttemptBackgroundSync
        )
    }

    override fun onStop() {
        super.onStop()
    }

    protected abstract fun getSignInOptions(): FitnessOptions

    override fun getDialogBuilder(): androidx.appcompat.app.AppCompatActivity? {
        return getAppCompatActivity()
    }

    private var sourceCallback: SourceUpdateCallback? = null

    /**
     * Inner, so that it can reach the fragment's isAttachedAndAlive and applySelectedSource.
     */
    private inner class SourceUpdateCallback(
        private val appContext: Context,
        private val activitySource: IActivitySource
    ) : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}

        override suspend fun onTaskFinished(task: Any?) {
            try {
                // Skips applying the selection when the task finishes after the fragment is
                // detached; otherwise it applies it with background sync set to false.
                if (!isAttachedAndAlive()) return
                applySelectedSource(appContext, activitySource, false)
            } catch (ex: Exception) {
            }
        }

        override fun onPostExecute() {}
    }

    companion object {
        private const val LOG_TAG5 = "BaseActivitySourceConnectorFragment"
    }
}
