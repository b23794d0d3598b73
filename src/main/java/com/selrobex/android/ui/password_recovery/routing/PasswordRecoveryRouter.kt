/*
 * Turns each password recovery action delivered to the callback registered with action.j(fragment)
 * into a fragment call or an outside launch. Confirmation actions become an Intent of extras for
 * showPasswordResetConfirmation, failures go to handleRemoteOpResult, and the account page action
 * opens a fixed URL. That URL opens in a Custom Tab when a browser offers that service and through
 * a plain VIEW intent otherwise. Every path reads the held fragment or its context, so the
 * fragment must be attached when an action arrives.
 */
package com.selrobex.android.ui.password_recovery.routing

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.b0_2
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.password_recovery.routing.PasswordRecoveryNavigation.PasswordRecoveryViewModelAction
import com.selrobex.android.ui.password_reset_confirmation.ui.PasswordResetConfirmationFragment

/**
 * Routes password recovery actions to fragment navigation or external actions.
 */
class PasswordRecoveryRouter(
    private val fragment: AbstractFragment,
    action: b0_2<PasswordRecoveryViewModelAction>,
) {
    init {
        // Calling .exhaustive on the when turns it into an expression, so the compiler requires a
        // branch for every action subtype, and a new subtype without one fails to compile.
        action.j(fragment) { pasRecoveryAction ->
            when (pasRecoveryAction) {
                is PasswordRecoveryViewModelAction.OpenConfirmation -> {
                    openPasswordResetConfirmation(pasRecoveryAction.inputMemberName, pasRecoveryAction.isEmail)
                }
                is PasswordRecoveryViewModelAction.RecoveryRequestFailed -> {
                    reportFailure(pasRecoveryAction.exception)
                }
                is PasswordRecoveryViewModelAction.OpenAccountPage -> {
                    openAccountPage()
                }
            }.exhaustive
        }
    }

    /**
     * Returns the activities that handle a VIEW intent for url and whose package also resolves the
     * Custom Tabs service action, in the order queryIntentActivities gives them; an empty list
     * means no installed browser offers Custom Tabs.
     */
    private fun queryCustomTabsPackages(context: Context, url: String): List<ResolveInfo> {
        val pm = context.packageManager
        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val activityList = pm.queryIntentActivities(viewIntent, 0)
        val packageNames = mutableListOf<ResolveInfo>()
        for (info in activityList) {
            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            if (pm.resolveService(serviceIntent, 0) != null) {
                packageNames.add(info)
            }
        }
        return packageNames
    }

    private fun openAccountPage() {
        val context = fragment.requireContext()
        // Only the first matching package is used: with two Custom Tabs browsers, the one listed
        // first by the package manager hosts the tab.
        val packages = queryCustomTabsPackages(
            context,
            "https://www.nutrition-tracker.example/Default.aspx?pa=cu"
        )
        if (packages.isEmpty()) {
            launchViewIntent("https://www.nutrition-tracker.example/Default.aspx?pa=cu")
        } else {
            val packageName = packages.first().activityInfo.packageName!!
            launchCustomTab(
                packageName = packageName,
                uri = "https://www.nutrition-tracker.example/Default.aspx?pa=cu"
            )
        }
    }

    private fun launchCustomTab(packageName: String, uri: String) {
        val context = fragment.requireContext()
        val intent = CustomTabsIntent.Builder().build().apply {
            intent.setPackage(packageName)
        }
        intent.launchUrl(context, Uri.parse(uri))
    }

    private fun launchViewIntent(url: String) {
        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // If no activity can handle the VIEW intent, nothing is launched and the action is dropped
        // without any message to the user.
        if (viewIntent.resolveActivity(fragment.requireContext().packageManager) != null) {
            fragment.startActivity(viewIntent)
        }
    }

    private fun openPasswordResetConfirmation(inputMemberName: String, isEmail: Boolean) {
        // When A3() is true, no confirmation screen is shown.
        if (fragment.A3())
            return
        fragment.showPasswordResetConfirmation(
            Intent()
                .putExtra("email_or_membername_text", inputMemberName)
                .putExtra("is_email", isEmail)
                .putExtra(
                    "came_from",
                    PasswordResetConfirmationFragment.CameFromSource.PasswordRecovery
                ),
        )
    }

    private fun reportFailure(exception: Exception) {
        fragment.handleRemoteOpResult(RemoteOpResult<Any?>(false, null, exception))
    }
}
