/*
 * Reads four placement ids from string resources; each is parsed to Long on first access and then
 * cached. placementIds collects them in a fixed order into an Array<Long>. A resource that is not
 * a whole number makes toLong throw NumberFormatException on that first read.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.content.Context
import com.selrobex.android.R

class PlacementIds(
    private val context: Context
) {
    val firstPlacementId by lazy { context.getString(R.string.first_placement_id).toLong() }
    val secondPlacementId by lazy { context.getString(R.string.second_placement_id).toLong() }
    val thirdPlacementId by lazy { context.getString(R.string.third_placement_id).toLong() }
    val fourthPlacementId by lazy { context.getString(R.string.fourth_placement_id).toLong() }
    val placementIds by lazy {
        listOf(
            firstPlacementId,
            secondPlacementId,
            thirdPlacementId,
            fourthPlacementId
        ).toTypedArray()
    }
}
