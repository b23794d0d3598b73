/*
 * A KeyedValue holding a key with two string values, set only through the three-argument
 * constructor; the no-argument constructor leaves all three null.
 */
package com.selrobex.android.cores.core_entity.model

import com.selrobex.android.cores.core_common_utils.utils.KeyedValue

class KeyValuePair : KeyedValue {
    constructor()

    constructor(key: String, firstValue: String, secondValue: String) {
        this.key = key
        this.firstValue = firstValue
        this.secondValue = secondValue
    }

    private var key: String? = null
    private var firstValue: String? = null
    private var secondValue: String? = null

    override fun getKey(): String? = key
    override fun getFirstValue(): String? = firstValue
    override fun getSecondValue(): String? = secondValue

    /**
     * Emptiness depends on the key alone, so a pair with values but no key still counts as empty.
     */
    override fun isEmpty(): Boolean =
        key == null

    companion object {
        private const val FIELD_COUNT = 3
    }
}
