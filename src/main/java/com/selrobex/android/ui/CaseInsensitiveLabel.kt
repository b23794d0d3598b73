/*
 * Pairs a label with a mutable checked flag; equality compares only the labels, ignoring case.
 */
package com.selrobex.android.ui

class CaseInsensitiveLabel(val label: String, var checked: Boolean) {
        override fun equals(other: Any?): Boolean {
            if (other !is CaseInsensitiveLabel) return false
            return other.label.equals(label, ignoreCase = true)
        }
    }
