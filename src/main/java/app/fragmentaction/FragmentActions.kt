package app.fragmentaction

/**
 * The actions a view model hands to its fragment through Routing.
 */
object FragmentActions {
    sealed interface FragmentActionEvent
}
