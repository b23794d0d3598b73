/*
 * After sign-in, forces a refresh of the trial state, but only for users in the trial experiment
 * who have saved credentials; failures are logged and swallowed.
 */
package com.selrobex.android.ui.bottom_nav.ui

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.TrialVariantChecker
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.sfs_trial.usecase.SfsTrialUseCase
import com.selrobex.android.util.Logger
import java.util.concurrent.CancellationException

internal suspend fun BottomNavigationActivity.syncTrialQuotaAfterAuth(
  helper: TrialVariantChecker,
  ctx: Context?,
  useCase: SfsTrialUseCase,
) {
    try {
      if (!helper.getVariant().isInExperiment) return
      // A null ctx throws NullPointerException, which the generic catch logs; without saved
      // credentials there is nothing to refresh.
      Credentials.load(ctx!!) ?: return
      useCase.forceRefreshTrialState()
    } catch (e: CancellationException) {
      Logger.logException(BaseActivity.LOG_TAG, e)
      throw e
    } catch (e: Exception) {
      Logger.logException(BaseActivity.LOG_TAG, e)
    }
  }
