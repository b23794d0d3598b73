package com.selrobex.android.util

import appcheck.AppCheckTokenProvider
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.appcheck.debug.DebugAppCheckProviderFactory
import kotlin.coroutines.suspendCoroutine
import kotlin.coroutines.resume

class AppCheckTokenProviderImpl : AppCheckTokenProvider {
    override suspend fun provideToken(): String? {
        return suspendCoroutine { continuation ->
            val firebaseAppCheck = FirebaseAppCheck.getInstance()
            firebaseAppCheck.installAppCheckProviderFactory(DebugAppCheckProviderFactory.getInstance())
            // Passing true asks for a fresh token rather than a cached one.
            val task = firebaseAppCheck.getAppCheckToken(true)

            // Failure and cancellation both resume with null, so callers get no token instead of
            // an exception.
            task.apply {
                addOnFailureListener { continuation.resume(null) }
                addOnCanceledListener { continuation.resume(null) }
                addOnSuccessListener {
                    continuation.resume(it.token)
                }
            }
        }
    }
}
