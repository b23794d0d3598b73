/*
 * Mutable holder of a recipe's index, name, id, count and an untyped items list.
 */
package com.selrobex.android.cores.core_entity.domain

class RecipeSummary2 : BaseDomainObject() {
    var index = 0
    var name: String? = null
    var recipeId: Long = 0
    var count = 0
    var items: MutableList<Any> = ArrayList()
}
