package com.selrobex.android.ui.activity

/**
 * Hosts the food edit preview screens. Gray action bar with a back icon.
 */
class FoodEditActivity : GrayActionBarBackActivity()
