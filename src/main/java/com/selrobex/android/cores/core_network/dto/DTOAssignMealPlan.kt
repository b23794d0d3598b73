/*
 * Meal-plan assignment DTO. Requests carry the published meal plan and catalogue ids, and
 * responses supply mealPlanId and guid. The serializer writes only the two published ids when
 * positive, and the deserializer reads only mealPlanId and guid, so a JSON round trip does not
 * keep all four fields. Parceling keeps all four in a fixed order. Zero ids and an empty guid are
 * the defaults for anything not set.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker.isPresentJson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOAssignMealPlan(
    var publishedMealPlanId: Long = 0,
    var publishedMealPlanCatalogueId: Long = 0,
    var mealPlanId: Long = 0,
    var guid: String = ""
) : Parcelable {

    /**
     * Reads the fields in writeToParcel order. The !! throws if the string read is null, which
     * writeToParcel does not produce because guid is non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString()!!
    )

    companion object {
        @JvmStatic
        val publishedMealPlanIdKey = "publishedMealPlanId"
        @JvmStatic
        val publishedMealPlanCatalogueIdKey = "publishedMealPlanCatalogueId"
        @JvmStatic
        val mealPlanIdKey = "mealPlanId"
        @JvmStatic
        val guidKey = "guid"

        @JvmField
        val CREATOR = object : Parcelable.Creator<DTOAssignMealPlan> {
            override fun createFromParcel(parcel: Parcel): DTOAssignMealPlan {
                return DTOAssignMealPlan(parcel)
            }

            override fun newArray(size: Int): Array<DTOAssignMealPlan?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(publishedMealPlanId)
        parcel.writeLong(publishedMealPlanCatalogueId)
        parcel.writeLong(mealPlanId)
        parcel.writeString(guid)
    }

    override fun describeContents(): Int {
        return 0
    }

    class DTOAssignMealPlanSerializer : JsonSerializer<DTOAssignMealPlan> {
        override fun serialize(
            src: DTOAssignMealPlan?,
            typeOfSrc: Type?,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()
            src?.let {
                // Ids of zero or below are left out. Example: publishedMealPlanId = 12 with
                // catalogue id 0 gives {"publishedMealPlanId":12}.
                if (src.publishedMealPlanId > 0)
                    jsonObject.addProperty(publishedMealPlanIdKey, src.publishedMealPlanId)
                if (src.publishedMealPlanCatalogueId > 0) {
                    jsonObject.addProperty(
                        publishedMealPlanCatalogueIdKey,
                        src.publishedMealPlanCatalogueId
                    )
                }
            }
            return jsonObject
        }

    }

    class DTOAssignMealPlanDeserializer : JsonDeserializer<DTOAssignMealPlan> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): DTOAssignMealPlan {
            // Starting from defaults means that any key that is absent or fails isPresentJson
            // leaves mealPlanId at 0 or guid empty.
            val dtoAssignMealPlan = DTOAssignMealPlan()

            // A null json returns the default DTO. A non-object element such as an array makes
            // asJsonObject throw.
            val jsonObject = json?.asJsonObject
            jsonObject?.let { responseObj ->
                responseObj.get(mealPlanIdKey)?.let { mealPlanIdEl ->
                    mealPlanIdEl.takeIf { isPresentJson(it) }?.let {
                        dtoAssignMealPlan.mealPlanId = mealPlanIdEl.asLong
                    }
                }
                responseObj.get(guidKey)?.let { guidEl ->
                    guidEl.takeIf { isPresentJson(it) }?.let {
                        // asString takes the element's string form, replacing the empty default
                        // only when the key passes the presence check.
                        dtoAssignMealPlan.guid = guidEl.asString
                    }
                }
            }

            return dtoAssignMealPlan
        }

    }

}
