/*
 * Provides a static factory that passes metadata, a start and end instant and the given list of
 * heart rate samples, unchanged, to the platform HeartRateRecord.Builder constructor.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.HeartRateRecord;
import android.health.connect.datatypes.Metadata;

import java.time.Instant;
import java.util.List;

public abstract class jp {
    public static HeartRateRecord.Builder a(
            Metadata metadata, Instant startTime, Instant endTime, List<HeartRateRecord.HeartRateSample> samples) {
        return new HeartRateRecord.Builder(metadata, startTime, endTime, samples);
    }
}
