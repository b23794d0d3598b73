/*
 * Carries an ordinal and a list of integer options between JSON, Android parcels and app code. The
 * Gson deserializer starts from an empty value. It overwrites each field only when
 * GeneralUtilsHolder.generalUtils.hasValue accepts the matching "Ordinal" or "Options" element,
 * and the serializer writes the same two keys back. The parcel constructor and writeToParcel must
 * handle the fields in the same order.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

data class ResponseOptionDTO(
    var ordinal: String,
    var options: List<Int>
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes: the ordinal string first, then the options.
     * The !! relies on ordinal being a non-null property, so a non-null string was always written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        // options are written as a size followed by each value
        List(parcel.readInt()) { parcel.readInt() }
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ordinal)
        // Writing the size first tells the reader how many ints follow, so options [3, 5] are
        // written as 2, 3, 5 and read back as [3, 5].
        dest.writeInt(options.size)
        for (option in options) {
            dest.writeInt(option)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResponseOptionDTO> {
        override fun createFromParcel(parcel: Parcel): ResponseOptionDTO {
            return ResponseOptionDTO(parcel)
        }

        override fun newArray(size: Int): Array<ResponseOptionDTO?> {
            return arrayOfNulls(size)
        }
    }

    class ResponseOptionDTODeserializer :
        JsonDeserializer<ResponseOptionDTO> {
        override fun deserialize(
            json: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?
        ): ResponseOptionDTO {
            // The defaults stay in place when a key is missing or rejected. A null json or an
            // empty object therefore gives ordinal "" and an empty options list.
            var responseOptionDTO =
                ResponseOptionDTO(
                    "",
                    listOf()
                )

            json?.let { jsonElemenIt ->
                val jsonObject = jsonElemenIt.asJsonObject

                jsonObject.get("Ordinal").also { ordinal ->
                    if (GeneralUtilsHolder.generalUtils.hasValue(ordinal)) {
                        responseOptionDTO.ordinal = ordinal.asString
                    }
                }
                // Each array element goes through asInt, so a non-numeric entry makes Gson throw
                // rather than being skipped.
                jsonObject.get("Options").also { options ->
                    if (GeneralUtilsHolder.generalUtils.hasValue(options)) {
                        responseOptionDTO.options = options
                            .asJsonArray
                            .map { it.asInt }
                    }
                }
            }

            return responseOptionDTO
        }

    }

    class ResponseOptionDTOSerializer :
        JsonSerializer<ResponseOptionDTO> {
        override fun serialize(
            src: ResponseOptionDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()

            // A null source gives an empty object {}. Otherwise "Options" is always written as an
            // array, even when the list is empty.
            src?.let { srcIt ->
                val optionsJsonArray = JsonArray()
                srcIt.options.forEach {
                    optionsJsonArray.add(it)
                }
                jsonObject.addProperty("Ordinal", src.ordinal)
                jsonObject.add("Options", optionsJsonArray)
            }

            return jsonObject
        }

    }
}
