package com.selrobex.android.ui.activity

/**
 * Hosts the recipe details screens (details, add to food journal, recipe actions).
 */
class RecipeDetailsActivity : BottomNavigationItemActivity() {
    companion object {
        /** The "foods_entry_local_id" of a recipe opened from outside the food journal. */
        const val defaultFoodsEntryLocalId: Long = Long.MIN_VALUE
    }
}
