/*
 * Returns whether the local store marks the current recipe's allergens as confirmed, or false when
 * no recipe is loaded.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.UtilityHelperContract
import factories.StoreFactory

private suspend fun FoodInfoFragment.ifThisFoodAllergensConfirmed(): Boolean {
    val food = getEntryProvider().recipe ?: return false
    val foodId = food.id
    val store: UtilityHelperContract = StoreFactory().let {
        it.getUtilityHelper(this@ifThisFoodAllergensConfirmed.context ?: requireContext())
    }
    return store.isThisFoodAllergensConfirmed(this@ifThisFoodAllergensConfirmed.context ?: requireContext(), foodId)
}
