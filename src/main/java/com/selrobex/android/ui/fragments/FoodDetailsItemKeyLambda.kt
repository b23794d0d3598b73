/*
 * Maps a list index to a key by passing the index and the item at that index to key.
 */
package com.selrobex.android.ui.fragments

class FoodDetailsItemKeyLambda(private val key: (Int, Any?) -> Any, private val items: List<*>) : Function1<Int, Any> {
    override fun invoke(index: Int) = key.invoke(index, items[index])
}
