package com.selrobex.android.cores.core_network.dto

data class CommunicationResponse(
    val responseCode: Int = 200,
    var responseString: String = "",
    val pairs: List<*> = arrayListOf<Any>(),
) {
    /**
     * Only exactly 200 counts as success, so other 2xx codes report unsuccessful.
     */
    val isSuccessful: Boolean
        get() = responseCode == 200
}

/** The server's reply (code, body, parameters) under the name the request helpers use. */
typealias ActivitySourceEnum = CommunicationResponse

typealias Response = CommunicationResponse
