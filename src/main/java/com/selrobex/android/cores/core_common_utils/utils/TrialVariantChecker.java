/*
 * Checks trial variants by id, and reports the current variant, trial eligibility and whether a
 * trial is active.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface TrialVariantChecker {
    boolean isVariantEnabled(int variantId);
    SfsTrialVariant getVariant();
    boolean isTrialEligible();
    boolean isTrialActive();
}
