/*
 * Checks the priority of DiaryPromptResolver. A post-scan expired page or upsell sheet wins
 * whatever the three flags are. With no post-scan prompt and all flags true, the survey comes
 * first; clearing the last flag gives the reminders opt-in, also clearing the first gives privacy
 * settings, and all false gives no prompt.
 */
package com.selrobex.android.ui.sfs_trial

import org.junit.Assert.assertEquals
import org.junit.Test

class DiaryPromptResolverTest {

    @Test
    fun diaryPromptFollowsPriority() {
        val r = DiaryPromptResolver
        // All flags true in the first three cases, so only the post-scan prompt decides them.
        assertEquals(DiaryPrompt.TrialExpiredPage, r.resolveDiaryPrompt(PostScanPrompt.ExpiredPage, true, true, true))
        assertEquals(DiaryPrompt.TrialUpsellSheet, r.resolveDiaryPrompt(PostScanPrompt.UpsellSheet, true, true, true))
        assertEquals(DiaryPrompt.SmartFoodScanSurvey, r.resolveDiaryPrompt(PostScanPrompt.None, true, true, true))
        assertEquals(DiaryPrompt.RemindersOptIn, r.resolveDiaryPrompt(PostScanPrompt.None, true, true, false))
        assertEquals(DiaryPrompt.PrivacySettings, r.resolveDiaryPrompt(PostScanPrompt.None, false, true, false))
        assertEquals(DiaryPrompt.None, r.resolveDiaryPrompt(PostScanPrompt.None, false, false, false))
    }
}
