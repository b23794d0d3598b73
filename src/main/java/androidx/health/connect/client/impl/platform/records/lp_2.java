/*
 * Builds a finished platform ExerciseRoute directly from a list of locations, returning the route
 * itself rather than a builder.
 */
package androidx.health.connect.client.impl.platform.records;

import android.health.connect.datatypes.ExerciseRoute;

import java.util.List;

public abstract class lp_2 {
    public static ExerciseRoute a(List<ExerciseRoute.Location> locations) {
        return new ExerciseRoute(locations);
    }
}
