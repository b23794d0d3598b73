/*
 * Gives the same ordering as TieBreakComparator: the wrapped comparator decides first, and titles
 * only break its ties.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import app.learning.items.CourseItem
import java.util.Comparator
import sorting.InboxDateUtils

class TieBreakComparatorAlt(private val cmp: Comparator<CourseItem>) : Comparator<CourseItem> {
    override fun compare(p: CourseItem, q: CourseItem): Int {
        val primary = cmp.compare(p, q)
        // A nonzero primary result, say -1, is returned as is, and titles are compared only when
        // it is 0.
        return if (primary != 0) primary else InboxDateUtils.compareValues(p.title, q.title)
    }
}
