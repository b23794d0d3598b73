/*
 * Checks the exception on a save response and, only when it is an HttpForbiddenException, has the
 * activity's view model show a forbidden-error dialog whose positive action calls
 * onPositiveActionClicked on the nav data holder.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.shared.data.tasks.ResponseHolder

class SubscriptionSaveCallbackJob(
    private val response: ResponseHolder?,
    private val activity : BottomNavigationActivity
) {
    suspend fun create() {
        // A null response or a null exception skips the check, and any other exception type is
        // ignored.
        response?.getException()?.apply {
            when (this) {
                is HttpForbiddenException -> {
                    BottomNavigationActivity.getViewModelOf(activity).showForbiddenErrorDialog(
                        SaveCallbackPositiveActionFunction(activity.getNavDataHolder()))
                }
                else -> {}
            }
        }
    }
}
