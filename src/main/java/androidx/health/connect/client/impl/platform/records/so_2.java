/*
 * Wraps the platform RestingHeartRateRecord.Builder constructor in a static helper that forwards
 * its arguments unchanged.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.RestingHeartRateRecord;

import java.time.Instant;

public abstract class so_2 {
    /**
     * Each call returns a new builder; finish it with build() to get the record.
     */
    public static RestingHeartRateRecord.Builder a(Metadata metadata, Instant time, long beatsPerMinute) {
        return new RestingHeartRateRecord.Builder(metadata, time, beatsPerMinute);
    }
}
