/*
 * Bottom-navigation screen without slide-in animation whose only change is reporting the
 * SaveMealEdit action bar layout.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.ui.ActionBarLayoutType

class SaveMealEditActivity : BottomNavigationItemNoSlideInAnimActivity() {

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.SaveMealEdit
}
