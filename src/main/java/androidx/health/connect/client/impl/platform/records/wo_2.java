/*
 * Wraps the platform ElevationGainedRecord.Builder constructor, forwarding metadata, start
 * instant, end instant and the gained length unchanged.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.ElevationGainedRecord;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.units.Length;

import java.time.Instant;

public abstract class wo_2 {
    /**
     * Returns a new builder per call; the caller supplies a platform Length object.
     */
    public static ElevationGainedRecord.Builder a(Metadata metadata, Instant startTime, Instant endTime, Length length) {
        return new ElevationGainedRecord.Builder(metadata, startTime, endTime, length);
    }
}
