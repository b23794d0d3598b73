package com.selrobex.android.ui.sfs_trial;

import kotlin.text.m_2;

/**
 * Checks whether an error message contains the phrase "trial quota exhausted",
 * ignoring case and surrounding whitespace.
 */
public final class QuotaErrorMatcher {
    public static final QuotaErrorMatcher INSTANCE = new QuotaErrorMatcher();

    private QuotaErrorMatcher() {
    }

    /**
     * A null message returns false instead of throwing. Any other message, including an empty one,
     * goes to the phrase check.
     */
    public final boolean isTrialQuotaExhausted(String errorMessage) {
        if (errorMessage != null) {
            String haystack = m_2.c1(errorMessage).toString();
            return haystack != null && m_2.L(haystack, "trial quota exhausted", true);
        }
        return false;
    }
}
