/*
 * Carries a Facebook user id and a customer-research opt-in flag. Components pass it to each other
 * through Parcel, and the nested Gson serializer sends it to the server as JSON with both fields
 * at the top level.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CustomerResearchDTO(
    var facebookUserId: Long = 0L,
    val customerResearchOptIn: Boolean
) : Parcelable {

    /**
     * Reads in the same order writeToParcel writes: the id as a long, then the flag as an int
     * where any non-zero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(facebookUserId)
        // The flag is stored as 1 or 0, and the Parcel constructor decodes it by comparing with
        // zero.
        parcel.writeInt(if (customerResearchOptIn) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomerResearchDTO> {
            override fun createFromParcel(parcel: Parcel): CustomerResearchDTO {
                return CustomerResearchDTO(parcel)
            }

            override fun newArray(size: Int): Array<CustomerResearchDTO?> {
                return arrayOfNulls(size)
            }
        }
    }

    class CustomerResearDTOSerializer : JsonSerializer<CustomerResearchDTO> {
        override fun serialize(
            src: CustomerResearchDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()

            // Both keys are written for any non-null src, including the default id of 0, so
            // {"facebookUserId":0,"customerResearchOptIn":false} is possible. A null src gives {}.
            src?.let {
                jsonObject.addProperty("facebookUserId", src.facebookUserId)
                jsonObject.addProperty("customerResearchOptIn", src.customerResearchOptIn)
            }

            return jsonObject
        }

    }
}
