package analytics

import java.io.Serializable

/**
 * Where a screen was opened from; the sources are enums passed on as the "came_from" extra.
 */
interface AnalyticsSource : Serializable
