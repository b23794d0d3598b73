package com.selrobex.android.cores.core_entity

/**
 * Exception for an HTTP 403 Forbidden response.
 *
 * @property responseBody The raw response body from the server (may be null)
 */
class HttpForbiddenException(
val responseBody: String? = null
) : Exception()
