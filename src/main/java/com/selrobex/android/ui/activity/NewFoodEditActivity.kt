package com.selrobex.android.ui.activity

/**
 * Hosts the new food edit screens. Gray action bar with a back icon.
 */
class NewFoodEditActivity : GrayActionBarBackActivity()
