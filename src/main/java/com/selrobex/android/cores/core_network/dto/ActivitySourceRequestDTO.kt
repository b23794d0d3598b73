/*
 * Holds a source string and a day value whose default is read from
 * GeneralUtilsHolder.generalUtils.todayDateInt each time an instance is built without one.
 * Equality and hashing compare both fields.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder

class ActivitySourceRequestDTO (
    val source: String? = null,
    val todayDt: Int = GeneralUtilsHolder.generalUtils.todayDateInt
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivitySourceRequestDTO) return false

        if (source != other.source) return false
        if (todayDt != other.todayDt) return false

        return true
    }

    /**
     * The source hash (0 when source is null) is multiplied by 31 and todayDt is added. Objects
     * equal by equals therefore always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = source?.hashCode() ?: 0
        result = 31 * result + todayDt
        return result
    }

    override fun toString(): String {
        return "ActivitySourceRequestDTO(source=$source, todaydt=$todayDt)"
    }

}
