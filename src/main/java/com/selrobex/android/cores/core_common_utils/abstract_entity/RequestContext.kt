package com.selrobex.android.cores.core_common_utils.abstract_entity

/**
 * A request scope as analytics and the server name it.
 */
interface RequestContext {
    fun toAvoString(): String

    /** The scope's code on the server. */
    fun getCustomOrdinal(): Int
}
