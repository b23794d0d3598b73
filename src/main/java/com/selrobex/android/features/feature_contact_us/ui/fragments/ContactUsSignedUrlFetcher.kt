package com.selrobex.android.features.feature_contact_us.ui.fragments

import android.content.Context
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
     * of its file type.
     */
    suspend operator fun invoke() = CommunicationHelper.getSignedUrlForContactUs(
        context,
        ticketId,
        eachImageFile.name,
        contactUsFileType.contentType
    )
}
