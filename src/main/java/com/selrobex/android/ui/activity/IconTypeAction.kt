package com.selrobex.android.ui.activity

/**
 * What a tap on the action bar's home icon does; BaseActivity.IconType hands the tap on here.
 */
interface IconTypeAction {
    fun onHomeIconClicked()
}
