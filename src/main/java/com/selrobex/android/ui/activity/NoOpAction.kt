/*
 * Parameterless callback that does nothing, shared as a single instance through getInstance().
 */
package com.selrobex.android.ui.activity

class NoOpAction private constructor() : () -> Unit {
    fun doNothing() {
        Unit
    }

    override fun invoke() = doNothing()

    companion object {
        private val instance = NoOpAction()

        fun getInstance(): NoOpAction = instance
    }
}
