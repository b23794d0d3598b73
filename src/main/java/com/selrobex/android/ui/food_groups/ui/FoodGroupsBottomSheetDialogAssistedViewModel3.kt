/*
 * Calls the wrapped producer and casts its result to ViewModelStoreOwner, so a null or other
 * result throws.
 */
package com.selrobex.android.ui.food_groups.ui

import androidx.lifecycle.ViewModelStoreOwner

class FoodGroupsBottomSheetDialogAssistedViewModel3(private val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {
    override operator fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
