/*
 * Requires a name and a description, both as non-null strings.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

interface NamedDescribed {
    fun getName(): String

    fun getDescription(): String
}
