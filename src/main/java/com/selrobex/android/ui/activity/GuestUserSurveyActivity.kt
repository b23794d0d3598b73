package com.selrobex.android.ui.activity

/**
 * Hosts the guest user survey. Gray action bar with a back icon.
 */
class GuestUserSurveyActivity : GrayActionBarBackActivity()
