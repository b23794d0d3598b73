package com.selrobex.android.ui.activity

/**
 * Hosts the create recipe screen. Gray action bar with a back icon.
 */
class CreateRecipeActivity : GrayActionBarBackActivity()
