package com.selrobex.android.ui.sfs_trial

import com.selrobex.android.cores.core_common_utils.utils.SfsTrialVariant

// Side-effect-free decisions for the SFS trial survey and its analytics events.
internal object SfsTrialDecider {

  // Returns the survey event to fire, or null when the survey is not to be shown:
  // opted-out users, a survey already shown, users not trial-eligible or who
  // already answered, and variants outside the experiment all yield null.
  fun decideSurvey(
    variant: SfsTrialVariant,
    isTrialEligible: Boolean,
    hasAnsweredSurvey: Boolean,
    isSurveyAlreadyShown: Boolean,
    isOptedOut: Boolean,
  ): SurveyAnalyticsEvent? = when {
    // Branch order matters: opting out or an already shown survey yields null even for an eligible
    // user.
    isOptedOut -> null
    isSurveyAlreadyShown -> null
    // An eligible user in a variant outside the experiment still gets no survey.
    isTrialEligible && !hasAnsweredSurvey -> if (variant.isInExperiment) {
      SurveyAnalyticsEvent(variant.analyticsValue)
    } else {
      null
    }

    else -> null
  }

  // Scan-count event for variants in the experiment; null otherwise.
  fun createCountEvent(
    variant: SfsTrialVariant,
    sessionScanCount: Int?,
  ): TrialScanMetric? = if (variant.isInExperiment) {
    // A null sessionScanCount is passed through unchanged.
    TrialScanMetric(
      variant = variant.analyticsValue,
      scansRemaining = sessionScanCount,
    )
  } else {
    null
  }
}
