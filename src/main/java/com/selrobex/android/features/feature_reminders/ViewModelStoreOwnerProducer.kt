package com.selrobex.android.features.feature_reminders

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the view model store owner from the given producer.
 */
class ViewModelStoreOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    /**
     * Calls the wrapped producer on every invocation; the result is not cached.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
