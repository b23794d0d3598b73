/*
 * Bridges a success callback into a coroutine. invoke casts the value to a_2, which throws on
 * other types, then resumes with Result.success.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import kotlinx.coroutines.CancellableContinuation
import uk.a_2

/**
 * Resumes the continuation successfully with the received result.
 */
internal class SuccessContinuation(
    private val continuation: CancellableContinuation<Result<a_2>>
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        onResult(value as a_2)
    }
    fun onResult(result: a_2) {
        continuation.resume(Result.success(result), null)
    }
}
