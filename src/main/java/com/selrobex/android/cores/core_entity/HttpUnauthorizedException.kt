package com.selrobex.android.cores.core_entity

/**
 * Exception for an HTTP 401 Unauthorized response: the stored credentials are no longer accepted.
 */
class HttpUnauthorizedException : Exception()
