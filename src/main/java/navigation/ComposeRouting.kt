package navigation

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Routing requests a Compose screen's view model hands to its screen: the screen collects
 * events() and closes on Close.
 */
open class ComposeRouting {
    sealed class Routing {
        object None : Routing()
        object Close : Routing()
    }

    private val events = MutableStateFlow<Routing>(Routing.None)

    fun events(): MutableStateFlow<Routing> = events

    fun routeBack() {
        events.value = Routing.Close
    }
}
