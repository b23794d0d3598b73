package com.selrobex.android.cores.core_common_utils.abstract_entity

/**
 * A request scope as analytics and the server name it: CustomOrdinal under another name
 * (toAvoString, and getCustomOrdinal, the scope's code on the server).
 */
typealias RequestContext = CustomOrdinal
