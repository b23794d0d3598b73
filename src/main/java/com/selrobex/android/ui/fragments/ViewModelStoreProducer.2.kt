package com.selrobex.android.ui.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

object ViewModelStoreProducer {
    /**
     * The first call reads the lazy value, initialising the owner then.
     */
    operator fun invoke(ownerDelegate: Lazy<ViewModelStoreOwner>): () -> ViewModelStore = {
        ownerDelegate.value.viewModelStore
    }
}
