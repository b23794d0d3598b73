/*
 * Converts a Health Connect time range filter into the platform TimeSpec proto, copying over each
 * bound that is present.
 */
package app.health.mapping

import androidx.health.connect.client.time.TimeRangeFilter as TimeInterval
import androidx.health.platform.client.proto.TimeProto

abstract class TimeIntervalMapper {
    companion object {
        fun TimeInterval.toTimeSpec(): TimeProto.TimeSpec {
            val builder: TimeProto.TimeSpec.Builder = TimeProto.TimeSpec.newBuilder()
            // Instant bounds become epoch milliseconds. A bound that is not set is left off the
            // builder, so an open-ended range stays open.
            startTime?.let {
                builder.setStartTimeEpochMs(it.toEpochMilli())
            }
            endTime?.let {
                builder.setEndTimeEpochMs(it.toEpochMilli())
            }
            localStartTime?.let {
                // Local date-times are stored as the ISO-8601 text that LocalDateTime.toString
                // produces.
                builder.setStartLocalDateTime(it.toString())
            }
            localEndTime?.let {
                builder.setEndLocalDateTime(it.toString())
            }
            return builder.build()
        }
    }
}
