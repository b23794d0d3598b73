/*
 * Upper bound reads first and lower bound reads second; both start at 0 and no member changes
 * them.
 */
package com.selrobex.android.cores.core_common_utils.utils

class IntPair: RangeBounds {
    private var first: Int = 0
    private var second: Int = 0

    override fun getUpperBound(): Int = first
    override fun getLowerBound(): Int = second
}
