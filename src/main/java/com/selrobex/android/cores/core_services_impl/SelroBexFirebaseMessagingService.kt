/*
 * Receives Firebase Cloud Messaging callbacks and forwards both token refreshes and incoming
 * messages to the Iterable SDK.
 */
package com.selrobex.android.cores.core_services_impl

import android.content.Context

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.iterable.iterableapi.IterableFirebaseMessagingService
import com.iterable.iterableapi.IterableApi

class SelroBexFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        IterableFirebaseMessagingService.handleTokenRefresh()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val context = applicationContext
        handleRemoteMessage(context, remoteMessage)
    }

    /**
     * Every message, Iterable or not, ends in
     * IterableFirebaseMessagingService.handleMessageReceived. Only an Iterable push that arrives
     * before SDK initialization is deferred, with the context and message captured in the
     * callback.
     */
    fun handleRemoteMessage(context: Context, remoteMessage: RemoteMessage) {
        // Matching messages wait for IterableApi.onSDKInitialized instead of being handled right away
        if (!IterableApi.isSDKInitialized() && IterableFirebaseMessagingService.isIterablePush(remoteMessage)) {
            IterableApi.onSDKInitialized { IterableFirebaseMessagingService.handleMessageReceived(context, remoteMessage) }
            // Returning here keeps the deferred message from also being handled right away.
            return
        }
        IterableFirebaseMessagingService.handleMessageReceived(context, remoteMessage)
    }

    companion object
}
