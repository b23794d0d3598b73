package com.selrobex.android.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        // Calls the wrapped producer on every call; nothing is cached.
        return ownerProducer.invoke()
    }
}
