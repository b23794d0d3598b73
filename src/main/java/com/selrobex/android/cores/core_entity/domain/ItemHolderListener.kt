package com.selrobex.android.cores.core_entity.domain

/** An [ItemListener] that also hears when a row's state, such as being expanded, changes. */
interface ItemHolderListener : ItemListener {
    fun onItemStateChanged(itemHolder: ItemHolder)
}
