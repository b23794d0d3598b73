package com.selrobex.android.ui.activity

/**
 * Hosts the food info screen: the gray action bar with a back icon, members injected by
 * InjectedFoodInfoActivity.
 */
class FoodInfoActivity : InjectedFoodInfoActivity()
