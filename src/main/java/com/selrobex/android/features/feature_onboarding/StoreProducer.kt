/*
 * Returns the view model store of the lazily resolved owner, which forces the Lazy to initialize
 * on the first call.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class StoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
