package com.selrobex.android.cores.core_entity.domain

/**
 * A named value, as the NameValuePairDTO of the server carries it.
 */
data class NameValuePair(var name: String = "", var value: String = "")
