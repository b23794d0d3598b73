package app.health.mapping

import androidx.health.platform.client.proto.s2_2
import healthtime.TimeInterval

abstract class TimeIntervalMapper {
    companion object {
        /**
         * Only non-null bounds reach the builder, so absent ones stay unset; date-times are passed
         * as their toString text.
         */
        fun TimeInterval.toTimeSpec(): s2_2 {
            val builder: s2_2.a_2 = s2_2.U()
            startInstant?.let {
                builder.D(it.toEpochMilli())
            }
            endInstant?.let {
                builder.B(it.toEpochMilli())
            }
            startDateTime?.let {
                builder.C(it.toString())
            }
            endDateTime?.let {
                builder.A(it.toString())
            }
            return builder.p() as s2_2
        }
    }
}
