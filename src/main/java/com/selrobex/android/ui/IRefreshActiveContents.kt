package com.selrobex.android.ui

/**
 * A tab's screen that the main screen asks to bring its contents up to date: refresh redraws what
 * is already loaded, reload loads it again.
 */
interface IRefreshActiveContents {
    fun refreshActiveContents()

    fun reloadActiveContents()
}
