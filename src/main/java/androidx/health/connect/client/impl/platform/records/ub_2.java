/*
 * Builds one platform HeartRateRecord.HeartRateSample from a beats-per-minute value and its
 * instant, passing the rate first and the time second.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.HeartRateRecord;

import java.time.Instant;

public abstract class ub_2 {
    public static HeartRateRecord.HeartRateSample a(long beatsPerMinute, Instant time) {
        return new HeartRateRecord.HeartRateSample(beatsPerMinute, time);
    }
}
