package com.selrobex.android.ui.activity

/**
 * Hosts the saved meal screens (eat tab, info). Gray action bar with a back icon.
 */
class SavedMealHostActivity : GrayActionBarBackActivity()
