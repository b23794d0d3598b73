/*
 * Lists the section types that can be added to a premium intercept screen. Each constant's
 * inflateView inflates one layout with no parent and appends it to the given ViewGroup. Adding
 * without layout params means the parent's default params apply. The exception is
 * GetCloserToYourGoals, which sets full-width LinearLayout params with a top margin. Nine FreeUser
 * constants share one layout and differ only in the view tag they set. That tag is all that tells
 * those views apart, and each tag is a literal string rather than being taken from the constant
 * name. The order of inflateView calls decides the order of sections in the parent.
 */
package com.selrobex.android.ui.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.layout as LayoutIds

enum class PremiumInterceptFeatureSection {
    Feature {
        override fun inflateView(parentViewGroup: ViewGroup) {
            // With a null root the layout's own root layout params are dropped, so the parent's
            // defaults apply.
            parentViewGroup.addView(View.inflate(parentViewGroup.context, LayoutIds.premium_intercept_feature_section, null))
        }
    },
    Summary {
        override fun inflateView(parentViewGroup: ViewGroup) {
            parentViewGroup.addView(View.inflate(parentViewGroup.context, LayoutIds.premium_intercept_summary_section, null))
        }
    },
    GetCloserToYourGoals {
        override fun inflateView(parentViewGroup: ViewGroup) {
            val view = View.inflate(parentViewGroup.context, LayoutIds.premium_intercept_goals_section, null)
            // Width fills the parent and height wraps the content; the top margin is the dimension
            // resource converted to whole pixels.
            view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = parentViewGroup.context.resources.getDimensionPixelOffset(
                    DimenIds.premiumInterceptSectionTopMargin
                )
            }
            parentViewGroup.addView(view)
        }
    },
    FSMealPlan {
        override fun inflateView(parentViewGroup: ViewGroup) {
            parentViewGroup.addView(View.inflate(parentViewGroup.context, LayoutIds.premium_intercept_meal_plan_section, null))
        }
    },
    Recipe {
        override fun inflateView(parentViewGroup: ViewGroup) {
            parentViewGroup.addView(View.inflate(parentViewGroup.context, LayoutIds.premium_intercept_recipe_section, null))
        }
    },
    FreeUserFSMealPlan {
        override fun inflateView(parentViewGroup: ViewGroup) {
            // This tag is the same string as the FSMealPlan constant's name, but the view comes
            // from the shared free-user layout, not the meal-plan layout.
            parentViewGroup.addView(View.inflate(parentViewGroup.context, LayoutIds.premium_intercept_free_user_section, null).apply {
                tag = "FSMealPlan"
            })
        }
    },
    FreeUserMealPlanner {
        override fun inflateView(parentViewGroup: ViewGroup) {
            parentViewGroup.addView(View.inflate(parentViewGroup.context, LayoutIds.premium_intercept_free_user_section, null).apply {
                tag = "MealPlanner"
            })
        }
    },
    FreeUserRecipe {
        override fun inflateView(parentViewGroup: ViewGroup) {
            parentViewGroup.addView(View.inflate(parentViewGroup.context, LayoutIds.premium_intercept_free_user_section, null).apply {
                tag = "Recipe"
            })
        }
    },
    FreeUserCustomMeals {
        override fun inflateView(parentViewGroup: ViewGroup) {
            parentViewGroup.addView(View.inflate(parentViewGroup.context, LayoutIds.premium_intercept_free_user_section, null).apply {
                tag = "CustomMeals"
            })
        }
    },
    FreeUserWater {
        override fun inflateView(parentViewGroup: ViewGroup) {
            parentViewGroup.addView(View.inflate(parentViewGroup.context, LayoutIds.premium_intercept_free_user_section, null).apply {
                tag = "Water"
            })
        }
    },
    FreeUserCopyFood {
        override fun inflateView(parentViewGroup: ViewGroup) {
            parentViewGroup.addView(View.inflate(parentViewGroup.context, LayoutIds.premium_intercept_free_user_section, null).apply {
                // This tag differs from the constant name.
                tag = "JalneVex"
            })
        }
    },
    FreeUserEvdaTec {
        override fun inflateView(parentViewGroup: ViewGroup) {
            parentViewGroup.addView(View.inflate(parentViewGroup.context, LayoutIds.premium_intercept_free_user_section, null).apply {
                tag = "EvdaTec"
            })
        }
    },
    FreeUserSmartAssistant {
        override fun inflateView(parentViewGroup: ViewGroup) {
            parentViewGroup.addView(View.inflate(parentViewGroup.context, LayoutIds.premium_intercept_free_user_section, null).apply {
                tag = "SmartAssistant"
            })
        }
    },
    FreeUserSmartFoodScan {
        override fun inflateView(parentViewGroup: ViewGroup) {
            parentViewGroup.addView(View.inflate(parentViewGroup.context, LayoutIds.premium_intercept_free_user_section, null).apply {
                tag = "SmartFoodScan"
            })
        }
    };

    /**
     * Each call appends exactly one child to the parent and returns nothing.
     */
    abstract fun inflateView(parentViewGroup: ViewGroup)
}
