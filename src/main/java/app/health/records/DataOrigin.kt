/*
 * Wraps an app package name as a value whose equals and hashCode depend only on that name, so two
 * instances with the same name are interchangeable as map keys.
 */
package app.health.records

class DataOrigin(
    /** Application package name of the origin of the data. */
    val packageName: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DataOrigin) {
            return false
        }
        if (packageName != other.packageName) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return packageName.hashCode()
    }
}
