/*
 * Wraps the platform WheelchairPushesRecord.Builder constructor, forwarding metadata, start
 * instant, end instant and push count in that order.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.WheelchairPushesRecord;

import java.time.Instant;

public abstract class tn_2 {
    /**
     * Returns a new builder per call; the start comes before the end.
     */
    public static WheelchairPushesRecord.Builder a(Metadata metadata, Instant startTime, Instant endTime, long count) {
        return new WheelchairPushesRecord.Builder(metadata, startTime, endTime, count);
    }
}
