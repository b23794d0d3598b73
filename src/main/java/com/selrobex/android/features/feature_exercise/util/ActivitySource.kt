package com.selrobex.android.features.feature_exercise.util

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_utils.abstract_entity.ActivityHost
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.WaterDataSource
import com.selrobex.android.features.feature_exercise.ui.fragments.FitbitAuthorizeDialog
import com.selrobex.android.features.feature_exercise.ui.fragments.GarminConnectDialog
import com.selrobex.android.features.feature_exercise.ui.fragments.GoogleHealthAuthorizeDialog
import com.selrobex.android.features.feature_exercise.ui.fragments.GoogleHealthConnectDialog
import com.selrobex.android.gateway.account.AccountGateway
import com.selrobex.android.usecase.account.settings.GetGarminUrlImpl
import repository.RepositoryFactory
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.t0_2

class ActivitySource {
    class Fitbit {
        suspend fun connect(ctx: Context, fragment: ActivityHost) {
            // The dialog is given the activity source currently stored in the core data store.
            val dataStore = RepositoryFactory().getCoreDataStore(ctx).getActivitySource(ctx)
            val dialog = FitbitAuthorizeDialog()
            dialog.setActivitySource(dataStore)
            // With no dialog host or fragment manager, the dialog is not shown.
            fragment.getDialogBuilder()?.supportFragmentManager?.let {
                dialog.show(
                    it,
                    "authorizedialog"
                )
            }
        }
    }

    // region Garmin
    class Garmin {
        suspend fun onGarminConnectTriggered(ctx: Context, fragment: ActivityHost) {
            val dataStore = RepositoryFactory().getCoreDataStore(ctx).getActivitySource(ctx)
            val dialog = GarminConnectDialog()
            dialog.setActivitySource(dataStore)
            fragment.getDialogBuilder()?.supportFragmentManager?.let { dialog.show(it, GarminConnectDialog.TAG)
                // The callback is assigned right after show(); it runs only once the user asks to
                // connect.
                dialog.onConnectRequested = {
                    val accountGateway = AccountGateway(fragment.getDialogBuilder() as AppCompatActivity)
                    val getGarminUrl = GetGarminUrlImpl(accountGateway)
                    // Runs in the process-wide scope so the request survives the dialog being dismissed
                    ProcessLifecycleOwner.get().lifecycleScope.launch(t0_2.a()) {
                        getGarminUrl.execute(
                            { },
                            { url: String ->
                                if (!TextUtils.isEmpty(url)) {
                                    CustomTabsIntent.Builder()
                                        .build()
                                        .launchUrl(
                                            fragment.getDialogBuilder() as AppCompatActivity,
                                            Uri.parse(url)
                                        )
                                }
                            }
                        )
                    }
                }
            }
        }
    }
    // endregion

    // region GoogleHealth
    class GoogleHealth {
        suspend fun connect(ctx: Context, fragment: ActivityHost) {
            val dataStore = RepositoryFactory().getCoreDataStore(ctx).getActivitySource(ctx)
            val arguments = Bundle()
            val dialog = GoogleHealthAuthorizeDialog()
            // This dialog receives the source as its custom ordinal in the arguments bundle.
            // Fragment arguments are restored when the fragment is recreated, unlike values passed
            // through a setter.
            arguments.putInt(
                "others_third_party_activity_source",
                dataStore.toCustomOrdinal()
            )
            dialog.arguments = arguments
            fragment.getDialogBuilder()?.supportFragmentManager?.let {
                dialog.show(
                    it,
                    "AuthorizeGoogleHealthDialog"
                )
            }
        }

        // endregion
    }

    class GoogleHealthConnect {
        suspend fun connect(ctx: Context, fragment: ActivityHost) {
            val dataStore = RepositoryFactory().getCoreDataStore(ctx).getActivitySource(ctx)
            val dialog = GoogleHealthConnectDialog()
            dialog.setActivitySource(dataStore)

            fragment.getDialogBuilder()?.supportFragmentManager?.let {
                dialog.show(
                    it,
                    GoogleHealthConnectDialog.TAG
                )
                // The work runs in the host activity's lifecycle scope, so it is cancelled when
                // that activity is destroyed. Nothing runs if the host is already gone.
                dialog.onConfirmed = {
                    fragment.getDialogBuilder()?.lifecycleScope?.launch {
                        afterDialogConfirmed(fragment)
                    }
                }
            }
        }

        suspend fun afterDialogConfirmed(fragment: ActivityHost) {
            // Returns early when there is no host context, or when the fragment is not a
            // WaterDataSource.
            val nonNullContext: Context = fragment.getDialogBuilder() ?: return
            val googleHealthConnectHelper = fragment as? WaterDataSource ?: return

            // coroutineScope suspends until the fetch completes, so callers see the fetch finished
            // when this returns.
            coroutineScope {
                launch {
                    val date =
                        GeneralUtilsHolder.generalUtils.getTodayDateInt()
                    googleHealthConnectHelper.fetchWaterTotal(nonNullContext, date)
                }
            }
        }
    }
}
