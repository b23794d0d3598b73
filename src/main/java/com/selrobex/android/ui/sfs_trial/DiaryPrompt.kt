package com.selrobex.android.ui.sfs_trial

/**
 * Diary-level prompt decision.
 *
 * Priority (highest to lowest):
 * 1. Trial expired page
 * 2. Trial upsell sheet
 * 3. SmartFoodScan survey prompt
 * 4. App reminders opt-in
 * 5. Privacy opt-in
 */
enum class DiaryPrompt {
    /** No prompt to show. */
    None,

    /** Show the trial expired page. */
    TrialExpiredPage,

    /** Show the trial upsell bottom sheet. */
    TrialUpsellSheet,

    /** Show the app reminders opt-in prompt. */
    RemindersOptIn,

    /** Show the privacy opt-in prompt. */
    PrivacySettings,

    /** Show the SmartFoodScan survey prompt. */
    SmartFoodScanSurvey,
}
