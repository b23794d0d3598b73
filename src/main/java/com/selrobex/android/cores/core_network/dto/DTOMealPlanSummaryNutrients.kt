/*
 * Carries integer carbs, fat and protein and converts them to and from a Parcel and Gson JSON.
 * writeToParcel and NutrientsCreator both use the order carbs, fat, protein. The deserializer
 * fills only the keys JsonPresenceChecker accepts and leaves the rest at zero. The serializer
 * writes all three keys every time, so zeros are sent explicitly.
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

class DTOMealPlanSummaryNutrients(
        var carbs: Int = 0,
        var fat: Int = 0,
        var protein: Int = 0
): Parcelable{

    /**
     * The order here must match the reads in NutrientsCreator.createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(carbs)
        dest.writeInt(fat)
        dest.writeInt(protein)
    }

    override fun describeContents(): Int {
        return 0
    }

    class NutrientsDeserializer: JsonDeserializer<DTOMealPlanSummaryNutrients>{
        override fun deserialize(
                element: JsonElement?,
                type: Type?,
                deserializationContext: JsonDeserializationContext?
        ): DTOMealPlanSummaryNutrients {

            // Any nutrient whose key is absent or rejected stays 0.
            val dtoMealPlanSummaryNutrients = DTOMealPlanSummaryNutrients()

            // A null element returns all zeros. A non-object element throws from asJsonObject.
            element?.let { json ->
                json.asJsonObject.also { jsonObj ->
                    jsonObj.get("carbs").also{
                        if (JsonPresenceChecker.isPresentJson(it)){
                            dtoMealPlanSummaryNutrients.carbs = it.asInt
                        }
                    }
                    jsonObj.get("fat").also{
                        if (JsonPresenceChecker.isPresentJson(it)){
                            dtoMealPlanSummaryNutrients.fat = it.asInt
                        }
                    }
                    jsonObj.get("protein").also{
                        if (JsonPresenceChecker.isPresentJson(it)){
                            dtoMealPlanSummaryNutrients.protein = it.asInt
                        }
                    }

                }
            }

            return dtoMealPlanSummaryNutrients
        }
    }

    class DTOMealPlanCatalogueNutrientsSerializer: JsonSerializer<DTOMealPlanSummaryNutrients> {
        override fun serialize(
                src: DTOMealPlanSummaryNutrients?,
                typeOfSrc: Type?,
                context: JsonSerializationContext?
        ): JsonElement {
            // A null src produces an empty object. Otherwise every key is written, including 0 and
            // negative values, so they survive a round trip through NutrientsDeserializer.
            return JsonObject().also { calendarPlan ->
                src?.let {
                    calendarPlan.addProperty("carbs", it.carbs)
                    calendarPlan.addProperty("fat", it.fat)
                    calendarPlan.addProperty("protein", it.protein)
                }
            }
        }
    }

    class NutrientsCreator: Parcelable.Creator<DTOMealPlanSummaryNutrients>{
        override fun createFromParcel(parcel: Parcel): DTOMealPlanSummaryNutrients {
            // The reads follow the write order: carbs, fat, protein.
            return DTOMealPlanSummaryNutrients(
                    carbs = parcel.readInt(),
                    fat = parcel.readInt(),
                    protein = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DTOMealPlanSummaryNutrients?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * The static CREATOR field is what Android uses to rebuild this type from a Parcel.
         */
        @JvmField val CREATOR: Parcelable.Creator<DTOMealPlanSummaryNutrients> = NutrientsCreator()
    }
}
