/*
 * Defines six navigation targets for the meal plan screens as singletons in a companion object,
 * each returned by its own getter. Every target pairs a title resource, a fragment factory, the
 * activity class that hosts the fragment, and a customOrdinal taken from GlobalNavigatorKey. Two
 * targets, meal plan and meal planner, also report isFromDialog as true. The alias LayoutIds here
 * points at R.string, so every titleResId is a string resource.
 */
package com.selrobex.android.features.feature_meal_plan.ui

import android.content.Context
import androidx.fragment.app.Fragment
import com.selrobex.android.features.feature_meal_plan.ui.activity.MealPlansHomeActivity
import com.selrobex.android.features.feature_meal_plan.ui.fragments.FSMealPlanFragment
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlanScheduleFragment
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlanShoppingListFragment
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerFragment
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerIndexFragment
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlansExploreFragment
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.MealPlanActivity
import com.selrobex.android.ui.activity.MealPlanScheduleActivity
import com.selrobex.android.ui.activity.MealPlanShoppingListActivity
import com.selrobex.android.ui.activity.MealPlannerActivity
import com.selrobex.android.R.string as LayoutIds

/**
 * Holds the navigation targets of the meal plan screens.
 */
abstract class MealPlansExploreScreenInfo() : NavigationTarget() {
    /**
     * The targets are built once when the companion is initialised, so each getter returns the
     * same shared instance on every call.
     */
    companion object {
        /**
         * The only target that is an instance of MealPlansExploreScreenInfo; because this abstract
         * class declares no members, it behaves like any other NavigationTarget.
         */
        private val mealPlanDestination: NavigationTarget = object : MealPlansExploreScreenInfo() {
            override val titleResId: Int get() = LayoutIds.fragment_meal_plan

            // Returns a new fragment on each call; the context parameter is not used by any of
            // these factories.
            override fun createFragment(context: Context): Fragment {
                return FSMealPlanFragment()
            }

            // Only this target and the meal planner target override isFromDialog; the rest keep
            // whatever NavigationTarget provides.
            override val isFromDialog: Boolean get() = true

            override val activityClass: Class<*> get() = MealPlanActivity::class.java

            // Computed through a getter, so the ordinal is read from GlobalNavigatorKey each time
            // rather than stored.
            override val customOrdinal: Int get() = GlobalNavigatorKey.FSMealPlan.customOrdinal()
        }

        fun getMealPlanDestination(): NavigationTarget {
            return mealPlanDestination
        }

        /**
         * Extends NavigationTarget directly, so unlike the meal plan target it is not a
         * MealPlansExploreScreenInfo.
         */
        private val mealPlannerDestination: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.fragment_meal_planner

            override fun createFragment(context: Context): Fragment {
                return MealPlannerFragment()
            }

            override val isFromDialog: Boolean get() = true

            override val activityClass: Class<*> get() = MealPlannerActivity::class.java

            override val customOrdinal: Int get() = GlobalNavigatorKey.MealPlanner.customOrdinal()
        }

        fun getMealPlannerDestination(): NavigationTarget {
            return mealPlannerDestination
        }

        /**
         * Hosted by MealPlansHomeActivity, the same activity as the explore target; the two differ
         * in their fragment, title and ordinal.
         */
        private val mealPlannerIndexDestination: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.fragment_meal_planner_index

            override fun createFragment(context: Context): Fragment {
                return MealPlannerIndexFragment()
            }

            override val activityClass: Class<*> get() = MealPlansHomeActivity::class.java

            override val customOrdinal: Int get() = GlobalNavigatorKey.MealPlannerIndex.customOrdinal()
        }

        fun getMealPlannerIndexDestination(): NavigationTarget {
            return mealPlannerIndexDestination
        }

        /**
         * Shares its activity with the index target, so the fragment and ordinal decide which home
         * screen is shown.
         */
        private val mealPlansExploreDestination: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.fragment_meal_plans_explore

            override fun createFragment(context: Context): Fragment {
                return MealPlansExploreFragment()
            }

            override val activityClass: Class<*> get() = MealPlansHomeActivity::class.java

            override val customOrdinal: Int get() = GlobalNavigatorKey.MealPlansExplore.customOrdinal()
        }

        fun getMealPlansExploreDestination(): NavigationTarget {
            return mealPlansExploreDestination
        }

        /**
         * Schedule and shopping list targets each have their own activity class.
         */
        private val mealPlanScheduleDestination: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.fragment_meal_plan_schedule

            override fun createFragment(context: Context): Fragment {
                return MealPlanScheduleFragment()
            }

            override val activityClass: Class<*> get() = MealPlanScheduleActivity::class.java

            override val customOrdinal: Int get() = GlobalNavigatorKey.MealPlanSchedule.customOrdinal()
        }

        fun getMealPlanScheduleDestination(): NavigationTarget {
            return mealPlanScheduleDestination
        }

        private val shoppingListDestination: NavigationTarget = object : NavigationTarget() {
            override val titleResId: Int get() = LayoutIds.fragment_meal_plan_shopping_list

            override fun createFragment(context: Context): Fragment {
                return MealPlanShoppingListFragment()
            }

            override val activityClass: Class<*> get() = MealPlanShoppingListActivity::class.java

            override val customOrdinal: Int get() = GlobalNavigatorKey.MealPlanShoppingList.customOrdinal()
        }

        /**
         * Returns the same shopping list target instance on every call.
         */
        fun getShoppingListDestination(): NavigationTarget {
            return shoppingListDestination
        }
    }
}
