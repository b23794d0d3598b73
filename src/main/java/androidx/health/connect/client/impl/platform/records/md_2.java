/*
 * Provides a static factory that passes metadata, a start and an end instant, and a volume, in
 * that order, to the platform HydrationRecord.Builder constructor and returns the unbuilt builder.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.HydrationRecord;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.units.Volume;

import java.time.Instant;

public abstract class md_2 {
    public static HydrationRecord.Builder a(
            Metadata metadata, Instant startTime, Instant endTime, Volume volume) {
        return new HydrationRecord.Builder(metadata, startTime, endTime, volume);
    }
}
