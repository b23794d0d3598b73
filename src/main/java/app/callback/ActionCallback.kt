package app.callback

/**
 * What runs once an action has been done.
 */
fun interface ActionCallback {
    fun invoke()
}
