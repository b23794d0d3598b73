/*
 * Describes a message's call to action: the text, an optional destination, the button label, the
 * event name and the raw link. It has value equality over all five and parcel support. Because the
 * destination is nullable, the parcel writes a presence int before the constant name, and the
 * creator reads that flag to decide whether a name follows.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

/**
 * rawLink is private, so only equals, hashCode, toString and the parcel code read it.
 * AppInboxMessageCtaSerializer leaves it out of the JSON.
 */
class AppInboxMessageCta(
    val ctaText: String = "",
    val appInboxDestinationEnum: AppInboxDestinationEnum? = null,
    val buttonText: String = "",
    val event: String = "",
    private val rawLink: String = "",
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppInboxMessageCta) return false

        if (ctaText != other.ctaText) return false
        if (appInboxDestinationEnum != other.appInboxDestinationEnum) return false
        if (buttonText != other.buttonText) return false
        if (event != other.event) return false
        if (rawLink != other.rawLink) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ctaText.hashCode()
        result = 31 * result + (appInboxDestinationEnum?.hashCode() ?: 0)
        result = 31 * result + buttonText.hashCode()
        result = 31 * result + event.hashCode()
        result = 31 * result + rawLink.hashCode()
        return result
    }

    override fun toString(): String {
        return "TalvaNexMessageCta(ctaText=$ctaText, talvaNexDestinationEnum=$appInboxDestinationEnum, buttonText=$buttonText, event=$event, rawLink=$rawLink)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ctaText)
        // Writes 0 for no destination, or 1 followed by the constant name. For example,
        // PremiumHome writes 1 and then "PremiumHome".
        if (appInboxDestinationEnum == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(appInboxDestinationEnum.name)
        }
        dest.writeString(buttonText)
        dest.writeString(event)
        dest.writeString(rawLink)
    }

    /**
     * Naming the companion CREATOR makes it the static CREATOR field the Parcelable machinery
     * looks for.
     */
    companion object CREATOR: Creator<AppInboxMessageCta> {
        override fun createFromParcel(parcel: Parcel): AppInboxMessageCta {
            // The flag is read before the name, matching the write order. valueOf throws
            // IllegalArgumentException if the name matches no constant.
            return AppInboxMessageCta(
                parcel.readString()!!,
                parcel.readInt().let { if (it == 0) null else AppInboxDestinationEnum.valueOf(parcel.readString()!!) },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AppInboxMessageCta?> {
            return arrayOfNulls(size)
        }
    }
}
