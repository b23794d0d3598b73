/*
 * Provides a static factory that passes only metadata and a start and end instant to the platform
 * NutritionRecord.Builder constructor and returns the builder.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.Metadata;
import android.health.connect.datatypes.NutritionRecord;

import java.time.Instant;

public abstract class n7_2 {
    public static NutritionRecord.Builder a(
            Metadata metadata, Instant startTime, Instant endTime) {
        return new NutritionRecord.Builder(metadata, startTime, endTime);
    }
}
