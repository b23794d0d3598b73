package routing

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The routes the data consent view model asks its Compose screen to take; the screen collects
 * events() while it is started.
 */
open class ComposeRouting {
    sealed class Route {
        /** A member withdraws consent by deleting the account. */
        object DeleteAccount : Route()
        /** The privacy policy link opens the app language choice. */
        object AppLanguage : Route()
        /** After the data is cleared the app starts over. */
        object Startup : Route()
        /** A guest confirms that the app data is deleted. */
        object Confirmation : Route()
    }

    private val events = MutableSharedFlow<Route>(extraBufferCapacity = 1)

    fun events(): SharedFlow<Route> = events.asSharedFlow()

    suspend fun navigateToWithdrawConsent() = events.emit(Route.DeleteAccount)

    suspend fun navigateToGuestWithdrawConsent() = events.emit(Route.Confirmation)

    suspend fun navigateToPrivacyPolicy() = events.emit(Route.AppLanguage)

    suspend fun navigateToStart() = events.emit(Route.Startup)
}
