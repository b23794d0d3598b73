package com.selrobex.android.cores.core_entity.domain

import android.os.Bundle

/**
 * One row of a list that keeps its own state, such as being expanded, and tells the listeners
 * attached to it when it changes, when its state changes or when it is removed. The state can be
 * handed on to the row that replaces it through a bundle.
 */
abstract class ItemHolder {
    private val listeners = mutableListOf<ItemListener>()

    /** The stable id of the row. */
    abstract fun itemId(): Long

    fun attachListener(listener: ItemListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun detachListener(listener: ItemListener) {
        listeners.remove(listener)
    }

    open fun saveState(bundle: Bundle) {}

    open fun restoreState(bundle: Bundle) {}

    protected fun notifyItemChanged(payload: Any) {
        listeners.toList().forEach { it.onItemChanged(this, payload) }
    }

    protected fun notifyItemStateChanged() {
        listeners.toList().forEach { (it as? ItemHolderListener)?.onItemStateChanged(this) }
    }

    protected fun notifyItemRemoved() {
        listeners.toList().forEach { it.onItemRemoved(this) }
    }
}
