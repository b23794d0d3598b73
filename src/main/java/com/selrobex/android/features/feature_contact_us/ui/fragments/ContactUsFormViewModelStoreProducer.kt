/*
 * Returns the view model store of the lazily resolved owner; the owner is resolved once and reused
 * afterwards.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ContactUsFormViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
