package com.selrobex.android.cores.core_network.dto

import java.util.ArrayList

/**
 * Every field has a default, so a bare constructor gives an empty subgroup.
 */
data class FoodSubGroupDTO(
    var id: Long = 0L,
    var code: String = "",
    var order: Int = 0,
    var translationKey: String = "",
    val translationValues: MutableList<TranslationValuesDTO> = ArrayList(),
)

/** A food sub group under the names its readers use. */
typealias FoodSubGroup = FoodSubGroupDTO

typealias FoodSubGroupDto = FoodSubGroupDTO
