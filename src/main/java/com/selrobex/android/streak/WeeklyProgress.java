/*
 * Immutable pair of ints, a logged count and a threshold, compared and hashed by value.
 */
package com.selrobex.android.streak;

public final class WeeklyProgress {
    private final int logged;
    private final int threshold;

    public WeeklyProgress(int logged, int threshold) {
        this.logged = logged;
        this.threshold = threshold;
    }

    public int getLogged() {
        return logged;
    }

    public int getThreshold() {
        return threshold;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WeeklyProgress)) return false;
        WeeklyProgress other = (WeeklyProgress) obj;
        return logged == other.logged && threshold == other.threshold;
    }

    @Override
    public int hashCode() {
        // Example: logged=3 and threshold=5 give 3*31+5 = 98. Large values wrap on int overflow,
        // but equal objects still hash the same.
        return logged * 31 + threshold;
    }

    @Override
    public String toString() {
        return "WeeklyProgress(logged=" + logged + ", threshold=" + threshold + ")";
    }
}
