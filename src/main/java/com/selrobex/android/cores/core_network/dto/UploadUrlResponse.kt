package com.selrobex.android.cores.core_network.dto

/**
 * Where to upload a file: the signed url and the key that the uploaded file is stored under.
 */
class UploadUrlResponse {
    private var url: String = ""
    private var key: String = ""

    fun getUrl(): String = url

    fun setUrl(url: String) {
        this.url = url
    }

    fun getKey(): String = key

    fun setKey(key: String) {
        this.key = key
    }
}
