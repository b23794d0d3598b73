/*
 * Holds the counter string from a contact-us ticket response. The nested Gson deserializer builds
 * it from JSON, and it travels between Android components as a Parcelable whose only field is
 * counter.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ContactUsTicketResponseDTO(
    var counter: String?
) : Parcelable {
    override fun describeContents(): Int { return 0 }

    /**
     * counter is nullable and goes through writeString and readString unchanged, so a null counter
     * comes back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(counter)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactUsTicketResponseDTO> = object : Parcelable.Creator<ContactUsTicketResponseDTO> {
            override fun createFromParcel(parcel: Parcel) = ContactUsTicketResponseDTO(parcel.readString())
            override fun newArray(size: Int): Array<out ContactUsTicketResponseDTO?> = arrayOfNulls(size)
        }
    }

    /**
     * Starts from an empty counter rather than null, so a response that lacks the field gives an
     * empty string. The ?. only guards a null reference: if json is not a JSON object,
     * asJsonObject throws.
     */
    class GsonDeserializer : JsonDeserializer<ContactUsTicketResponseDTO> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ContactUsTicketResponseDTO = ContactUsTicketResponseDTO("").apply {
            // A null json leaves the empty counter. counter is overwritten only when
            // JsonPresenceChecker.isPresentJson accepts the element.
            json?.asJsonObject?.let { rootObject ->
                rootObject.get("counter").let { if (JsonPresenceChecker.isPresentJson(it)) this@apply.counter = it.asString }
            }
        }
    }
}
