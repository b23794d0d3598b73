package com.selrobex.android.ui.sfs_trial

/**
 * The survey event of the SFS trial, with the variant's analytics value.
 */
internal data class SurveyAnalyticsEvent(val variant: String)
