/*
 * Result type for view data loads that adds two shared empty results to AbstractResult. One comes
 * from the no-argument constructor and the other is a failure with no extra info or exception.
 */
package com.selrobex.android.cores.core_network.task

import android.os.Bundle

class ViewDataLoadResult : AbstractResult {
    constructor() : super()
    constructor(
        success: Boolean,
        additionalInfo: Bundle?,
        exceptionInfo: Exception?
    ) : super(success, additionalInfo, exceptionInfo)

    companion object {
        val emptyFailureResult: ViewDataLoadResult get() = EMPTY_FAILURE_RESULT

        val emptySuccessfulResult: ViewDataLoadResult get() = EMPTY_SUCCESSFUL_RESULT

        // Each getter hands back this same instance rather than a new one, so every caller shares
        // it.
        private var EMPTY_SUCCESSFUL_RESULT = ViewDataLoadResult()

        private var EMPTY_FAILURE_RESULT = ViewDataLoadResult(
            false,
            null, null
        )
    }
}
