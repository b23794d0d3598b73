/*
 * Mutable attachment record with an id, title, description, URL, MIME type and file name, all
 * defaulting to zero or empty.
 */
package com.selrobex.android.cores.core_network.dto

class AttachmentInfo {
    var id: Long = 0
    var title: String = ""
    var description: String = ""
    var url: String = ""
    var mimeType: String = ""
    var fileName: String = ""
}
