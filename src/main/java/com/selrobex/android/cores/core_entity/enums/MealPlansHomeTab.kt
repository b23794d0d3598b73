/*
 * Defines the two meal-plan home tabs as TabDescriptor entries. Each tab has a tab id, a tab item
 * id from PrimaryResourceIds and a fragment obtained from NavigatorRegistry through a
 * GlobalNavigatorKey. fromTabId maps an id back to a tab, and any id other than 0 resolves to
 * ExploreMealPlans.
 */
package com.selrobex.android.cores.core_entity.enums

import android.content.Context

import androidx.fragment.app.Fragment

import com.selrobex.android.cores.core_common_utils.utils.TabDescriptor
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry

import app.recipe.widget.PrimaryResourceIds

enum class MealPlansHomeTab: TabDescriptor {
    MyMealPlans {
        override fun fetchTabId() = 0

        // Gets the name by building a fragment through createFragment and reading its class; that
        // instance is not kept.
        override fun getFragmentName(applicationContext: Context): String {
            return createFragment(applicationContext).javaClass.name
        }

        // Looks up the screen registered under MealPlannerIndex and asks it for a fragment on
        // every call.
        override fun createFragment(applicationContext: Context) : Fragment {
            return NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.MealPlannerIndex).createFragment(applicationContext)
        }

        override fun fetchTabItemId(): Int {
            return PrimaryResourceIds.secondaryId
        }
    },
    ExploreMealPlans {
        override fun fetchTabId() = 1

        override fun getFragmentName(applicationContext: Context): String {
            return createFragment(applicationContext).javaClass.name
        }

        override fun createFragment(applicationContext: Context) : Fragment {
            // Same lookup as MyMealPlans, but under the MealPlansExplore key.
            return NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.MealPlansExplore).createFragment(applicationContext)
        }

        override fun fetchTabItemId(): Int {
            return PrimaryResourceIds.primaryId
        }
    };

    abstract fun createFragment(applicationContext: Context) : Fragment

    abstract override fun fetchTabId(): Int

    abstract override fun fetchTabItemId(): Int

    abstract override fun getFragmentName(applicationContext: Context): String

    companion object {
        fun fromTabId(
            tabId: Int
        ): TabDescriptor {
            // Example: 0 gives MyMealPlans, while 1, 5 or -1 all give ExploreMealPlans.
            return when (tabId) {
                MealPlansHomeTab.MyMealPlans.fetchTabId() -> MealPlansHomeTab.MyMealPlans
                else -> MealPlansHomeTab.ExploreMealPlans
            }
        }
    }
}
