/*
 * Listens for password-reset events on construction and turns each one into a UI action on the
 * owning fragment. An event can navigate to the confirmation screen, hand a server exception to
 * the fragment's failure handler, or open the contact page. The contact page opens in a Custom Tab
 * when a browser package also exposes the Custom Tabs service. Otherwise it falls back to a plain
 * view intent.
 */
package app.passwordreset

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.password_reset_confirmation.ui.PasswordResetConfirmationFragment
import android.content.pm.ResolveInfo

class PasswordResetEventHandler(private val fragment: AbstractFragment, action: LiveData<PasswordResetEvents.PasswordResetEvent>) {
    init {
        // The fragment is the lifecycle owner, so LiveData delivers events only while it is active
        // and removes the observer when it is destroyed.
        action.observe(fragment) {
            handleEvent(it)
        }
    }
    private fun handleEvent(event: PasswordResetEvents.PasswordResetEvent) {
        when (event) {
            is PasswordResetEvents.PasswordResetEvent.GoToPasswordResetConfirmation -> navigateToPasswordResetConfirmation(event.email, event.isEmailValid)
            is PasswordResetEvents.PasswordResetEvent.HandleServerException -> showServerError(event.ex)
            is PasswordResetEvents.PasswordResetEvent.GoToContactUs -> openContactUs()
        }.exhaustive
    }

    /**
     * Returns every activity that can view the URI whose package also resolves the Custom Tabs
     * service. The result is an empty list when none do.
     */
    private fun queryCustomTabPackages(context: Context, uri: String): List<ResolveInfo> {
        val pm: PackageManager = context.packageManager
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        val resolved = pm.queryIntentActivities(browserIntent, 0)
        val customTabsPackages = mutableListOf<ResolveInfo>()
        for (info in resolved) {
            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            // check if this package also resolves the Custom Tabs service
            if (pm.resolveService(serviceIntent, 0) != null) {
                customTabsPackages.add(info)
            }
        }
        return customTabsPackages
    }

    private fun openContactUs() {
        val context: Context = fragment.requireContext()
        val contactUsUrl = "https://www.vendor.example/Default.aspx?pa=cu"
        val customTabsPackages: List<ResolveInfo> = queryCustomTabPackages(context, contactUsUrl)

        if (customTabsPackages.isNotEmpty()) {
            // The first match in the order returned by the package manager wins. No preference
            // among several Custom Tabs browsers is applied.
            val selectedPackage = customTabsPackages.first().activityInfo.packageName!!
            launchCustomTab(selectedPackage, contactUsUrl)
        } else {
            // No Custom Tabs found, fallback to a simple browser intent
            openInBrowser(contactUsUrl)
        }
    }

    private fun navigateToPasswordResetConfirmation(email: String, isEmailValid: Boolean) {
        // When navigation is blocked the event is simply dropped, not retried later.
        if (!fragment.isNavigationBlocked()) {
            // The extras carry the entered text, whether it was judged an email, and the screen it
            // came from.
            val intent = Intent()
                .putExtra("email_or_membername_text", email)
                .putExtra("is_email", isEmailValid)
                .putExtra("came_from", PasswordResetConfirmationFragment.CameFromSource.PasswordRecovery)
            fragment.goToPasswordResetConfirmation(intent)
        }
    }

    private fun showServerError(ex: Exception) {
        // Wrapping the exception in a RemoteOpResult routes it through the fragment's shared
        // remote-failure path.
        val pResult = RemoteOpResult(false, null, ex)
        fragment.onRemoteOpFailed(pResult)
    }

    private fun openInBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // If no app can handle the URL, nothing is launched. This avoids an
        // ActivityNotFoundException from startActivity.
        if (intent.resolveActivity(fragment.requireContext().packageManager) != null) {
            fragment.startActivity(intent)
        }
    }

    private fun launchCustomTab(packageName: String, url: String) {
        val intent = CustomTabsIntent.Builder().build()
        // Pinning the package makes the tab open in the browser found above rather than the
        // default or a chooser.
        intent.intent.setPackage(packageName)
        intent.launchUrl(fragment.requireContext(), Uri.parse(url))
    }
}
