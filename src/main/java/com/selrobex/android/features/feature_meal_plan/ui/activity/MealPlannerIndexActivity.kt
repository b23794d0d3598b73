/*
 * Hosts the meal planner index screen inside the base activity shell, with a back icon and its own
 * content layout. Each touch first starts tooltip dismissal on the hosted index fragment and is
 * then dispatched as usual, and saving state closes the week dialog if it is showing.
 */
package com.selrobex.android.features.feature_meal_plan.ui.activity

import android.os.Bundle
import android.view.MotionEvent
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.R.layout as ResourceIds
import com.selrobex.android.features.feature_meal_plan.adapter.MealPlannerWeekDialogFragment
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerIndexFragment
import com.selrobex.android.ui.activity.BaseActivity
import kotlinx.coroutines.launch

class MealPlannerIndexActivity : BaseActivity() {
    override fun getIconType(): IconType {
        return IconType.Back
    }

    override fun getContentLayoutId(): Int {
        return ResourceIds.mealPlannerIndexLayout
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Takes the first fragment in the manager and casts it without a check, so an empty
        // fragment list or a fragment of another type throws before the touch is dispatched.
        val mealPlannerIndexFragment =
            supportFragmentManager.fragments[0] as MealPlannerIndexFragment
        // Let the fragment react to every touch before it is dispatched.
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the coroutine is tied to the activity's lifecycle; the
            // touch is passed on whatever the tooltips' state.
            mealPlannerIndexFragment.dismissTooltips()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        (supportFragmentManager.findFragmentByTag(MealPlannerWeekDialogFragment.tag) as DialogFragment?)?.dismiss()
        super.onSaveInstanceState(outState)
    }
}
