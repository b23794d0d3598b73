/*
 * Returns whether the local store marks the fragment's current recipe as confirmed, or false when
 * no recipe is loaded.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_common_utils.utils.UtilityHelperContract
import factories.StoreFactory

private suspend fun FoodInfoFragment.ifThisFoodConfirmed(): Boolean {
    val food = getEntryProvider().recipe ?: return false
    val foodId = food.id
    val store: UtilityHelperContract = StoreFactory().let {
        it.getUtilityHelper(this@ifThisFoodConfirmed.context ?: requireContext())
    }
    return store.isThisFoodConfirmed(this@ifThisFoodConfirmed.context ?: requireContext(), foodId)
}
