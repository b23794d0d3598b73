/*
 * Carries one media attachment (file type, ticket id, source path and base file name) across
 * Android Parcels and hands compression of the source file to its file type. The full file name is
 * the base name followed by the type's extension string. writeToParcel and CREATOR must keep the
 * same field order, because the parcel stores the four strings in sequence with no keys.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

class ContactUsMediaData(
    private val contactUsFileType: ContactUsFileType,
    private val ticketId: String,
    private val mediaOriginalPath: String,
    private val fileName: String,
) : Parcelable {

    val isVideo get() = ContactUsFileType.Video == contactUsFileType

    fun getFileName(): String = fileName

    fun getFullFileName(): String = "$fileName${contactUsFileType.extensionString}"

    suspend fun compressMedia(context: Context) {
        // The base name is passed here, not the result of getFullFileName.
        contactUsFileType.compress(context, mediaOriginalPath, getFileName())
    }

    fun getMediaOriginalPath(): String = mediaOriginalPath

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The type is stored by enum name, so valueOf in createFromParcel throws
        // IllegalArgumentException if the name matches no ContactUsFileType constant.
        parcel.writeString(contactUsFileType.name)
        parcel.writeString(ticketId)
        parcel.writeString(mediaOriginalPath)
        parcel.writeString(fileName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContactUsMediaData> {
        override fun createFromParcel(parcel: Parcel): ContactUsMediaData {
            return ContactUsMediaData(
                contactUsFileType = ContactUsFileType.valueOf(parcel.readString()!!),
                ticketId = parcel.readString()!!,
                mediaOriginalPath = parcel.readString()!!,
                fileName = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ContactUsMediaData?> {
            return arrayOfNulls(size)
        }
    }
}
