package com.selrobex.android.cores.core_common_utils.utils

/**
 * Makes a weight record for a day number and a weight.
 */
interface RecordFactory {
    fun create(dateInt: Int, value: Double): IWeightRecord
}
