package com.selrobex.android

/**
 * The process's in-memory session state. RemoteSignOut marks it signed out when the server has
 * rejected the stored credentials.
 */
class AppSession private constructor() {
    @Volatile
    private var signedIn: Boolean = false

    fun setSignedIn(signedIn: Boolean) {
        this.signedIn = signedIn
    }

    /** The latest user settings the server answered (held for this session only). */
    @Volatile
    var serverSettings: Any? = null
        private set

    fun updateServerSettings(settings: Any?) {
        serverSettings = settings
    }

    companion object {
        private val session = AppSession()

        /** The one session of the process. */
        @JvmStatic
        fun get(): AppSession = session
    }
}
