/*
 * Backs the app startup steps with a credentials check and values kept in SuspendDataStore. The
 * steps read or set two store flags, one for the resync dialog having been shown and one for the
 * activity source having been seeded after sign-in. Another step copies the server's activity
 * source into the store and reports the outcome as a Boolean.
 */
package com.selrobex.android.gateway.account

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.AccountSettings
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.usecase.AppStartupUseCase

class ShouldShowFitbitResyncDialogGateway(
    appCtx: Context,
    private val dataStoreManager: SuspendDataStore,
) : AppStartupUseCase.StartupSteps {
    private val appContext = appCtx

    override suspend fun isSignedIn(): Boolean {
        val creds = Credentials.load(appContext)
        // Loaded credentials that are not active count as signed out.
        return creds != null && creds.isActive()
    }

    /**
     * Returns the stored resync dialog flag, which loadSettings sets to true.
     */
    override suspend fun initAnalytics(context: Context) = dataStoreManager.isGoogleHealthResyncDialogShown(context)

    // Reads the locally stored activity source and returns its custom ordinal.
    override suspend fun localActivitySourceOrdinal(context: Context): Int =
        dataStoreManager.getActivitySource(context).toCustomOrdinal()

    /**
     * Returns the seeded-after-sign-in flag, which warmCaches sets to true.
     */
    override suspend fun scheduleSync(context: Context) = dataStoreManager.isActivitySourceSeededAfterSignIn(context)

    override suspend fun fetchAndPersistServerActivitySource(context: Context): Boolean {
        return try {
            val settings = AccountSettings.fetchSettings(appContext)
            // Settings without an activity source give false and leave the stored value untouched.
            val source = settings.activitySource ?: return false
            dataStoreManager.setActivitySource(context, source.toCustomOrdinal())
            true
        } catch (e: Exception) {
            // Any fetch or store failure is reported and turned into false.
            LoggerHolder.logger.reportError(
                tag = "ShouldShowFitbitResyncDialog",
                errorMsg = "activity-source seed fetch failed",
                ex = e,
            )
            false
        }
    }

    override suspend fun loadSettings(context: Context) {
        dataStoreManager.setGoogleHealthResyncDialogShown(context, true)
    }

    override suspend fun warmCaches(context: Context) {
        dataStoreManager.setActivitySourceSeededAfterSignIn(context, true)
    }
}
