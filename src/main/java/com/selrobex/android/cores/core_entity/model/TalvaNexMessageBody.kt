package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field has a default, so a no-argument call gives a body with default cta and meta and
 * empty HTML.
 */
data class TalvaNexMessageBody(
        val cta: TalvaNexMessageCta = TalvaNexMessageCta(),
        val meta: TalvaNexMessageMeta = TalvaNexMessageMeta(),
        val messageBodyHtml: String = ""
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Layout is cta, then meta, then the HTML string; nested objects write themselves inline and
     * createFromParcel reads in that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        cta.writeToParcel(dest, flags)
        meta.writeToParcel(dest,flags)
        dest.writeString(messageBodyHtml)
    }

    class TalvaNexMessageBodyCreator : Parcelable.Creator<TalvaNexMessageBody> {
        override fun createFromParcel(parcel: Parcel): TalvaNexMessageBody {
            return TalvaNexMessageBody(
                    cta =  TalvaNexMessageCta.CREATOR.createFromParcel(parcel),
                    meta = TalvaNexMessageMeta.CREATOR.createFromParcel(parcel),
                    messageBodyHtml = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TalvaNexMessageBody?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TalvaNexMessageBody> = TalvaNexMessageBodyCreator()
    }
}
