/*
 * Function wrapper around activity.canUpdateUI(), which is evaluated on every call and never
 * cached.
 */
package com.selrobex.android.ui.activity

class CanUpdateUiSupplier(private val activity: BottomNavigationActivity) : () -> Boolean {
    override fun invoke(): Boolean = activity.canUpdateUI()
}
