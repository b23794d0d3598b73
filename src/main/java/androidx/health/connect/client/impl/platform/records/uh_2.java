/*
 * Wraps the platform OxygenSaturationRecord.Builder constructor in a static helper that forwards
 * metadata, time and percentage unchanged.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.OxygenSaturationRecord;
import android.health.connect.datatypes.units.Percentage;

import java.time.Instant;

public abstract class uh_2 {
    /**
     * The caller must already hold a platform Percentage object.
     */
    public static OxygenSaturationRecord.Builder a(Metadata metadata, Instant time, Percentage percentage) {
        return new OxygenSaturationRecord.Builder(metadata, time, percentage);
    }
}
