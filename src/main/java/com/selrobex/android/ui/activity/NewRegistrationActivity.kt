package com.selrobex.android.ui.activity

/**
 * Hosts the sign-in, password recovery and registration screens under the gray action bar with a
 * back icon.
 */
class NewRegistrationActivity : GrayActionBarBackActivity()
