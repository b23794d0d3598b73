/*
 * Returns the view model store of the lazily resolved owner; the first call triggers the Lazy to
 * resolve that owner.
 */
package com.selrobex.android.ui.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore =
        ownerDelegate.value
            .viewModelStore
}
