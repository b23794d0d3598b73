package com.selrobex.android.ui.fragments

class FoodDetailsItemTypeLambda(private val items: List<*>) : Function1<Int, Any?> {
    // Every item shares the same (null) content type
    override fun invoke(index: Int): Any? = items[index].let { null }
}
