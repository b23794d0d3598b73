/*
 * Checks CameFromSource.fromHostSource, which turns the recipe details host's source enum
 * (imported as HostSource) back into the editor's own source, with NULL_SOURCE for anything it
 * does not map.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.ui.fragments.CreateRecipeFragment.CameFromSource
import com.selrobex.android.viewmodel.RecipeDetailsHostFragmentViewModel.CameFromSource as HostSource
import org.junit.Assert.assertEquals
import org.junit.Test

class CreateRecipeFragmentTest {

    /** A recipe details source maps back to the editor's source of the same name; others give NULL_SOURCE. */
    @Test
    fun fromHostSourceKeepsTheOriginAndDropsTheRest() {
        // Round trip: MEAL_PLAN goes through HostSource.fromCreateRecipeSource and back, and must
        // arrive unchanged.
        assertEquals(CameFromSource.MEAL_PLAN, CameFromSource.fromHostSource(HostSource.fromCreateRecipeSource(CameFromSource.MEAL_PLAN)))
        assertEquals(CameFromSource.SAVED_MEAL_EDIT, CameFromSource.fromHostSource(HostSource.SAVED_MEAL_EDIT))
        assertEquals(CameFromSource.NULL_SOURCE, CameFromSource.fromHostSource(HostSource.GLOBAL_RECIPES))
        // A null host source gives NULL_SOURCE rather than failing.
        assertEquals(CameFromSource.NULL_SOURCE, CameFromSource.fromHostSource(null))
    }
}
