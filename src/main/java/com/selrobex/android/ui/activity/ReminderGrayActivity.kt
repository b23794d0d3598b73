package com.selrobex.android.ui.activity

/**
 * Adds no members; all behaviour comes from ReminderGrayActivityBase.
 */
class ReminderGrayActivity : ReminderGrayActivityBase()
