/*
 * Wraps a record id as a deletion change; two instances are equal exactly when their ids are
 * equal.
 */
package app.health.changes

class DeletionChange(private val recordId: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeletionChange

        if (recordId != other.recordId) return false

        return true
    }

    override fun hashCode(): Int {
        return recordId.hashCode()
    }
}
