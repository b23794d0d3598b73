/*
 * Exception optionally carrying the ErrorResponse that ErrorResponse.asCredentialsException
 * attaches after construction.
 */
package com.selrobex.android.cores.core_entity.domain

class CredentialsException(var errorResponse: ErrorResponse? = null): Exception()
