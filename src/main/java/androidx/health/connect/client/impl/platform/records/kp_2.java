/*
 * Provides a static factory that passes a time, then latitude, then longitude as doubles to the
 * platform ExerciseRoute.Location.Builder constructor.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.ExerciseRoute;

import java.time.Instant;

public abstract class kp_2 {
    public static ExerciseRoute.Location.Builder a(
            Instant time, double latitude, double longitude) {
        return new ExerciseRoute.Location.Builder(time, latitude, longitude);
    }
}
