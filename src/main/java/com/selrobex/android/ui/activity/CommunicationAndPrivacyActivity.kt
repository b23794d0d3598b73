package com.selrobex.android.ui.activity

/**
 * Hosts the communication and privacy screen. Gray action bar with a back icon.
 */
class CommunicationAndPrivacyActivity : GrayActionBarBackActivity()
