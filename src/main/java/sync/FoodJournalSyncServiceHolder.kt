package sync

/**
 * Holds the food journal sync that CounterApplication sets at start.
 */
object FoodJournalSyncServiceHolder {
    @Volatile
    private var syncJob: SyncJob? = null

    @JvmStatic
    fun set(value: SyncJob) {
        syncJob = value
    }

    /** Throws IllegalStateException until the application has set the sync. */
    @JvmStatic
    fun getInstance(): SyncJob = checkNotNull(syncJob) { "food journal sync not set" }
}
