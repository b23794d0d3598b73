/*
 * Forwards to ownerProducer on every call without caching, so each call may return a different
 * ViewModelStoreOwner.
 */
package com.selrobex.android.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
