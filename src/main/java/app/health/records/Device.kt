package app.health.records

/**
 * Represents a device that produced the data.
 *
 * @param manufacturer <u>*Optional*</u> Name of manufacturer of the hardware part of the device that
 * read the data.
 * @param model        <u>*Optional*</u> Tracker model.
 * @param type         Type of a device that read the data.
 */
class Device(
        /** Name of the manufacturer. */
        val manufacturer: String?,
        /** Tracker model. */
        val model: String?,
        /** Type of the device. */
        val type: Int,
) {
    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Requires the exact same runtime class, then compares manufacturer, model and type. Null
        // fields are equal to null fields.
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val device: Device = other as Device
        if (if (manufacturer != device.manufacturer) {
                    true
                }else{
            model != device.model
                }
        ) {
            return false
        }
        return type == device.type
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a null String returns 0, so a missing manufacturer or model hashes
        // as 0.
        var result: Int = manufacturer.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + type
        return result
    }
}
