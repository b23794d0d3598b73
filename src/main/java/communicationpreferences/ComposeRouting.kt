package communicationpreferences

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Routing requests of the communication preferences screen: its view model asks for a screen, and
 * the fragment collects routingFlow() and opens it. navigateBack leads to the privacy policy (the
 * app language selector route), navigateForward to the system's notification settings.
 */
open class ComposeRouting {
    sealed interface Effect {
        data object OpenAppLanguageSelector : Effect
        data object OpenNotificationSettings : Effect
    }

    /** Buffered, so a request made while the screen is stopped waits for its next collection. */
    private val effects = Channel<Effect>(Channel.BUFFERED)

    fun routingFlow(): Flow<Effect> = effects.receiveAsFlow()

    suspend fun navigateBack() = effects.send(Effect.OpenAppLanguageSelector)

    suspend fun navigateForward() = effects.send(Effect.OpenNotificationSettings)
}
