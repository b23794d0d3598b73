/*
 * Orders items by the vertical midpoint of their a() rectangle, (top + bottom) / 2, with a missing
 * rectangle counting as 0.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import uk.a_2

internal class CenterYComparator : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        val centerA =
            ((a as a_2.b_2).a()?.top ?: 0) + ((a.a())?.bottom ?: 0)
        val centerB =
            ((b as a_2.b_2).a()?.top ?: 0) + ((b.a())?.bottom ?: 0)
        return compareValues(centerA / 2, centerB / 2)
    }
}
