package com.selrobex.android.ui.sfs_trial;

/**
 * Returns the remaining scan count only when both conditions hold, otherwise null.
 */
public final class RemainingScansResolver {
    public static final RemainingScansResolver INSTANCE = new RemainingScansResolver();

    private RemainingScansResolver() {
    }

    /**
     * Returns null when the caller is ineligible, inactive, or when remaining is itself null;
     * callers cannot tell these cases apart.
     */
    public final Integer remainingIfEligible(boolean eligible, boolean active, Integer remaining) {
        if (!eligible) return null;
        if (!active) return null;
        return remaining;
    }
}
