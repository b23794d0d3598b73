/*
 * Parcelable DTO with no fields. Parceling writes one int and reading consumes one int, so the two
 * sides stay aligned. Its nested Gson serializer turns any non-null instance into the fixed object
 * {"counterIdentifier":"contact-us-ticket"}.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ContactUsTicketDTO : Parcelable {

    constructor()

    constructor(parcel: Parcel) : this() {
        // The value is discarded. Reading it only matches the single int that writeToParcel
        // writes, so anything after this object in the parcel is read from the right position.
        parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContactUsTicketDTO> {
            override fun createFromParcel(parcel: Parcel): ContactUsTicketDTO {
                return ContactUsTicketDTO(parcel)
            }

            override fun newArray(size: Int): Array<ContactUsTicketDTO?> {
                return arrayOfNulls(size)
            }
        }
    }

    class ContactUsTicketDTOSerializer : JsonSerializer<ContactUsTicketDTO> {
        override fun serialize(
            src: ContactUsTicketDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()
            // A null src gives an empty object instead of the counter identifier.
            src?.let {
                jsonObject.addProperty("counterIdentifier", "contact-us-ticket")
            }
            return jsonObject
        }

    }

}
