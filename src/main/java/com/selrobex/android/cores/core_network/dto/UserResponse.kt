/*
 * Pairs an untyped list of responses with an optional text response.
 */
package com.selrobex.android.cores.core_network.dto

data class UserResponse(val responses: List<*>, val textResponse: String?)
