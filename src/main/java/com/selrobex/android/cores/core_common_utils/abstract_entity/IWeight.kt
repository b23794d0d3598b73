/*
 * Serializable weight holding its unit as a DrinkTypeItem, an amount, rounded text, and pound and
 * kilogram values.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

import com.selrobex.android.cores.core_common_utils.utils.DrinkTypeItem
import java.io.Serializable

interface IWeight : Serializable {
    var measure: DrinkTypeItem
    val amount: Double
    val amountRoundedString: String
    val lbs: Double
    var kgs: Double
}
