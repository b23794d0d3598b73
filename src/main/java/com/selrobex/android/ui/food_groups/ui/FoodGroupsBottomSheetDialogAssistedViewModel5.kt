/*
 * Produces the CreationExtras used when building a view model, preferring the caller's producer
 * and falling back to defaults taken from the owner.
 */
package com.selrobex.android.ui.food_groups.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class FoodGroupsBottomSheetDialogAssistedViewModel5(private val extrasProducer: (() -> CreationExtras?)?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override operator fun invoke(): CreationExtras {
        val extras: CreationExtras? = extrasProducer?.invoke()
        // A missing producer and a producer that returns null both fall through to the owner
        // lookup below.
        if (extras != null) return extras
        val owner: ViewModelStoreOwner = ownerDelegate.value
        // Owners without a default factory get CreationExtras.Empty.
        return if (owner is HasDefaultViewModelProviderFactory) (owner as androidx.lifecycle.HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras else androidx.lifecycle.viewmodel.CreationExtras.Empty
    }
}
