/*
 * Pairs an optional CookBookRecipe with a count, which defaults to 1 and is exposed through
 * CountProvider, plus offset and limit values.
 */
package com.selrobex.android.ui.fragments

import com.selrobex.android.cores.core_entity.domain.CookBookRecipe

class FoodEntryRow(
    private var entry: CookBookRecipe? = null,
    private var count: Int = 1,
    private var offset: Int,
    private var limit: Int
) : CountProvider {
    override fun getCount(): Int = count
    fun getEntry(): CookBookRecipe? = entry
    fun getLimit(): Int = limit
    fun getOffset(): Int = offset
}
