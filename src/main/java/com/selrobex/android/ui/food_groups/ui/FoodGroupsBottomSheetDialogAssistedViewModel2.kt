/*
 * Supplies the same given fragment each time it is invoked, as a no-argument producer.
 */
package com.selrobex.android.ui.food_groups.ui

import androidx.fragment.app.Fragment

class FoodGroupsBottomSheetDialogAssistedViewModel2(private val thisViewModels: Fragment) : () -> Fragment {
    override operator fun invoke(): Fragment = thisViewModels
}
