/*
 * Adapts a no-argument action to a function object that calls it unchanged each time it is
 * invoked.
 */
package com.selrobex.android.ui.fragments

internal class VoidActionWrapper(
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        action()
    }
}
