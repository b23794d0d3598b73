/*
 * Forwards each invoke to the wrapped lambda with no caching, so it is called again every time.
 */
package com.selrobex.android.features.feature_onboarding

import androidx.lifecycle.ViewModelStoreOwner

class OnboardingOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer.invoke()
}
