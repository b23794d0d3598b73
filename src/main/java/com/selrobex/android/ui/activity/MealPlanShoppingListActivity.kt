package com.selrobex.android.ui.activity

/**
 * Hosts the meal plan shopping list. Gray action bar with a back icon.
 */
class MealPlanShoppingListActivity : GrayActionBarBackActivity()
