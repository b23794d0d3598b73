/*
 * Adapts two strings to LabeledValue; the first is returned as the value and the second as the
 * label, and both are empty until set.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.LabeledValue

class StringPair : LabeledValue {
    
    private var firstValue: String = ""
    private var secondValue: String = ""

    override fun getLabel(): String {
        return secondValue
    }

    override fun getValue(): String {
        return firstValue
    }

    fun setFirstValue(value: String) {
        firstValue = value
    }

    fun setSecondValue(value: String) {
        secondValue = value
    }

}
