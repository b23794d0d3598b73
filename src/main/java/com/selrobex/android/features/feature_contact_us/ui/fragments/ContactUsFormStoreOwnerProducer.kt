/*
 * Calls the wrapped producer on every invocation, without caching, and returns whatever owner it
 * gives.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

import androidx.lifecycle.ViewModelStoreOwner

internal class ContactUsFormStoreOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
