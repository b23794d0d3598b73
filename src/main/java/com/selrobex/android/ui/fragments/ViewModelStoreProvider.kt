/*
 * Returns the viewModelStore of the lazily resolved owner, casting the delegate's value to
 * ViewModelStoreOwner on each call.
 */
package com.selrobex.android.ui.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProvider(
    private val ownerDelegate: Lazy<*>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        (ownerDelegate.value as ViewModelStoreOwner).viewModelStore
}
