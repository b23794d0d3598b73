package com.selrobex.android.features.feature_contact_us.ui.fragments

import android.content.Context
import com.google.gson.GsonBuilder
import com.selrobex.android.cores.core_network.dto.UploadUrlResponse
import com.selrobex.android.cores.core_network.dto.UploadUrlResponseDeserializer
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import java.io.File

internal class ContactUsSignedUrlFetcher(
    private val context: Context,
    private val ticketId: String,
    private val eachImageFile: File,
    private val contactUsFileType: ContactUsFileType
) {
    /**
     * Requests a signed URL for one file, keyed by ticket id and file name, with the content type
     * of its file type, and returns the url and its key.
     */
    suspend operator fun invoke(): Pair<String, String> {
        val response = CommunicationHelper.getSignedUrlForContactUs(
            context,
            ticketId,
            eachImageFile.name,
            contactUsFileType.getContentType()
        ) as? String
        // The answer names the upload url and its key, read as for the user image upload; an
        // empty or unreadable answer gives ("", "").
        val parsed = response?.let {
            GsonBuilder().registerTypeAdapter(UploadUrlResponse::class.java, UploadUrlResponseDeserializer()).create()
                .fromJson(it, UploadUrlResponse::class.java)
        }
        return if (parsed != null) Pair(parsed.getUrl(), parsed.getKey()) else Pair("", "")
    }
}
