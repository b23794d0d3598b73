/*
 * Hosts the meal planner index screen with back navigation. It hands every touch event to the
 * index fragment before normal dispatch. Before state is saved, it calls N4 on the index dialog
 * fragment if one is shown.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import android.view.MotionEvent
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.constants.DialogTag
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.ui.fragments.MealPlannerIndexFragment
import kotlinx.coroutines.launch

class MealPlannerIndexActivity : BaseActivity() {

    override val navigationType = NavigationType.Back

    override fun getLayoutResource() = LayoutIds._layout_activity_meal_planner_index

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // This requires the first fragment in the manager to be a MealPlannerIndexFragment.
        // Otherwise the cast throws, and with no fragments the index lookup throws.
        val mealPlannerIndexFragment = supportFragmentManager.fragments[0] as MealPlannerIndexFragment
        // The suspend call runs in a coroutine tied to the activity lifecycle. The event still
        // goes to super whatever it does.
        lifecycleScope.launch {
            mealPlannerIndexFragment.handleUserTouch()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // With no fragment under this tag nothing happens. A fragment under the tag that is not a
        // DialogFragment makes the cast throw.
        supportFragmentManager.findFragmentByTag(DialogTag.MealPlannerIndexDialog.value)
            ?.let { it as DialogFragment }
            ?.N4()
        super.onSaveInstanceState(outState)
    }

}
