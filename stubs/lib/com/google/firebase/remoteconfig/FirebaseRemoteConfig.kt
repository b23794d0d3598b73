// Replacement for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
// serves. It holds the defaults that the app sets and answers reads from them. There is no Remote
// Config server here: a fetch completes with no values, so activating changes nothing and the
// defaults are what readers get.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()

    /** Settings only pace fetches from a server, and there is none to pace. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    /** Replaces the defaults; each value is kept in its text form, which every getter reads. */
    @Synchronized
    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults.clear()
        defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        return Tasks.forResult(null)
    }

    /** No server answers, so the fetch succeeds with no new values. */
    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> = Tasks.forResult(null)

    /** False: no fetched values were waiting to be activated. */
    fun activate(): Task<Boolean> = Tasks.forResult(false)

    /** The default set for the key, or the empty string when there is none. */
    @Synchronized
    fun getString(key: String): String = defaults[key] ?: ""

    /** True for "1", "true", "t", "yes", "y" and "on" in any case; false otherwise or when unset. */
    fun getBoolean(key: String): Boolean = getString(key).lowercase() in TRUE_VALUES

    companion object {
        private val TRUE_VALUES = setOf("1", "true", "t", "yes", "y", "on")
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var minimumFetchIntervalInSeconds = 0L

        fun setMinimumFetchIntervalInSeconds(seconds: Long): Builder {
            minimumFetchIntervalInSeconds = seconds
            return this
        }

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
