/*
 * Groups a message's call to action, metadata and HTML body. It parcels them as cta, then meta,
 * then the HTML string, with each nested type writing its own fields inline. createFromParcel
 * reads them in the same order.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable

data class AppInboxMessageBody(
        val cta: AppInboxMessageCta = AppInboxMessageCta(),
        val meta: AppInboxMessageMeta = AppInboxMessageMeta(),
        val messageBodyHtml: String = ""
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        cta.writeToParcel(dest, flags)
        meta.writeToParcel(dest,flags)
        // The HTML is written after the nested parts, so it is read last. Moving it earlier would
        // make the cta and meta creators read the wrong values.
        dest.writeString(messageBodyHtml)
    }

    class AppInboxMessageBodyCreator : Parcelable.Creator<AppInboxMessageBody> {
        override fun createFromParcel(parcel: Parcel): AppInboxMessageBody {
            return AppInboxMessageBody(
                    cta =  AppInboxMessageCta.CREATOR.createFromParcel(parcel),
                    meta = AppInboxMessageMeta.CREATOR.createFromParcel(parcel),
                    messageBodyHtml = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AppInboxMessageBody?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppInboxMessageBody> = AppInboxMessageBodyCreator()
    }
}
