/*
 * Holds one inbox message with its read flag, timestamp and body, and carries it through a Parcel.
 * Its fields are written in a fixed order, with the body's own parcel data nested after them. The
 * creator reads back in that same order, so writeToParcel and createFromParcel must change
 * together.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable

data class AppInboxMessage(
        val messageId: String,
        val title: String,
        val subtitle: String,
        val isRead: Boolean,
        val timeStamp: Long,
        val appInboxMessageBody: AppInboxMessageBody
): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(messageId)
        dest.writeString(title)
        dest.writeString(subtitle)
        // The flag is stored as an int, and the creator treats any non-zero value as true.
        dest.writeInt(if (isRead) 1 else 0)
        dest.writeLong(timeStamp)
        // The body is written inline, with no class name before it, so the creator reads it
        // directly with AppInboxMessageBody.CREATOR.
        appInboxMessageBody.writeToParcel(dest, flags)
    }

    class AppInboxMessageCreator : Parcelable.Creator<AppInboxMessage> {
        override fun createFromParcel(parcel: Parcel): AppInboxMessage {
            return AppInboxMessage(
                    messageId = parcel.readString(),
                    title = parcel.readString(),
                    subtitle = parcel.readString(),
                    isRead = parcel.readInt() != 0,
                    timeStamp = parcel.readLong(),
                    appInboxMessageBody = AppInboxMessageBody.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AppInboxMessage?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        private const val DEFAULT_MESSAGE_ID = "fs_default_message_id"

        @JvmField
        val CREATOR: Parcelable.Creator<AppInboxMessage> = AppInboxMessageCreator()
    }

    /**
     * The comparison ignores case, so an id of "FS_DEFAULT_MESSAGE_ID" also counts as the default
     * message.
     */
    fun isDefaultMessage() = DEFAULT_MESSAGE_ID.equals(messageId, ignoreCase = true)
}
