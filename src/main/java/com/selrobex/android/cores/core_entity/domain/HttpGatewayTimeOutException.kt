/*
 * Marker exception with no message, cause or extra fields.
 */
package com.selrobex.android.cores.core_entity.domain

class HttpGatewayTimeOutException : Exception()
