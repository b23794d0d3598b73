package sync

import android.content.Context
import android.content.Intent

/**
 * The food journal sync: runs the sync an intent asks for, or queues the sync of one day.
 */
interface SyncJob {
    fun executeWork(appContext: Context, intent: Intent)

    fun enqueueDaySync(appContext: Context, dateInt: Int)
}
