/*
 * Holds a label and its value, both empty strings by default.
 */
package com.selrobex.android.cores.core_network.dto

class TextValues {
    var label: String = ""
    var value: String = ""
}
