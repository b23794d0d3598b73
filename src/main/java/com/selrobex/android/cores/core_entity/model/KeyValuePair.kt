package com.selrobex.android.cores.core_entity.model

import com.selrobex.android.cores.core_common_utils.utils.KeyedValue

class KeyValuePair : KeyedValue {
    constructor()

    constructor(key: String, firstValue: String, secondValue: String) {
        this.key = key
        this.firstValue = firstValue
        this.secondValue = secondValue
    }

    override var key: String? = null
    override var firstValue: String? = null
    override var secondValue: String? = null

    /**
     * Only key decides emptiness. A pair with null values but a key is not empty.
     */
    override val isEmpty: Boolean
        get() = key == null

    companion object {
        private const val FIELD_COUNT = 3
    }
}
