/*
 * Base for task results: a success flag, an optional Bundle of extra data and an optional
 * exception, set through protected constructors.
 */
package com.selrobex.android.cores.core_network.task

import android.os.Bundle

abstract class AbstractResult : ITaskResult {
    final override var isSuccessful = true
    final override var additionalInfo: Bundle? = null
    final override var exceptionInfo: Exception? = null
    fun hasExceptionInfo(): Boolean {
        return exceptionInfo != null
    }

    /**
     * With no arguments the result is successful and has no data and no exception.
     */
    protected constructor() {}
    protected constructor(success: Boolean, additionalInfo: Bundle?, exception: Exception?) {
        this.isSuccessful = success
        this.additionalInfo = additionalInfo
        exceptionInfo = exception
    }
}
