/*
 * Holds mutable settings for the metrics reporter, each with a default: library metadata, error
 * handling and storage, queue and batch sizes, timing, event and package filters, and a write key.
 */
package metrics.reporter.config

import com.rudderstack.android.ruddermetricsreporterandroid.LibraryMetadata
import com.rudderstack.android.ruddermetricsreporterandroid.error.ErrorHandler
import com.rudderstack.android.ruddermetricsreporterandroid.internal.DefaultLogger
import com.rudderstack.android.ruddermetricsreporterandroid.internal.error.ErrorStorage

internal class MetricsConfig(var libraryMetadata: LibraryMetadata) {
    companion object
    @JvmField
    internal val errorStorage = ErrorStorage()

    var errorHandler: ErrorHandler? = null

    /**
     * 5000 ms is a five-second session timeout.
     */
    var sessionTimeoutMillis: Long = 5000

    var enabled: Boolean = true

    var platform: String = "android"

    // Configurable logger; setting null falls back to the default logger.
    var logger: Logger2? = DefaultLogger.instance
        set(value) {
            field = value ?: DefaultLogger.instance
        }

    var flushQueueSize: Int = 100

    var maxQueueSize: Int = 10000

    var flushIntervalMillis: Int = 1000

    var maxEventsPerBatch: Int = 200

    var maxKeyLength: Int = 128

    var excludedEvents = setOf<String>()

    /**
     * Null here stands for no set given, which is different from an empty set.
     */
    var excludedPackages: Set<String>? = null

    var includedPackages: Set<String>? = null

    var allowedEvents = setOf<String>()

    var writeKey: String? = null


}
