/*
 * Orders lists of TableNumber by the left edge of each list's first rect. An empty list throws.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

internal class LeftEdgeComparator : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return compareValues(
            (a as List<TableNumber>)[0].rect.left,
            (b as List<TableNumber>)[0].rect.left
        )
    }
}
