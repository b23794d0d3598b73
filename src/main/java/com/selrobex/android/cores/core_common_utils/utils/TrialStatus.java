/*
 * Reports whether a trial is active or eligible, the trial variant, and whether a given int
 * variant is enabled.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface TrialStatus {
    boolean isTrialActive();

    boolean isTrialEligible();

    SfsTrialVariant getTrialVariant();

    boolean isVariantEnabled(int variant);
}
