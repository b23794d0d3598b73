package com.selrobex.android.cores.core_common_utils.abstract_entity

/**
 * What the running process has loaded in this session; it starts empty with every process.
 */
class SessionState private constructor() {
    @Volatile
    private var userSettingsLoaded = false

    fun isUserSettingsLoaded(): Boolean = userSettingsLoaded

    fun setUserSettingsLoaded(loaded: Boolean) {
        userSettingsLoaded = loaded
    }

    companion object {
        private val current = SessionState()

        @JvmStatic
        fun current(): SessionState = current
    }
}
