package com.selrobex.android.cores.core_network.dto

import java.util.ArrayList

/**
 * Every field has a default, so a bare constructor gives an empty subgroup. Entries in
 * translationValues may be null.
 */
data class FoodSubGroupDTO(
    var id: Long = 0L,
    var code: String = "",
    var order: Int = 0,
    var translationKey: String = "",
    val translationValues: List<String?> = ArrayList(),
)
