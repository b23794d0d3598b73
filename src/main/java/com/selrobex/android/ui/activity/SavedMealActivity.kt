/*
 * Declares no members; all behaviour comes from BottomNavigationItemNoSlideInAnimActivity.
 */
package com.selrobex.android.ui.activity

class SavedMealActivity: BottomNavigationItemNoSlideInAnimActivity() {
}
