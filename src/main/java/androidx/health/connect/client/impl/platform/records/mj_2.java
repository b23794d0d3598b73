/*
 * Provides a static factory that forwards its six arguments in the same order to the platform
 * BloodPressureRecord.Builder constructor. Systolic and diastolic are both Pressure, and
 * measurement location and body position are both int, so swapping either pair still compiles.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.BloodPressureRecord;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.units.Pressure;

import java.time.Instant;

public abstract class mj_2 {
    public static BloodPressureRecord.Builder a(
            Metadata metadata, Instant time, int measurementLocation, Pressure systolic, Pressure diastolic,
            int bodyPosition) {
        return new BloodPressureRecord.Builder(metadata, time, measurementLocation, systolic, diastolic, bodyPosition);
    }
}
