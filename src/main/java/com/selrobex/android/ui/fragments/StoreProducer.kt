/*
 * Returns the viewModelStore of the owner that FragmentViewModelLazyKt.b gives for ownerDelegate.
 * The store is read on each call, not kept here.
 */
package com.selrobex.android.ui.fragments

import androidx.fragment.app.FragmentViewModelLazyKt
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        val owner = FragmentViewModelLazyKt.b(this.ownerDelegate)
        return owner.viewModelStore
    }
}
