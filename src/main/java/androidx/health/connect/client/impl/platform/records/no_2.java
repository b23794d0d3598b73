/*
 * Provides a static factory that forwards metadata, a time, three int codes and a glucose level to
 * the platform BloodGlucoseRecord.Builder constructor. Specimen source, relation to meal and meal
 * type are all int, so swapping any of them still compiles.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.BloodGlucoseRecord;
import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.units.BloodGlucose;

import java.time.Instant;

public abstract class no_2 {
    public static BloodGlucoseRecord.Builder a(
            Metadata metadata, Instant time, int specimenSource, BloodGlucose level, int relationToMeal,
            int mealType) {
        return new BloodGlucoseRecord.Builder(metadata, time, specimenSource, level, relationToMeal, mealType);
    }
}
