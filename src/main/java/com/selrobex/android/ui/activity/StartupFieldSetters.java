/*
 * Two static setters assign a trial use case and a trial-variant checker directly to fields of a
 * StartupActivity, with no null check; setStartupHelper writes trialRemoteConfigHelper, and
 * setTrialUseCase writes trialQuotaUseCase.
 */
package com.selrobex.android.ui.activity;

import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker;
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase;

public abstract class StartupFieldSetters {
  public static void setTrialUseCase(StartupActivity startupActivity, SfsTrialUseCase trialUseCase) {
    startupActivity.trialQuotaUseCase = trialUseCase;
  }

  public static void setStartupHelper(StartupActivity startupActivity,
      TrialVariantChecker startupHelper) {
    startupActivity.trialRemoteConfigHelper = startupHelper;
  }
}
