/*
 * Turns routing events from a LiveData into navigation. EmailResent shows a confirmation dialog,
 * ContactSupport opens a support URL, and Close hides the keyboard and goes to the sign-in page.
 * The support URL opens in a Custom Tab from the first browser package that also resolves the
 * Custom Tabs service, and otherwise falls back to a plain VIEW intent. Observation uses the
 * fragment's viewLifecycleOwner, which throws while the fragment has no view, so the router must
 * be built after the view exists.
 */
package com.selrobex.android.ui.password_reset_confirmation.routing

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.FragmentLayouts
import com.selrobex.android.ui.fragments.AbstractFragment

class ResetPasswordConfirmationRouter(
    private val fragment: AbstractFragment,
    action: LiveData<Routing.Event>
) {

    init {
        // Observed with the fragment's view as lifecycle owner, so events arrive only while it is
        // started; exhaustive makes every event type handled.
        action.observe(fragment.viewLifecycleOwner) { event ->
            when (event) {
                is Routing.Event.EmailResent -> showResentDialog()
                is Routing.Event.ContactSupport -> openSupport()
                is Routing.Event.Close -> closeAndReturn()
            }.exhaustive
        }
    }

    /**
     * Returns the URL's handlers that also expose the Custom Tabs service, in the order the
     * package manager lists them. It returns an empty list if none qualify.
     */
    private fun getCustomTabPackages(context: Context, url: String): List<ResolveInfo> {
        val packageManager = context.packageManager
        // Get default VIEW intent handler that can view a web url.
        val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Get all apps that can handle VIEW intents.
        val resolvedActivityList = packageManager.queryIntentActivities(urlIntent, 0)
        val packagesSupportingCustomTabs: MutableList<ResolveInfo> = ArrayList()
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            // Check if this package also resolves the Custom Tabs service.
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info)
            }
        }
        return packagesSupportingCustomTabs
    }

    /**
     * The keyboard is hidden first, then a new empty Intent goes to the sign-in page navigation.
     */
    private fun closeAndReturn() {
        fragment.activity?.let {
            UIUtils.hideSoftKeyboard(it)
        }
        FragmentLayouts
            .signInPage
            .navigate(fragment.requireActivity(), Intent())
    }

    /**
     * The activity is started only if some app resolves the intent. Otherwise the call does
     * nothing.
     */
    private fun openUrl(url: String) {
        val helpIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (helpIntent.resolveActivity(fragment.requireContext().packageManager) != null) {
            fragment.startActivity(helpIntent)
        }
    }

    private fun launchCustomTab(packageName: String, @Suppress("SameParameterValue") url: String) {
        val customTabsIntent = CustomTabsIntent.Builder().build()
        // Setting the package pins the tab to the chosen browser instead of the system default.
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.launchUrl(fragment.requireContext(), Uri.parse(url))
    }

    private fun openSupport() {
        val activity = fragment.requireContext()
        val url = "https://www.service.example/Default.aspx?pa=cu"
        val customTabPackages = getCustomTabPackages(activity, url)
        if (customTabPackages.isEmpty()) {
            openUrl(url)
        } else {
            // The first qualifying handler wins. For example, if two browsers support Custom Tabs,
            // the one listed first is used.
            val customTabPackage = customTabPackages.first().activityInfo.packageName!!
            launchCustomTab(customTabPackage, url)
        }
    }

    private fun showResentDialog() {
        // The string is the tag the dialog is registered under in the parent fragment manager.
        ConfirmationDialogHelper.showDialogForType(
            fragment.requireContext(),
            fragment.parentFragmentManager,
            "PasswordResetConfirmationDialog",
            ConfirmationDialogHelper.ConfirmationDialogType.PasswordResetEmailResent
        )
    }
}
