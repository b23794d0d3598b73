package app.health.records

import java.time.Instant

/**
 * Metadata of a record.
 *
 * @param id                    ID of the record.
 * @param dataOrigin            [DataOrigin] of the record.
 * @param lastModifiedTime      Last modification time.
 * @param clientRecordId        <u>*Optional*</u> Client's record ID or `null` if not set.
 * @param clientRecordVersion   <u>*Optional*</u> Client's record version or `0` if not
 * specified.
 * @param device                <u>*Optional*</u> Device that was producing data for the record or `null` if not
 * set.
 * @param recordingMethod       The recording method that was used.
 */
class Metadata(
        /** ID of the record. */
        val id: String = "",
        /** Application package name from where data was read. */
        val dataOrigin: DataOrigin = DataOrigin(""),
        /** Timestamp when the record's data was last updated. */
        val lastModifiedTime: Instant = Instant.EPOCH,
        /** Client's record ID. */
        val clientRecordId: String? = null,
        /** Client's record version. */
        val clientRecordVersion: Long = 0, device: Device? = null,
        /** How the data was recorded. */
        private val recordingMethod: Int = 0) {

    /** Device that was used to write the record, or `null` if not set. */
    val device: Device?

    init {
        this.device = device
    }

    /**
     * Every constructor field is compared, including the private recordingMethod. hashCode mixes
     * the same seven fields, so add any new field to both.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o !is Metadata) {
            return false
        }
        val metadata = o
        if (id != metadata.id) {
            return false
        }
        if (dataOrigin != metadata.dataOrigin) {
            return false
        }
        if (lastModifiedTime != metadata.lastModifiedTime) {
            return false
        }
        val clientRecordIdDiffers = clientRecordId != metadata.clientRecordId
        if (clientRecordIdDiffers) {
            return false
        }
        val clientRecordVersionDiffers = clientRecordVersion != metadata.clientRecordVersion
        if (clientRecordVersionDiffers) {
            return false
        }
        if (device != metadata.device) {
            return false
        }
        return recordingMethod == metadata.recordingMethod
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + dataOrigin.hashCode()
        result = result * 31 + lastModifiedTime.hashCode()
        // A null clientRecordId or device contributes 0, matching equals, which treats two nulls
        // as equal.
        result = result * 31 + (clientRecordId?.hashCode() ?: 0)
        result = result * 31 + clientRecordVersion.hashCode()
        result = result * 31 + (device?.hashCode() ?: 0)
        return result * 31 + recordingMethod
    }

    /**
     * Returns the method this data was recorded with.
     */
    fun getRecordingMethod(): Int {
        // This is the only public read access to recordingMethod, because the constructor
        // parameter is private.
        return recordingMethod
    }

    companion object {
        /** A metadata object with all default values. */
        @JvmField
        val empty: Metadata

        init {
            // One shared instance with all default values. Every property is read-only, so all
            // callers can reuse it.
            empty = Metadata()
        }
    }
}
