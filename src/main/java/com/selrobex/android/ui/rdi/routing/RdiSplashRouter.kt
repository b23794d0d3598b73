package com.selrobex.android.ui.rdi.routing

import androidx.lifecycle.b0_2
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.ui.fragments.AbstractFragment

/**
 * Routes [RdiSplashRouting.Action] events emitted by [action] to the matching navigation methods
 * of [AbstractFragment].
 */
class RdiSplashRouter(
    private val fragment: AbstractFragment,
    action: b0_2<RdiSplashRouting.Action>,
) {
    init {
        // Each Action subtype maps to exactly one fragment navigation call; a new subtype needs a
        // branch here.
        action.j(fragment) { event ->
            when (event) {
                is RdiSplashRouting.Action.GoToHome -> goToHome()
                is RdiSplashRouting.Action.OpenDeepLink -> openDeepLink(event.url)
                is RdiSplashRouting.Action.GoToMain -> goToMain()
                is RdiSplashRouting.Action.GoToLogin -> goToLogin()
            }.exhaustive
        }
    }

    private fun goToHome() = fragment.showHomeScreen()

    private fun goToMain() = fragment.showMainScreen()

    /**
     * The login screen is always opened with a null argument from this route.
     */
    private fun goToLogin() = fragment.showLoginScreen(null)

    private fun openDeepLink(url: String) = fragment.handleDeepLink(url)
}
