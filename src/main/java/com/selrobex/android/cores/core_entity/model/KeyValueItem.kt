/*
 * Adapts a key and two strings to KeyedLabel, serving the first as label and the second as value.
 */
package com.selrobex.android.cores.core_entity.model

import com.selrobex.android.cores.core_common_utils.utils.KeyedLabel

class KeyValueItem : KeyedLabel {
    private var key: String? = null
    var firstValue: String? = null
    var secondValue: String? = null

    constructor()

    constructor(key: String, firstValue: String, secondValue: String) : super() {
        this.key = key
        this.firstValue = firstValue
        this.secondValue = secondValue
    }

    override fun getKey(): String? {
        return key
    }

    override fun getLabel(): String? {
        return firstValue
    }

    override fun getValue(): String? {
        return secondValue
    }

    /**
     * Emptiness depends only on the key; an item with both values null but a key set is not empty.
     */
    override fun isEmpty(): Boolean =
        key == null

    companion object {
        private const val DEFAULT_COUNT = 3
    }
}
