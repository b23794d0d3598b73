package com.selrobex.android.ui.sfs_trial

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class QuotaErrorMatcherTest {

    @Test
    fun onlyTheQuotaPhraseMarksTheTrialExhausted() {
        // Surrounding spaces, a status prefix, capitalised words and a trailing subject still
        // match; another 403 message and null do not.
        assertTrue(QuotaErrorMatcher.INSTANCE.isTrialQuotaExhausted("  403: Trial Quota Exhausted for food-scan "))
        assertFalse(QuotaErrorMatcher.INSTANCE.isTrialQuotaExhausted("403: forbidden"))
        assertFalse(QuotaErrorMatcher.INSTANCE.isTrialQuotaExhausted(null))
    }
}
