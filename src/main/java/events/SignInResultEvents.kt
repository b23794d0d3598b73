package events

import com.selrobex.android.cores.core_network.task.RemoteOpResult

/**
 * What a sign-in ends in, as the sign-in view model emits it to its screen.
 */

/** The onboarding sign-in succeeded and the account is loaded: the food journal opens. */
data object OnboardingSuccess

/** The member-name sign-in succeeded: the page is opened for the given request code. */
data class ShowPage(val requestCode: Int)

/** The request failed: the screen shows the error that the result holds. */
data class SignInFailed(val error: RemoteOpResult)

/** The member-name sign-in ran but the server rejected the credentials (no exception). */
data object SignInSuccess
