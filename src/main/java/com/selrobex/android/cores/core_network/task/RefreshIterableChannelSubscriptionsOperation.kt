/*
 * Pushes the user's stored consent choices to the Iterable session as email and push channel
 * subscriptions, along with the premium flag, but only once that session reports it is
 * initialized.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_network.util.NetworkOperation

class RefreshIterableChannelSubscriptionsOperation : NetworkOperation() {


  override suspend fun startOperation(context: Context) {
    val iterableHelper = WidgetComponentProvider().getSessionHelper(context)
    // When Iterable is not initialized, the operation returns without doing anything.
    if (iterableHelper.isIterableInitialized()) {
       // Only the exact string "true" counts as opted in, and any other value turns that channel
       // off.
       return WidgetComponentProvider().getUtilityHelper(context).
                    getUserSettingsUserConsent(context).let {
                        // the third argument is the user's premium status
                        iterableHelper.setChannelSubscriptions(
                            it.getEmails() == "true",
                            it.getPushNotifications() == "true",
                            ApplicationUtilsHolder.applicationUtils.isPremium()
                        )
                    }
    }
  }
}
