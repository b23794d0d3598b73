/*
 * Row kinds for the recently-eaten list. Each viewTypeID is the entry's ordinal, from 0 to 3.
 */
package com.selrobex.android.adapter

enum class RecentlyEatenRowType {
    Title,
    Item,
    ShowMore,
    Empty;

    val viewTypeID: Int
        get() = this.ordinal
}
