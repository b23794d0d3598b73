/*
 * Bridges an f_2 failure callback into a coroutine. d() resumes the waiting continuation by
 * throwing the exception, not by returning Result.failure.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import uk.a_2
import wg.f_2

/**
 * Resumes the continuation with the reported failure.
 */
internal class FailureContinuation(
    private val continuation: CancellableContinuation<Result<a_2>>
) : f_2 {
    override fun d(exception: Exception) {
        continuation.resumeWithException(exception)
    }
}
