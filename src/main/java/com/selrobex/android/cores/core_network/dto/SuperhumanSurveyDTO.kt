/*
 * Represents a survey submission: identifier, market, language, a numeric user id and two lists of
 * responses. It moves through Gson in both directions and through an Android Parcel. The JSON
 * deserializer keeps constructor defaults for fields that hasValue rejects. A non-null src always
 * produces all six keys in the serializer. writeToParcel and CREATOR.createFromParcel must use the
 * same order: four scalars, then each list as a count followed by its items.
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

class SuperhumanSurveyDTO (
    var identifier: String = "",
    var market: String = "",
    var language: String = "",
    var facebookUserId: Long = 0L,
    var responsesOptions: MutableList<ResponseOptionDTO> = arrayListOf(),
    var responsesText: MutableList<ResponseTextDTO> = arrayListOf()
) : Parcelable {
    /**
     * Returns 0, so no special content flags are reported for this parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is identifier, market, language, facebookUserId, then option count and
     * options, then text count and texts. createFromParcel reads in exactly this order, so
     * reordering either side shifts every later read. For example, two options and one text write
     * int 2, two option records, int 1, then one text record.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(identifier)
        dest.writeString(market)
        dest.writeString(language)
        dest.writeLong(facebookUserId)
        // The count comes before the items so that the reader knows how many records to read.
        // Without it, the option and text records could not be told apart.
        dest.writeInt(responsesOptions.size)
        responsesOptions.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(responsesText.size)
        responsesText.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    class SuperhumanSurveyDTODeserializer : JsonDeserializer<SuperhumanSurveyDTO> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): SuperhumanSurveyDTO {
            // Starts from the constructor defaults. A null json, or any field that hasValue
            // rejects, leaves that field at its default ("" / 0 / empty list).
            val result = SuperhumanSurveyDTO()
            json?.let {
                // A json that is not an object makes asJsonObject throw IllegalStateException,
                // which leaves this method.
                it.asJsonObject.let {
                    it["identifier"].let { je ->
                        if (GeneralUtilsHolder.generalUtils.hasValue(je)) {
                            result.identifier = je.asString
                        }
                    }
                    it["market"].let { je ->
                        if (GeneralUtilsHolder.generalUtils.hasValue(je)) {
                            result.market = je.asString
                        }
                    }
                    it["language"].let { je ->
                        if (GeneralUtilsHolder.generalUtils.hasValue(je)) {
                            result.language = je.asString
                        }
                    }
                    it["facebookUserId"].let { je ->
                        if (GeneralUtilsHolder.generalUtils.hasValue(je)) {
                            // A numeric JSON value is read directly. A string of digits is parsed.
                            // Any other text makes asLong throw.
                            result.facebookUserId = je.asLong
                        }
                    }
                    it["responsesOptions"].let { je ->
                        if (GeneralUtilsHolder.generalUtils.hasValue(je)) {
                            // A new list replaces the default instead of being appended to it. The
                            // result therefore holds only this array's items, in array order.
                            result.responsesOptions = mutableListOf()
                            // A value that passes hasValue but is not an array makes asJsonArray
                            // throw.
                            je.asJsonArray.forEach { jeItem ->
                                result.responsesOptions.add(
                                    ResponseOptionDTO.ResponseOptionDTODeserializer().deserialize(
                                        jeItem, ResponseOptionDTO::class.java, context)
                                )
                            }
                        }
                    }
                    it["responsesText"].let { je ->
                        if (GeneralUtilsHolder.generalUtils.hasValue(je)) {
                            result.responsesText = mutableListOf()
                            je.asJsonArray.forEach { jeItem ->
                                result.responsesText.add(
                                    ResponseTextDTO.ResponseTextDTODeserializer().deserialize(
                                        jeItem, ResponseTextDTO::class.java, context)
                                )
                            }
                        }
                    }

                }

            }
            return result
        }
    }

    class SuperhumanSurveyDTOSerializer : JsonSerializer<SuperhumanSurveyDTO> {
        override fun serialize(
            src: SuperhumanSurveyDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            // A null src yields an empty JSON object {}, not JSON null.
            val result = JsonObject()
            src?.let { s ->
                result.addProperty("identifier", s.identifier)
                result.addProperty("market", s.market)
                result.addProperty("language", s.language)
                // The id is written as a JSON number, which the deserializer reads back with
                // asLong.
                result.addProperty("facebookUserId", s.facebookUserId)
                // Both arrays are built even when the lists are empty. The output then contains []
                // for them, not a missing key.
                val responseOptionsJa = JsonArray()
                for (rs in s.responsesOptions) {
                    responseOptionsJa.add(ResponseOptionDTO.ResponseOptionDTOSerializer().serialize(rs, ResponseOptionDTO::class.java, context))
                }
                val responseTextJa = JsonArray()
                for (rs in s.responsesText) {
                    responseTextJa.add(ResponseTextDTO.ResponseTextDTOSerializer().serialize(rs, ResponseTextDTO::class.java, context))
                }
                result.add("responsesOptions", responseOptionsJa)
                result.add("responsesText", responseTextJa)
            }
            return result
        }
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<SuperhumanSurveyDTO> {
        override fun createFromParcel(parcel: Parcel): SuperhumanSurveyDTO {
            // Kotlin evaluates arguments from left to right, which matches the write order.
            // MutableList(n) runs its initializer n times in index order, so each record is read
            // in sequence. The !! on readString throws if the parcel holds a null string.
            // writeToParcel only writes the non-null String fields.
            return SuperhumanSurveyDTO(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                MutableList(parcel.readInt()) {ResponseOptionDTO.createFromParcel(parcel)},
                MutableList(parcel.readInt()) {ResponseTextDTO.createFromParcel(parcel)}
            )
        }

        /**
         * Returns an array of nulls with the requested length, which the Parcel then fills.
         */
        override fun newArray(size: Int): Array<SuperhumanSurveyDTO?> {
            return arrayOfNulls(size)
        }
    }
}
