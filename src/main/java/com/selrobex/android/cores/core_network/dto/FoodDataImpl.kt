package com.selrobex.android.cores.core_network.dto

/**
 * The items are untyped. FoodDataDeserializer fills them with FoodDeserializer results.
 */
data class FoodDataImpl(
    var foodInfoFromAIItems: List<*> = arrayListOf<Any>(),
) {

    companion object {
    }
}
