package com.selrobex.android.ui.sfs_trial

/**
 * Resolves the highest-priority diary prompt.
 * Diary prompt priority (highest to lowest):
 * 1. Trial expired page
 * 2. Trial upsell sheet
 * 3. SmartFoodScan survey prompt
 * 4. App reminders opt-in
 * 5. Privacy opt-in
 */
object DiaryPromptResolver {

    /**
     * Diary prompt resolver.
     *
     * @param trialPrompt The post-scan trial prompt decision.
     * @param hasRemindersPending Whether the reminders opt-in prompt should show.
     * @param needsPrivacySettings Whether the privacy opt-in prompt should show.
     * @param needsSurveyPrompt Whether the survey prompt should show.
     */
    fun resolveDiaryPrompt(
        trialPrompt: PostScanPrompt,
        hasRemindersPending: Boolean,
        needsPrivacySettings: Boolean,
        needsSurveyPrompt: Boolean,
    ): DiaryPrompt {
        // Branch order is the priority and the first true branch wins. For example, pending survey
        // and reminders together yield SmartFoodScanSurvey. Any trial prompt outranks all three
        // flags, and PostScanPrompt.None falls through to them.
        return when {
            // Priority 1: trial expired page
            trialPrompt == PostScanPrompt.ExpiredPage -> DiaryPrompt.TrialExpiredPage
            // Priority 2: trial upsell sheet
            trialPrompt == PostScanPrompt.UpsellSheet -> DiaryPrompt.TrialUpsellSheet
            // Priority 3: survey prompt
            needsSurveyPrompt -> DiaryPrompt.SmartFoodScanSurvey
            // Priority 4: Reminders opt-in
            hasRemindersPending -> DiaryPrompt.RemindersOptIn
            // Priority 5: Privacy opt-in
            needsPrivacySettings -> DiaryPrompt.PrivacySettings
            else -> DiaryPrompt.None
        }
    }

    /**
     * Returns true if the count equals the expected count and neither
     * learn-more nor no-thanks was pressed.
     */
    fun matchesScanCount(
        subscribedFailureCount: Int,
        expectedScanCountForShow: Int,
        learnMorePressed: Boolean,
        noThanksPressed: Boolean,
    ): Boolean {
        // Uses exact equality, so a count past the expected value no longer matches (e.g. 4
        // against 3). Pressing either button blocks a match.
        return subscribedFailureCount == expectedScanCountForShow &&
            !learnMorePressed && !noThanksPressed
    }
}
