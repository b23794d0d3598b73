/*
 * Resumes FoodCaptureDisplayComposableViewModel.accessApplyPromptArbitration. invokeSuspend stores
 * the resumed value in result, flags label, then passes itself back into that method with null,
 * null and false arguments.
 */
package com.selrobex.android.viewmodel

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for accessApplyPromptArbitration.
 */
internal class ApplyPromptArbitrationContinuation(
    private val model: FoodCaptureDisplayComposableViewModel,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // OR with Int.MIN_VALUE sets only the sign bit, so label 1 becomes -2147483647 and its
        // lower bits still hold 1.
        this.label = this.label or Int.MIN_VALUE
        return model.accessApplyPromptArbitration(null, null, false, this)
    }
}
