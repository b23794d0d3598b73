package com.selrobex.android.cores.core_network.dto

/**
 * One named value of a food group item, as the server sends it.
 */
class NameValuePairDTO(
    var name: String = "",
    var value: String = ""
)
