/*
 * Turns navigation actions from a LiveData stream into fragment operations on the food groups
 * bottom sheet. The sheet is found in the activity's fragment manager by its log tag. A dismiss
 * action closes it. A selection action first sends the chosen sub group to the sheet's target
 * fragment as a result, then closes the sheet.
 */
package com.selrobex.android.ui.food_groups.routing

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.cores.core_entity.domain.FoodSubGroup
import com.selrobex.android.ui.food_groups.ui.FoodGroupsBottomSheetDialog

internal class FoodGroupsRouter(
    private val activity: AppCompatActivity,
    action: LiveData<FoodGroupsRouter2.Action>,
) {
    init {
        // Observers already tied to this activity are cleared first, so building the router again
        // does not stack a second handler for each action.
        action.removeObservers(activity)
        action.observe(activity) {
            when (it) {
                is FoodGroupsRouter2.Action.Dismiss -> dismissSheet()
                is FoodGroupsRouter2.Action.FoodSelected -> returnSelection(it.group)
            }.exhaustive
        }
    }

    private fun dismissSheet(){
        // The sheet must have been shown under logTag for this lookup and cast to succeed.
        val prevFragment = activity.supportFragmentManager
            .findFragmentByTag(FoodGroupsBottomSheetDialog.logTag)
        (prevFragment as AppCompatDialogFragment)
            .dismiss()
    }

    private fun returnSelection(group: FoodSubGroup){
        val prevFragment = activity.supportFragmentManager
            .findFragmentByTag(FoodGroupsBottomSheetDialog.logTag) as AppCompatDialogFragment

        // With no target fragment, nothing is delivered and the sheet is only dismissed; otherwise
        // the target gets its own request code, RESULT_OK and the group under resultKey.
        prevFragment.targetFragment?.let { fragment:Fragment->
            fragment.onActivityResult(
                prevFragment.targetRequestCode,
                Activity.RESULT_OK,
                Intent().apply {
                    putExtra(FoodGroupsBottomSheetDialog.resultKey, group)
                }
            )
        }
        prevFragment.dismiss()
    }
}
