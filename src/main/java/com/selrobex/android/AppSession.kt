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

    companion object {
        private val session = AppSession()

        /** The one session of the process. */
        @JvmStatic
        fun get(): AppSession = session
    }
}
