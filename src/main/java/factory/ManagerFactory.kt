package factory

import android.content.Context

/**
 * Hands out the process-wide state that screens report to as they come to the front.
 */
class ManagerFactory {
    fun foregroundState(context: Context): ForegroundState = ForegroundState
}

/**
 * Which kind of screen is in front: BaseActivity sets it on every resume.
 */
object ForegroundState {
    @Volatile
    var isFoodJournalAddActivityShown: Boolean = false
        private set

    fun setFoodJournalAddActivityShown(shown: Boolean) {
        isFoodJournalAddActivityShown = shown
    }
}
