/*
 * Shows the Garmin authorization dialog for the current activity source and registers an authorize
 * callback on it. When the callback fires, it builds a settings gateway and a Garmin URL use case
 * from the host activity. It then fetches the redirect URL on the default dispatcher and opens a
 * non-empty result in a Custom Tab. Nothing else happens on an empty result.
 */
package com.selrobex.android.features.feature_exercise.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.browser.customtabs.CustomTabsIntent
import com.selrobex.android.cores.core_common_utils.abstract_entity.ActivityHost
import com.selrobex.android.features.feature_exercise.ui.fragments.AuthorizeGarminDialog
import com.selrobex.android.gateway.account.ServerAccountSettingsGateway
import com.selrobex.android.usecase.account.settings.GetGarminUrlImpl
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun connectGarmin(ctx: Context, fragment: ActivityHost) {
    val activitySource =
        WidgetComponentProvider().getUtilityHelper(ctx).getActivitySource(ctx)
    val dialog = AuthorizeGarminDialog()
    dialog.setActivitySource(activitySource)
    val host = fragment.dialogBuilder
    val manager = host?.supportFragmentManager
    manager?.let {
        dialog.show(manager, AuthorizeGarminDialog.getDialogTag())
        dialog.setAuthorizeCallback {
            val settingsGateway =
                ServerAccountSettingsGateway(fragment.dialogBuilder as AppCompatActivity)
            val getAccountSettingsUseCase = GetGarminUrlImpl(settingsGateway)

            // The process lifecycle scope outlives the host activity, so the URL request keeps
            // running even if the activity finishes mid-request.
            val processLifecycleScope = ProcessLifecycleOwner.get().lifecycleScope
            processLifecycleScope.launch(Dispatchers.Default) {
                getAccountSettingsUseCase.execute(
                    onEmpty = {},
                    onUrl = { result ->
                        val redirectUrl = result
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            val garminTrackEvent = CustomTabsIntent.Builder().build()
                            // Opens the Garmin authorization page in the browser
                            garminTrackEvent.launchUrl(
                                fragment.dialogBuilder as AppCompatActivity,
                                Uri.parse(redirectUrl)
                            )
                        }
                    }
                )
            }
        }
    }
}
