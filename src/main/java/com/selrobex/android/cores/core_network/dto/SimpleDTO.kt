package com.selrobex.android.cores.core_network.dto

/**
 * A name with its description.
 */
class SimpleDTO(
    var name: String = "",
    var description: String = ""
)
