/*
 * Provides a static factory that passes metadata, one timestamp and a mass, in that order,
 * straight to the platform BodyWaterMassRecord.Builder constructor and returns the builder rather
 * than a built record.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.BodyWaterMassRecord;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.units.Mass;

import java.time.Instant;

public abstract class jb_2 {
    public static BodyWaterMassRecord.Builder a(
            Metadata metadata, Instant time, Mass mass) {
        return new BodyWaterMassRecord.Builder(metadata, time, mass);
    }
}
