package app.domain

import kotlinx.coroutines.flow.Flow

/**
 * The synced Smart Food Scan trial quota: the scans left (null until the first sync), and the
 * calls that set, clear or re-sync it.
 */
interface LogCallback {
    val quotaFlow: Flow<Int?>

    suspend fun seedQuota(quota: Int)

    suspend fun clearQuota()

    suspend fun resyncQuota()
}
