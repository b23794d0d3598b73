/*
 * Decides from four flags whether to show the upgrade prompt.
 */
package com.selrobex.android.ui.sfs_trial;

/**
 * Decides whether the upgrade prompt should be shown.
 */
public final class UpgradeEligibility {
    public static final UpgradeEligibility INSTANCE = new UpgradeEligibility();

    private UpgradeEligibility() {
    }

    public final boolean shouldShowUpgrade(boolean isPremium,
                                           boolean hasPremiumStash,
                                           boolean scanTrialEnabled,
                                           boolean scanTrialUpgradeSeen) {
        // Either premium flag blocks the prompt first; after that the trial must be enabled and
        // not yet seen, so (false, false, true, false) is the only input that returns true.
        if (isPremium || hasPremiumStash) return false;
        if (!scanTrialEnabled) return false;
        return !scanTrialUpgradeSeen;
    }
}
