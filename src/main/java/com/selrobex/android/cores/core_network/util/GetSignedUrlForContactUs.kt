/*
 * Asks the server for signed upload details for a contact-us attachment and returns two strings
 * from its reply. One Gson, with two adapters registered for AttachmentInfo, writes the request
 * body and parses the reply. Failures from the request are not caught here, so they reach the
 * caller.
 */
package com.selrobex.android.cores.core_network.util

import android.content.Context
import com.selrobex.android.R.string as ApiRequestCodes
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_network.dto.AttachmentInfo
import com.selrobex.android.cores.core_network.dto.DTOContactUsSignedUrlSerializer
import com.selrobex.android.cores.core_network.dto.PhotoUploadDeserializer
import com.google.gson.GsonBuilder

suspend fun getSignedUrlForContactUs(context: Context,  ticketId: String,  fileName: String, contentType: String): Pair<String, String>  {
    var result: Pair<String, String>
    val gson = GsonBuilder()
            .registerTypeAdapter(
                    AttachmentInfo::class.java,
                    DTOContactUsSignedUrlSerializer()
            )
            .registerTypeAdapter(AttachmentInfo::class.java, PhotoUploadDeserializer())
            .create()
    val params = arrayListOf<Array<String>>()
    val credentials = Credentials.load(context)
    val attachmentInfo = AttachmentInfo()

    // With no stored credentials, the AttachmentInfo is sent with its default field values.
    // Otherwise its generic fields carry the user id, ticket id, file name and content type.
    credentials?.let {
        with (attachmentInfo) {
            id = it.userId()
            title = ticketId
            description = fileName
            url = contentType
        }
    }
    result = Pair("", "")

    val photoUploadResponse = CommunicationHelper.execute(
            context,
            ApiRequestCodes.contactUsSignedUrl,
            params.toTypedArray(),
            gson.toJson(attachmentInfo),
            "",
            true
    )
    val photoUpload = gson.fromJson(photoUploadResponse.responseString, AttachmentInfo::class.java)

    // The pair is (mimeType, fileName) from the parsed reply. If parsing yields null, the fallback
    // pair of empty strings is returned.
    return photoUpload?.let {
        Pair(it.mimeType, it.fileName)
    } ?: result
}
