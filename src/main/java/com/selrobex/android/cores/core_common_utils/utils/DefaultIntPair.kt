/*
 * A RangeValues whose getMinValue and getMaxValue both always return zero.
 */
package com.selrobex.android.cores.core_common_utils.utils

class DefaultIntPair : RangeValues {
    private var max: Int = 0
    private var min: Int = 0

    override fun getMinValue(): Int = min

    override fun getMaxValue(): Int = max
}
