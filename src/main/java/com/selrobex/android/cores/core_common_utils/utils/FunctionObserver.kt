/*
 * Adapts a Kotlin lambda to a LiveData Observer. Equality and hash code follow the wrapped
 * function, so two wrappers around the same lambda count as equal.
 */
package com.selrobex.android.cores.core_common_utils.utils

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {

    override fun onChanged(value: T) = function(value)

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?) = other is Observer<*>
            && other is FunctionAdapter
            && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
