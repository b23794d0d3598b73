// Replacement for Firebase App Check's debug provider (com.google.firebase:firebase-appcheck-debug),
// which no registry serves. Its tokens would come from the App Check service, which can't be
// reached here (see FirebaseAppCheck).
package com.google.firebase.appcheck.debug

import com.google.firebase.appcheck.AppCheckProviderFactory

class DebugAppCheckProviderFactory private constructor() : AppCheckProviderFactory {
    companion object {
        private val instance = DebugAppCheckProviderFactory()

        @JvmStatic
        fun getInstance(): DebugAppCheckProviderFactory = instance
    }
}
