package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import com.iterable.iterableapi.b_2
import com.iterable.iterableapi.i0_2
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking

/**
 * Authentication handler for the Iterable SDK.
 * Implements [i0_2] to provide JWT tokens for Iterable API authentication.
 */
class FsIterableAuthHandler(
    private val jwtProvider: IterableSyncManager,
    private val appContext: Context,
    private val userIdSupplier: () -> String?
) : i0_2 {

    private val failureCount = AtomicInteger(0)

    // Clears the JWT provider and reports when failures keep repeating
    override fun a(failure: b_2?) {
        jwtProvider.clear()
        // The count keeps rising until c resets it. Only the fifth consecutive failure is logged,
        // so ten failures in a row log once.
        val count = failureCount.incrementAndGet()
        val reason = failure?.d
        if (count == 5) {
            AppContextProvider.errorLogger.logException(
                "FsIterableAuthHandler",
                "Iterable auth stuck after $count consecutive failures, reason=$reason",
                Exception("Iterable auth stuck")
            )
        }
    }

    // Returns the JWT for the current user, or null when there is no user id
    override fun b(): String? {
        val userId = userIdSupplier() ?: return null

        // Blocks the calling thread until syncIterable returns the token.
        return runBlocking {
            jwtProvider.syncIterable(appContext, userId)
        }
    }

    /**
     * Resets the consecutive failure counter.
     */
    override fun c(userId: String?) {
        // The userId argument is not read, so any call clears the count.
        failureCount.set(0)
    }

    companion object
}
