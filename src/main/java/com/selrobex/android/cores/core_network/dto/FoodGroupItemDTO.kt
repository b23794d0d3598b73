package com.selrobex.android.cores.core_network.dto

/**
 * One item of a food group: its id, name, position, description and named values.
 */
class FoodGroupItemDTO(
    var id: Long = 0L,
    var name: String = "",
    var order: Int = 0,
    var description: String = "",
    var nameValuePairs: MutableList<NameValuePairDTO> = mutableListOf()
)
