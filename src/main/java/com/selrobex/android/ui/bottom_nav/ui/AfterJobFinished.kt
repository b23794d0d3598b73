/*
 * Handles a finished remote operation: if its result carries an HttpForbiddenException, the
 * activity's view model is asked to show the invalid-subscription dialog.
 */
package com.selrobex.android.ui.bottom_nav.ui

import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_network.task.RemoteOpResult

@Suppress("KotlinConstantConditions")
internal suspend fun BottomNavigationActivity.afterJobFinished(
  result: RemoteOpResult?,
  activity: BottomNavigationActivity,
) {
  // A null result, a null exceptionInfo or any other exception type does nothing.
  result?.exceptionInfo?.let { exceptionInfo ->
    when (exceptionInfo) {
      is HttpForbiddenException ->
        activity.activityViewModel
          .requestInvalidSubscriptionDialog(PremiumInvalidSubsListener(activity)::onPositiveActionClicked)
    }
  }
}
