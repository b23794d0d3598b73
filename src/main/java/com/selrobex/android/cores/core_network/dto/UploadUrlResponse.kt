package com.selrobex.android.cores.core_network.dto

/**
 * Where to upload a file: the signed url and the key that the uploaded file is stored under.
 */
class UploadUrlResponse {
    var url: String = ""
    var key: String = ""
}
