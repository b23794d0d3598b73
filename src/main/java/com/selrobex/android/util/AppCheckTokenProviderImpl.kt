/*
 * Fetches a Firebase App Check token by bridging the callback-based Task into a suspend call, so
 * the caller gets the token string, or null when the request fails or is cancelled.
 */
package com.selrobex.android.util

import appcheck.AppCheckTokenProvider
import android.content.pm.ApplicationInfo
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.debug.DebugAppCheckProviderFactory
import kotlin.coroutines.suspendCoroutine
import kotlin.coroutines.resume

class AppCheckTokenProviderImpl : AppCheckTokenProvider {
    override suspend fun provideToken(): String? {
        return suspendCoroutine { continuation ->
            val firebaseAppCheck = FirebaseAppCheck.getInstance()
            val appInfo = FirebaseApp.getInstance().applicationContext.applicationInfo
            // On a debuggable build the debug provider factory is installed before the token
            // request, so that request goes through the debug provider.
            if ((appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                firebaseAppCheck.installAppCheckProviderFactory(DebugAppCheckProviderFactory.getInstance())
            }
            // Passing true forces a fresh token rather than a cached one.
            val task = firebaseAppCheck.getAppCheckToken(true)

            task.apply {
                // Failure and cancellation resume with null instead of throwing, so the caller
                // only has to check for null.
                addOnFailureListener { continuation.resume(null) }
                addOnCanceledListener { continuation.resume(null) }
                addOnSuccessListener {
                    continuation.resume(it.token)
                }
            }
        }
    }
}
