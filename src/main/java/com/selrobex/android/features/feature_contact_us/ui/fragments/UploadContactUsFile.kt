/*
 * Uploads one Contact Us file through a signed URL, taken from the pair's first element, using the
 * file type's content type.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

import android.content.Context
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import java.io.File

public suspend fun uploadContactUsFile(
    context: Context,
    eachImageFile: File,
    pairResponse: Pair<String, String>,
    contactUsFileType: ContactUsFileType
) =
    CommunicationHelper.uploadFileWithUsageOfSignedUrl(
        context, eachImageFile,
        pairResponse.first, contactUsFileType.getContentType()
    )
