package com.selrobex.android.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

object ViewModelStoreOwnerProducer {
    /**
     * The owner is resolved on each call, not when wrapping.
     */
    fun from(ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStoreOwner = {
        ownerProducer()
    }
}
