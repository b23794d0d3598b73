/*
 * Converts a platform insert response into the Jetpack client's result by collecting each record's
 * metadata id in order.
 */
package app.healthconnect

import android.health.connect.InsertRecordsResponse
import androidx.health.connect.client.response.InsertRecordsResponse as RecordIdsResult

object InsertResponseMapper {

    @JvmStatic
    fun toRecordIds(response: InsertRecordsResponse): RecordIdsResult {
        val ids = response.records.map { record -> record.metadata.id }
        return RecordIdsResult(ids)
    }
}
