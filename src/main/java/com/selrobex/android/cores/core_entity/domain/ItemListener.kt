package com.selrobex.android.cores.core_entity.domain

/** Hears from an [ItemHolder] when it changes or is removed. */
interface ItemListener {
    fun onItemChanged(itemHolder: ItemHolder, payload: Any)

    fun onItemRemoved(itemHolder: ItemHolder) {}
}
