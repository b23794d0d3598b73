package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import com.iterable.iterableapi.AuthFailure
import com.iterable.iterableapi.IterableAuthHandler
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking

/**
 * Authentication handler for the Iterable SDK.
 * Implements [IterableAuthHandler] to provide JWT tokens for Iterable API authentication.
 */
class FsIterableAuthHandler(
    private val jwtProvider: IterableSyncManager,
    private val appContext: Context,
    private val userIdSupplier: () -> String?
) : IterableAuthHandler {

    private val failureCount = AtomicInteger(0)

    // Clears the JWT provider and reports when failures keep repeating
    override fun onAuthFailure(failure: AuthFailure?) {
        jwtProvider.clear()
        // The count rises until a token registers. Only the fifth consecutive failure is logged,
        // so ten failures in a row log once.
        val count = failureCount.incrementAndGet()
        val reason = failure?.failureReason
        if (count == 5) {
            LoggerHolder.logger.reportError(
                "FsIterableAuthHandler",
                "Iterable auth stuck after $count consecutive failures, reason=$reason",
                Exception("Iterable auth stuck")
            )
        }
    }

    // Returns the JWT for the current user, or null when there is no user id
    override fun onAuthTokenRequested(): String? {
        val userId = userIdSupplier() ?: return null

        // Blocks the calling thread until syncIterable returns the token.
        return runBlocking {
            jwtProvider.syncIterable(appContext, userId)
        }
    }

    /**
     * Resets the consecutive failure counter.
     */
    override fun onTokenRegistrationSuccessful(userId: String?) {
        // The userId argument is not read, so any call clears the count.
        failureCount.set(0)
    }

    companion object
}
