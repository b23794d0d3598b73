/*
 * Creates and caches three random UUID strings (install, session and device) in memory only, so
 * each one resets when the process restarts. Each getter returns its cached value or generates one
 * on first use. Calling a generate method directly replaces the cached value, so later getter
 * calls return the new id.
 */
package com.selrobex.android.cores.core_common_utils.utils

import java.util.UUID

object UuidProvider {
    private fun createUuid(): String {
        return UUID.randomUUID().toString()
    }

    private var installId: String? = null

    fun getInstallId(): String = installId ?: generateInstallId()

    private var sessionId: String? = null

    fun getSessionId(): String = sessionId ?: generateSessionId()

    private var deviceId: String? = null

    fun getDeviceId(): String = deviceId ?: generateDeviceId()

    fun generateInstallId(): String {
        val createdId = createUuid()

        installId = createdId

        return createdId
    }

    fun generateSessionId(): String {
        val createdId = createUuid()

        sessionId = createdId

        return createdId
    }

    fun generateDeviceId(): String {
        val createdId = createUuid()

        deviceId = createdId

        return createdId
    }
}
