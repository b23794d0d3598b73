// Replacement for CleverTap's push templates (com.clevertap.android:push-templates), which no registry
// serves. CleverTap hands this handler the pushes that ask for a template; the templates' renderer is
// not rebuilt: such a push is shown by CleverTap's own core renderer, as a plain notification.
// No CleverTap account is set up here, so no push arrives in practice.
package com.clevertap.android.pushtemplates

import android.content.Context
import android.os.Bundle
import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.interfaces.NotificationHandler
import com.clevertap.android.sdk.pushnotification.CoreNotificationRenderer
import com.clevertap.android.sdk.pushnotification.PushNotificationUtil

class PushTemplateNotificationHandler : NotificationHandler {

    /** False when no CleverTap instance holds the push's account. */
    override fun onMessageReceived(context: Context, message: Bundle, pushType: String): Boolean {
        val accountId = PushNotificationUtil.getAccountIdFromNotificationBundle(message)
        val cleverTap = CleverTapAPI.getGlobalInstance(context, accountId) ?: return false
        cleverTap.renderPushNotificationOnCallerThread(CoreNotificationRenderer(), context, message)
        return true
    }

    /** Push tokens are CleverTap's own business; templates take no part in them. */
    override fun onNewToken(context: Context, token: String, pushType: String): Boolean = false
}
