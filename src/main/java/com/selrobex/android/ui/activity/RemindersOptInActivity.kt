package com.selrobex.android.ui.activity

/**
 * Adds no members; all behaviour comes from RemindersOptInActivityBase.
 */
class RemindersOptInActivity : RemindersOptInActivityBase()
