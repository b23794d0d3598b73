/*
 * Carries an ordinal and an optional text answer between JSON, Android parcels and app code. The
 * Gson deserializer starts from ordinal "" and text "". It replaces each one only when
 * GeneralUtilsHolder.generalUtils.hasValue accepts the "Ordinal" or "Text" element, and the
 * serializer writes both keys back. Parcel reads follow the order of writeToParcel.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

data class ResponseTextDTO(
    var ordinal: String,
    var text: String?
) : Parcelable {
    /**
     * Fields are read back in write order. text may be null, while ordinal is a non-null property
     * and is asserted with !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ordinal)
        dest.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResponseTextDTO> {
        override fun createFromParcel(parcel: Parcel): ResponseTextDTO {
            return ResponseTextDTO(parcel)
        }

        override fun newArray(size: Int): Array<ResponseTextDTO?> {
            return arrayOfNulls(size)
        }
    }

    class ResponseTextDTODeserializer :
        JsonDeserializer<ResponseTextDTO> {
        override fun deserialize(
            json: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?
        ): ResponseTextDTO {
            // Text starts as "" rather than null, so a missing or rejected "Text" element gives an
            // empty string. A null text can only arrive through the constructor or a parcel.
            var responseTextDto =
                ResponseTextDTO(
                    "",
                    ""
                )

            json?.let { jsonElemenIt ->
                val jsonObject = jsonElemenIt.asJsonObject

                jsonObject.get("Ordinal").also { ordinal ->
                    if (GeneralUtilsHolder.generalUtils.hasValue(ordinal)) {
                        responseTextDto.ordinal = ordinal.asString
                    }
                }

                jsonObject.get("Text").also { text ->
                    if (GeneralUtilsHolder.generalUtils.hasValue(text)) {
                        responseTextDto.text = text.asString
                    }
                }

            }
            return responseTextDto
        }
    }

    class ResponseTextDTOSerializer :
        JsonSerializer<ResponseTextDTO> {
        override fun serialize(
            src: ResponseTextDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()

            // A null source gives {}. A null text is written as JSON null under "Text", because
            // Gson's addProperty stores a null string as JsonNull.
            src?.let { srcIt ->
                jsonObject.addProperty("Ordinal", srcIt.ordinal)
                jsonObject.addProperty("Text", srcIt.text)
            }

            return jsonObject
        }
    }
}
