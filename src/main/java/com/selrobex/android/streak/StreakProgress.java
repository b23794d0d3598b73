/*
 * Immutable pair of a logged count and a threshold; equals and hashCode both use the two ints, so
 * instances with the same pair behave as equal keys in hash-based collections.
 */
package com.selrobex.android.streak;

/** Weekly progress: {@code logged} count against {@code threshold}. */
public final class StreakProgress {
    private final int logged;
    private final int threshold;

    public StreakProgress(int logged, int threshold) {
        this.logged = logged;
        this.threshold = threshold;
    }

    public final int getLogged() {
        return this.logged;
    }

    public final int getThreshold() {
        return this.threshold;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof StreakProgress)) {
            return false;
        }
        StreakProgress streakProgress = (StreakProgress)object;
        if (this.logged != streakProgress.logged) {
            return false;
        }
        return this.threshold == streakProgress.threshold;
    }

    public int hashCode() {
        // Example: logged 3, threshold 5 gives 3*31+5 = 98, while logged 5, threshold 3 gives 158,
        // so swapped values hash differently.
        return this.logged * 31 + this.threshold;
    }

    public String toString() {
        return "WeeklyProgress(logged=" + this.logged + ", threshold=" + this.threshold + ")";
    }
}
