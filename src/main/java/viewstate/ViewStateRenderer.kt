package viewstate

/**
 * Shows a screen's view state on its views; the screen calls bind with every new state.
 */
interface ViewStateRenderer<T> {
    fun bind(viewState: T)
}
