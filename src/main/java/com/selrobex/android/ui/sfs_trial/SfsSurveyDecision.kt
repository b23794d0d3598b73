package com.selrobex.android.ui.sfs_trial

// Whether the survey should be shown, and the session scan count to persist (if any).
internal data class SfsSurveyDecision(
  val showSurvey: Boolean,
  val countToStore: Int?,
)
