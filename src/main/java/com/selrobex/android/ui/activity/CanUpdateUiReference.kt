/*
 * Boolean callback that asks the activity canUpdateUI() afresh on each invocation.
 */
package com.selrobex.android.ui.activity

class CanUpdateUiReference(private val activity: BottomNavigationActivity) : Function0<Boolean> {
    override fun invoke(): Boolean = activity.canUpdateUI()
}
