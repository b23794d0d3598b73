/*
 * A domain object holding one optional label, which the base class's value-setter map fills under
 * the key "label". Equality, hash and toString depend only on the label. The companion join builds
 * separator-delimited strings from nullable items.
 */
package com.selrobex.android.cores.core_entity.domain

import java.util.ArrayList
import java.util.HashMap

class TextLabel : BaseDomainObject() {

    var label: String? = null

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["label"] = object : StringCallback {
            override fun onValue(value: String) {
                label = value
            }
        }
    }

    override fun clear() {
        super.clear()
        label = null
    }

    override fun equals(other: Any?): Boolean {
        if (other !is TextLabel) return false
        return other.label == label
    }

    override fun hashCode(): Int {
        // Returns 0 for a null label, so two label-less instances, which equals treats as equal,
        // also hash alike.
        return if (label != null) label.hashCode() else 0
    }

    override fun toString(): String {
        return label ?: ""
    }

    companion object {
        /**
         * Null items are appended as "null". A separator goes in only once the buffer is
         * non-empty, so ["a","b"] with ", " gives "a, b", while ["","a"] with "," gives "a". A
         * null or empty list yields emptyValue.
         */
        fun join(items: ArrayList<String?>?, separatorStr: String, emptyValue: String): String {
            val sb = StringBuffer()
            if (items != null && items.size > 0) {
                for (item in items) {
                    if (sb.isNotEmpty()) sb.append(separatorStr)
                    sb.append(item)
                }
            } else {
                sb.append(emptyValue)
            }
            return sb.toString()
        }
    }
}
