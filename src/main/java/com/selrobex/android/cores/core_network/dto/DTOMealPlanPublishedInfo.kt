/*
 * Holds a meal plan's published-catalogue details and converts them to and from an Android Parcel
 * and Gson JSON. The Parcel write order is the flag as an int, then calories, referenceId,
 * catalogueId and the nested display properties, and PublishedInfoCreator must read them back in
 * that same order because parcels are positional. The JSON deserializer starts from a default
 * instance and overwrites only the keys that JsonPresenceChecker accepts, handing the nested
 * object to its own deserializer. The serializer leaves out calories and ids that are not
 * positive.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOMealPlanPublishedInfo(
        var modifiedFromPublished: Boolean = false,
        var calories: Int = 0,
        var referenceId: Long = 0,
        var catalogueId: Long = 0,
        var displayProperties: DTOMealPlanCatalogueDisplayProperties = DTOMealPlanCatalogueDisplayProperties()
) : Parcelable {

    /**
     * Zero is the default for both ids, so this is false for a freshly built instance and for JSON
     * that lacks either id. For example, referenceId 7 with catalogueId 0 gives false.
     */
    fun hasIds(): Boolean{
        return (referenceId > 0 && catalogueId > 0)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Boolean is stored as an int, and createFromParcel turns any nonzero value back into
        // true.
        dest.writeInt(if (modifiedFromPublished) 1 else 0)
        dest.writeInt(calories)
        dest.writeLong(referenceId)
        dest.writeLong(catalogueId)
        // The nested object is written inline into the same parcel, so its CREATOR must read it
        // immediately after catalogueId.
        displayProperties.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }


    class PublishedInfoDeserializer: JsonDeserializer<DTOMealPlanPublishedInfo>{
        override fun deserialize(
                element: JsonElement?,
                type: Type?,
                deserializationContext: JsonDeserializationContext?
        ): DTOMealPlanPublishedInfo {

            // Every key that is absent or rejected keeps its default: false, 0, or an empty
            // display-properties object.
            val dtoMealPlanPublishedInfo = DTOMealPlanPublishedInfo()

            // A null element returns the all-default instance. A non-null element that is not a
            // JSON object makes asJsonObject throw, and nothing here catches that.
            element?.let { json ->
                json.asJsonObject.also { jsonObj ->
                    jsonObj.get("modifiedFromPublished").also{
                        if (JsonPresenceChecker.isPresentJson(it)){
                            dtoMealPlanPublishedInfo.modifiedFromPublished = it.asBoolean
                        }
                    }
                    jsonObj.get("calories").also{
                        if (JsonPresenceChecker.isPresentJson(it)){
                            dtoMealPlanPublishedInfo.calories = it.asInt
                        }
                    }
                    jsonObj.get("referenceId").also{
                        if (JsonPresenceChecker.isPresentJson(it)){
                            dtoMealPlanPublishedInfo.referenceId = it.asLong
                        }
                    }
                    jsonObj.get("catalogueId").also{
                        if (JsonPresenceChecker.isPresentJson(it)){
                            dtoMealPlanPublishedInfo.catalogueId = it.asLong
                        }
                    }
                    jsonObj.get("displayProperties").also{
                        if (JsonPresenceChecker.isPresentJson(it)){
                            // The nested object is parsed by calling its deserializer directly
                            // instead of going through the context, but the same context is passed
                            // along to it.
                            dtoMealPlanPublishedInfo.displayProperties = DTOMealPlanCatalogueDisplayProperties.DTOMealPlanCatalogueDisplayPropertiesDeserializer().deserialize(it, DTOMealPlanCatalogueDisplayProperties::class.java, deserializationContext)
                        }
                    }
                }
            }

            return dtoMealPlanPublishedInfo
        }
    }

    class DTOMealPlanPublishedInfoSerializer: JsonSerializer<DTOMealPlanPublishedInfo> {
        override fun serialize(
                src: DTOMealPlanPublishedInfo?,
                typeOfSrc: Type?,
                context: JsonSerializationContext?
        ): JsonElement {
            return JsonObject().also { publishedInfo ->
                src?.let {
                    // This flag is written every time, even when it is false, unlike the numeric
                    // fields below it.
                    publishedInfo.addProperty("modifiedFromPublished", it.modifiedFromPublished)
                    // Values that are zero or negative are dropped from the output. Because the
                    // deserializer then keeps its default, calories of -5 would read back as 0.
                    it.calories.let { calories ->
                        if (calories > 0) publishedInfo.addProperty("calories", calories)
                    }
                    it.referenceId.let { refId ->
                        if (refId > 0) publishedInfo.addProperty("referenceId", refId)
                    }
                    it.catalogueId.let { cId ->
                        if (cId > 0) publishedInfo.addProperty("catalogueId", cId)
                    }
                    // When the context is null the let yields null, and JsonObject.add stores
                    // JsonNull under displayProperties rather than leaving the key out.
                    publishedInfo.add("displayProperties", context?.let { ctx -> DTOMealPlanCatalogueDisplayProperties.DTOMealPlanCatalogueDisplayPropertiesSerializer().serialize(it.displayProperties, DTOMealPlanCatalogueDisplayProperties::class.java, ctx) })
                }
            }
        }
    }

    class PublishedInfoCreator: Parcelable.Creator<DTOMealPlanPublishedInfo>{
        override fun createFromParcel(parcel: Parcel): DTOMealPlanPublishedInfo {
            // Kotlin evaluates named arguments in the order they are written, so the reads run in
            // exactly the order writeToParcel wrote the values.
            return DTOMealPlanPublishedInfo(
                    modifiedFromPublished = parcel.readInt() != 0,
                    calories = parcel.readInt(),
                    referenceId = parcel.readLong(),
                    catalogueId = parcel.readLong(),
                    displayProperties = DTOMealPlanCatalogueDisplayProperties.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<DTOMealPlanPublishedInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DTOMealPlanPublishedInfo> = PublishedInfoCreator()
    }
}
