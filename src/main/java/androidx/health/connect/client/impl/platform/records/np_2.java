/*
 * Provides a static factory that passes metadata, a time, an int measurement location and a
 * temperature, in that order, to the platform BodyTemperatureRecord.Builder constructor. The
 * builder is returned unbuilt.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.BodyTemperatureRecord;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.units.Temperature;

import java.time.Instant;

public abstract class np_2 {
    public static BodyTemperatureRecord.Builder a(
            Metadata metadata, Instant time, int measurementLocation, Temperature temperature) {
        return new BodyTemperatureRecord.Builder(metadata, time, measurementLocation, temperature);
    }
}
