/*
 * Returns the ViewModelStore of the owner held in the lazy delegate, resolving that owner on first
 * call.
 */
package com.selrobex.android.ui.food_groups.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class FoodGroupsBottomSheetDialogAssistedViewModel4(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
