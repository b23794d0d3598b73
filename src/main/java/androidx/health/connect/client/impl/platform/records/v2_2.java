/*
 * Wraps the platform WeightRecord.Builder constructor in a static helper that forwards metadata,
 * time and mass unchanged.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.WeightRecord;
import android.health.connect.datatypes.units.Mass;

import java.time.Instant;

public abstract class v2_2 {
    /**
     * The caller must already hold a platform Mass object for the weight.
     */
    public static WeightRecord.Builder a(Metadata metadata, Instant time, Mass mass) {
        return new WeightRecord.Builder(metadata, time, mass);
    }
}
