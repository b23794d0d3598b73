/*
 * Wraps a Health Connect record as an upsertion change whose equality and hash code delegate to
 * the record's own equals and hashCode.
 */
package app.health.changes

import androidx.health.connect.client.records.Record

class UpsertionChange(private val record: Record) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UpsertionChange

        if (record != other.record) return false

        return true
    }

    override fun hashCode(): Int {
        return record.hashCode()
    }
}
