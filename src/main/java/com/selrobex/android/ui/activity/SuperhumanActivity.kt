package com.selrobex.android.ui.activity

/**
 * Hosts the superhuman survey. Gray action bar with a back icon.
 */
class SuperhumanActivity : GrayActionBarBackActivity()
