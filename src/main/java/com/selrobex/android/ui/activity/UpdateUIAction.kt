/*
 * Runs the given suspend action directly in the caller's coroutine.
 */
package com.selrobex.android.ui.activity

// Function: updateUIAction

suspend fun updateUIAction(action: suspend () -> Unit) {
    action()
}
