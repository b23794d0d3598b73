/*
 * Produces ViewModel creation extras as a callable object, trying an explicit producer first, then
 * the lazy owner's default extras, and finally empty extras.
 */
package com.selrobex.android.ui.fragments

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class FoodInfoFragmentExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : (() -> CreationExtras) {
    /**
     * The lazy owner is only read when no explicit producer was given, so supplying one avoids
     * resolving the owner.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
