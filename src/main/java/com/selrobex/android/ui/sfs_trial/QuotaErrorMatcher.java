package com.selrobex.android.ui.sfs_trial;

import kotlin.text.StringsKt;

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
            String haystack = StringsKt.trim((CharSequence) errorMessage).toString();
            return haystack != null && StringsKt.contains(haystack, "trial quota exhausted", true);
        }
        return false;
    }
}
