// Replacement for Firebase App Check (com.google.firebase:firebase-appcheck), which no registry
// serves. Tokens come from Google's attestation service, which can't be reached here: a provider
// factory can be installed, but every token request fails, so no token is issued.
package com.google.firebase.appcheck

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** Makes the providers that would attest this app. */
interface AppCheckProviderFactory

abstract class AppCheckToken {
    abstract val token: String
}

class FirebaseAppCheck private constructor() {
    @Volatile
    private var providerFactory: AppCheckProviderFactory? = null

    fun installAppCheckProviderFactory(factory: AppCheckProviderFactory) {
        providerFactory = factory
    }

    /** Fails: without a provider, or with one, no attestation service answers here. */
    fun getAppCheckToken(forceRefresh: Boolean): Task<AppCheckToken> {
        val reason = if (providerFactory == null) "no App Check provider is installed"
        else "no App Check service can be reached to attest this app"
        return Tasks.forException(IllegalStateException(reason))
    }

    companion object {
        private val instance = FirebaseAppCheck()

        @JvmStatic
        fun getInstance(): FirebaseAppCheck = instance
    }
}
