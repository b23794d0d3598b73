package app.fragmentevents

/**
 * Events a view model sends to its dialog fragment; FragmentEventBinder handles them.
 */
object FragmentEvents {
    sealed interface FragmentEvent {
        /** Closes the dialog. */
        data object CloseFragment : FragmentEvent
    }
}
