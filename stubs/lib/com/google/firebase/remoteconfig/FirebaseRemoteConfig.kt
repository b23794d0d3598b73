// Replacement for Firebase Remote Config (com.google.firebase:firebase-config), which no registry
// serves. It holds the defaults that the app sets and answers reads from them. There is no Remote
// Config server here: a fetch takes the values that the project's console has published (here only
// a test's own call, publish; none otherwise), activating makes them what readers get, and the
// defaults answer every key they lack.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private val published = HashMap<String, String>()
    private val fetched = HashMap<String, String>()
    private val active = HashMap<String, String>()

    /** The values the console publishes for this app, each in its text form (a test's own call). */
    @Synchronized
    fun publish(values: Map<String, Any>) {
        values.forEach { (key, value) -> published[key] = value.toString() }
    }

    /** Settings only pace fetches from a server, and there is none to pace. */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    /** Replaces the defaults; each value is kept in its text form, which every getter reads. */
    @Synchronized
    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults.clear()
        defaults.forEach { (key, value) -> this.defaults[key] = value.toString() }
        return Tasks.forResult(null)
    }

    /** Takes the published values; they wait for activate. */
    @Synchronized
    fun fetch(minimumFetchIntervalInSeconds: Long): Task<Void> {
        fetched.clear()
        fetched.putAll(published)
        return Tasks.forResult(null)
    }

    /** Makes the fetched values the active ones; true when that changed them. */
    @Synchronized
    fun activate(): Task<Boolean> {
        val changed = fetched != active
        active.clear()
        active.putAll(fetched)
        return Tasks.forResult(changed)
    }

    /** The active value for the key, else the default set for it, else the empty string. */
    @Synchronized
    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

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
