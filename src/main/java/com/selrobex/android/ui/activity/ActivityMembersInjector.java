/*
 * Static setters that each store one dependency directly into a field of the given BaseActivity,
 * with no null check, so the fields must be reachable from this package. Setter names do not match
 * the fields they write: setPrimaryHelper fills avoHelper, setSecondaryHelper fills
 * dataStoreManager, setTertiaryHelper fills remoteConfig and setUseCase fills
 * shouldShowFitbitResyncDialogUseCase.
 */
package com.selrobex.android.ui.activity;

import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader;
import com.selrobex.android.cores.core_common_utils.utils.IterablePopUpMsgHelper;
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore;
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker;
import com.selrobex.android.usecase.AppStartupUseCase;

public abstract class ActivityMembersInjector {
  public static void setPrimaryHelper(BaseActivity baseActivity, AsyncDataLoader primaryHelper) {
    baseActivity.avoHelper = primaryHelper;
  }

  public static void setSecondaryHelper(BaseActivity baseActivity,
      SuspendDataStore secondaryHelper) {
    baseActivity.dataStoreManager = secondaryHelper;
  }

  public static void setIterablePopUpMsgHelper(BaseActivity baseActivity,
      IterablePopUpMsgHelper helper) {
    baseActivity.iterablePopUpMsgHelper = helper;
  }

  public static void setTertiaryHelper(BaseActivity baseActivity, TrialVariantChecker tertiaryHelper) {
    baseActivity.remoteConfig = tertiaryHelper;
  }

  public static void setUseCase(BaseActivity baseActivity, AppStartupUseCase useCase) {
    baseActivity.shouldShowFitbitResyncDialogUseCase = useCase;
  }
}
