/*
 * Supplies FoodInfoFragment with a DiaryStrategy whose execute call does nothing.
 */
package com.selrobex.android.ui.fragments

class FoodInfoFragmentDiaryStrategy internal constructor() : FoodInfoFragment.DiaryStrategy {
    override fun execute() {
        /* empty implementation */
    }
}
