/*
 * Turns each splash-routing action from the LiveData into a call on the host fragment:
 * default-screen or sign-in navigation, opening a URL, refreshing the host activity's titles,
 * showing a message, or finishing after a value is saved. Observation starts in init, so the
 * router has to be built once the fragment's view exists.
 */
package com.selrobex.android.ui.rdi.routing

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.R

/**
 * Routes [RdiSplashRouting.Action] events emitted by [action] to the matching navigation methods
 * of [AbstractFragment].
 */
class RdiSplashRouter(
    private val fragment: AbstractFragment,
    action: LiveData<RdiSplashRouting.Action>,
) {
    init {
        // Bound to the view lifecycle, so events stop arriving once the view is destroyed.
        action.observe(fragment.viewLifecycleOwner) { event ->
            when (event) {
                is RdiSplashRouting.Action.GoToHome -> goToHome()
                is RdiSplashRouting.Action.OpenDeepLink -> openDeepLink(event.url)
                is RdiSplashRouting.Action.GoToMain -> goToMain()
                is RdiSplashRouting.Action.GoToLogin -> goToLogin()
                is RdiSplashRouting.Action.ScreenTypeChanged -> fragment.getHostActivity()?.updateTitleAndSubtitle(fragment)
                is RdiSplashRouting.Action.ShowAlert -> fragment.showMessage(event.message)
                is RdiSplashRouting.Action.RdiSaved -> onRdiSaved(event.rdi, event.isFromReport)
            }.exhaustive
        }
    }

    /**
     * Same target as goToMain, but without its extra.
     */
    private fun goToHome() = fragment.goToDefaultScreen(Intent())

    /** A new main screen with the diary, as after the other registration steps. */
    private fun goToMain() = fragment.goToDefaultScreen(Intent().putExtra("others_start_new_bottom_nav_activity", true))

    /**
     * The login screen is always opened with no extras from this route.
     */
    private fun goToLogin() = fragment.goToSignin(Intent())

    /**
     * The URL is not checked; any activity that handles ACTION_VIEW for it is started.
     */
    private fun openDeepLink(url: String) = fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    private fun onRdiSaved(rdi: Int, isFromReport: Boolean) {
        // From a report, the screen just closes, with no message or back navigation.
        if (isFromReport) {
            fragment.closeScreen()
            return
        }
        // The number is passed as text, so the format's placeholder must take a string; 2000
        // becomes "2000".
        fragment.showMessage(String.format(fragment.getString(R.string.rdi_saved_format), rdi.toString()))
        // Runs after the message is shown.
        fragment.navigateBack()
    }
}
