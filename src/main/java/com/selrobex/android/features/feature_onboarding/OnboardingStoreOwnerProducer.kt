/*
 * Returns the viewModelStore of the lazily resolved owner; the first invoke resolves
 * ownerDelegate, and later calls reuse that owner.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OnboardingStoreOwnerProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke() = ownerDelegate.value.viewModelStore
}
