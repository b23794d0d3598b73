/*
 * Declares a suspending query contract that takes a record pairing a date integer, an activity
 * source, a timestamp and a weight, and reports through untyped callbacks. A saver interface
 * accepts those same four values.
 */
package app.weighin

import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource

interface ActivitySourceQueries {
    class ActivitySourceRecord(
        val dateInt: Int,
        val activitySource: IActivitySource,
        val timestamp: Long,
        val weight: Double
    )

    sealed class ActivitySourceQuery
    object ActivitySourceEmpty : ActivitySourceQuery()

    interface ActivitySourceSaver {
        suspend fun save(dateInt: Int, activitySource: IActivitySource, timestamp: Long, weight: Double)
    }

    suspend fun query(record: ActivitySourceRecord, onSuccess: (Any?) -> Unit, onError: (Any?) -> Unit)
}
