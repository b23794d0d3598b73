/*
 * Handles the result of the install referrer connection whose client StartupActivity holds in
 * referrerClient. On an OK response it reads the referrer string, and when that string mentions
 * utpac or bruid it launches the matching save helper on the activity's lifecycle scope. The
 * screen density is saved on every OK response, even when the referrer is empty. Each save runs as
 * its own coroutine, so their order is not fixed, and the connection is ended right after they are
 * launched. Any other response code does nothing.
 */
package com.selrobex.android.ui.activity

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import kotlinx.coroutines.launch

internal class InstallReferrerListener(private val activity: StartupActivity, private val context: Context) : InstallReferrerStateListener {
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        when (responseCode) {
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                try {
                    val response = activity.referrerClient.installReferrer
                    val referrerUrl = response.installReferrer

                    if(ApplicationUtilsHolder.applicationUtils.isDebugEnabled) {
                        LoggerHolder.logger.debug(activity.getLogTagValue(), "DA is inspecting referrer: $referrerUrl")
                    }
                    if (!TextUtils.isEmpty(referrerUrl)) {
                        // The contains check only filters; the helper then keeps the parameter
                        // whose key holds utpac and saves nothing when its value is empty.
                        val contains = referrerUrl?.contains("utpac") ?: false
                        if(contains) {
                            activity.lifecycleScope.launch { activity.saveUtpacReferrer(context, referrerUrl) }
                        }
                        val contains1 = referrerUrl?.contains("bruid") ?: false
                        if(contains1) {
                            activity.lifecycleScope.launch { activity.saveBruidReferrer(context, referrerUrl) }
                        }
                    }

                    activity.lifecycleScope.launch { activity.saveScreenDensityReferrer(context) }

                    // End connection
                    activity.referrerClient.endConnection()
                } catch (e: Exception) {
                    // Any exception from reading the referrer or launching the saves lands here
                    // and is only logged, so endConnection is not reached.
                    LoggerHolder.logger.error(activity.getLogTagValue(), e)
                }
            }

            InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                // API not available on the current Play Store app
            }

            InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                // Connection couldn't be established
            }
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
    }
}
