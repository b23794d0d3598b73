/*
 * Describes one Contact Us attachment by its file type, slot suffix, original media path and file
 * name, and hands compression to that file type. It is Parcelable, so it can be passed in a
 * Bundle. The nested creator rebuilds it by reading the fields back in the order they were
 * written.
 */
package com.selrobex.android.features.feature_contact_us.ui.fragments

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

/**
 * Parcel order is type name, slotSuffix, mediaOriginalPath, fileName. Reading and writing must keep
 * this same order.
 */
class ContactUsAttachment(
    private val fileType: ContactUsFileType,
    private val slotSuffix: String,
    private val mediaOriginalPath: String,
    private val fileName: String
) : Parcelable {

    fun getFileName() = fileName

    /**
     * The extension string is appended directly to the file name, so any dot has to come from the
     * file type.
     */
    fun getFileNameWithExtension() = "${getFileName()}${fileType.getExtensionString()}"

    fun getMediaOriginalPath() = mediaOriginalPath

    fun isVideo() = ContactUsFileType.Video == fileType

    suspend fun compressMedia(context: Context) {
        // The original path and the bare file name are passed, without the extension.
        fileType.compress(context, getMediaOriginalPath(), getFileName())
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fileType.name)
        dest.writeString(slotSuffix)
        dest.writeString(mediaOriginalPath)
        dest.writeString(fileName)
    }

    class AttachmentCreator : Parcelable.Creator<ContactUsAttachment> {
        /**
         * valueOf throws if the stored type name matches no ContactUsFileType constant, and each
         * !! throws if the parcel yields null.
         */
        override fun createFromParcel(parcel: Parcel) =
            ContactUsAttachment(
                ContactUsFileType.valueOf(parcel.readString() as String),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

        override fun newArray(size: Int) = arrayOfNulls<ContactUsAttachment>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactUsAttachment> = AttachmentCreator()
    }

}
