package com.selrobex.android.ui.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    /**
     * Resolves the lazy owner on first use, then reads its store.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
