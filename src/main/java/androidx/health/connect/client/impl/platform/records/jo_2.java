/*
 * Provides a static factory that passes metadata, one timestamp and a double rate to the platform
 * RespiratoryRateRecord.Builder constructor and returns the unbuilt builder.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.RespiratoryRateRecord;

import java.time.Instant;

public abstract class jo_2 {
    public static RespiratoryRateRecord.Builder a(
            Metadata metadata, Instant time, double rate) {
        return new RespiratoryRateRecord.Builder(metadata, time, rate);
    }
}
