/*
 * Wraps a comparator so that items it ranks equal are ordered by title instead.
 */
package com.selrobex.android.ui.learning_centre.viewmodel

import app.learning.items.CourseItem
import java.util.Comparator
import sorting.InboxDateUtils

class TieBreakComparator(private val base: Comparator<CourseItem>) : Comparator<CourseItem> {
    override fun compare(a: CourseItem, b: CourseItem): Int {
        val r = base.compare(a, b)
        if (r != 0) return r
        // This line is reached only when base returns 0, and only then do the titles decide the
        // order.
        return InboxDateUtils.compareValues(a.title, b.title)
    }
}
