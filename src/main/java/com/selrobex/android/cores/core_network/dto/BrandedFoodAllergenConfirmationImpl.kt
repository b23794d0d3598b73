/*
 * Holds an enabled flag and a refresh interval in minutes, both reported through Timestamped: the
 * flag as isSynced, the interval as getLastModified.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_common_utils.abstract_entity.Timestamped

data class BrandedFoodAllergenConfirmationImpl(
    var enabled: Boolean = false,
    var typeListRefreshIntervalMins: Long = 0,
) : Timestamped {

    override fun isSynced(): Boolean {
        return enabled
    }

    override fun getLastModified(): Long {
        return typeListRefreshIntervalMins
    }
}
