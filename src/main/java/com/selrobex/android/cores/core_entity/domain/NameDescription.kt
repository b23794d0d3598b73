/*
 * A mutable name and description pair that satisfies NamedDescribed. Both values start empty and
 * change only through the two setters.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.NamedDescribed

class NameDescription : NamedDescribed {
    private var name: String = ""
    private var description: String = ""
    override fun getDescription(): String {
        return description
    }

    override fun getName(): String {
        return name
    }

    fun setName(name: String) {
        this.name = name
    }

    fun setDescription(description: String) {
        this.description = description
    }
}
