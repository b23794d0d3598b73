/*
 * Forwards each call to the wrapped owner producer and returns its result without caching it.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
