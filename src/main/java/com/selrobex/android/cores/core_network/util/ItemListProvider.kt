package com.selrobex.android.cores.core_network.util

/**
 * A list view's data source that hands out the items it currently shows.
 */
interface ItemListProvider {
    fun getItemList(): List<Any>
}
