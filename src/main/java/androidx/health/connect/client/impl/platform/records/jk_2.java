/*
 * Provides a static factory that passes a start instant, an end instant and an integer segment
 * type to the platform ExerciseSegment.Builder constructor.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.ExerciseSegment;

import java.time.Instant;

public abstract class jk_2 {
    public static ExerciseSegment.Builder a(
            Instant startTime, Instant endTime, int segmentType) {
        return new ExerciseSegment.Builder(startTime, endTime, segmentType);
    }
}
