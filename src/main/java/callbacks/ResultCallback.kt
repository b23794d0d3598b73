package callbacks

/**
 * Run once the user has answered, for example confirmed a dialog.
 */
fun interface ResultCallback {
    operator fun invoke()
}
