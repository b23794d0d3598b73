package com.selrobex.android.ui.activity

/**
 * Hosts the customize meal headings screen. Gray action bar with a back icon.
 */
class CustomizeMealHeadingsActivity : GrayActionBarBackActivity()
