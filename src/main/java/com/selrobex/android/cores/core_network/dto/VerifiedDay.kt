/*
 * Decodes a verified-day reply into a mutable VerifiedDay, using the key names held in the
 * companion object. The scalar fields are assigned first. Then the verifiedEntries array is
 * decoded with a separately built Gson that knows RecipeEntryDeserializer. All of this runs inside
 * one try block that swallows any exception.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class VerifiedDay{
    companion object {
        val dayIdKey = "dayId"
        val newGuidKey = "newGuid"
        val timestampMillisKey = "timestampMillis"
        val verifiedMealsKey = "verifiedMeals"
        val verifiedEntriesKey = "verifiedEntries"
    }
    
    var dayId:Int = 0
    var newGuid:String? = null
    var timestampMillis:Long = 0L
    var verifiedMeals:Int = 0
    var verifiedEntries:List<RecipeEntry> = mutableListOf()

    class VerifiedDayDeserializer : JsonDeserializer<VerifiedDay> {
        override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext
        ): VerifiedDay {
            
            return VerifiedDay().apply { 
                // asJsonObject sits outside the try, so a non-object json throws to the caller.
                // Every failure after this point is caught, and the day is returned with whatever
                // was assigned before it. For example, a non-numeric timestampMillis leaves dayId
                // and newGuid set and leaves verifiedMeals and verifiedEntries at their defaults.
                val jsonObj = json.asJsonObject
                try {
                    val dayIdJson = jsonObj.get(dayIdKey)
                    val newGuidJson = jsonObj.get(newGuidKey)
                    val timestampMillisJson = jsonObj.get(timestampMillisKey)
                    val verifiedMealsJson = jsonObj.get(verifiedMealsKey)
                    if (null != dayIdJson && !dayIdJson.isJsonNull) dayId = dayIdJson.asInt
                    if (null != newGuidJson && !newGuidJson.isJsonNull) newGuid = newGuidJson.asString
                    if (null != timestampMillisJson && !timestampMillisJson.isJsonNull) timestampMillis = timestampMillisJson.asLong
                    if (null != verifiedMealsJson && !verifiedMealsJson.isJsonNull) verifiedMeals = verifiedMealsJson.asInt
                    
                    // getAsJsonArray returns null for a missing key, which skips the block, and an
                    // empty array keeps the default list because of the count check. A key holding
                    // anything other than an array fails the cast and lands in the catch, with the
                    // scalars already set.
                    val verifiedEntriesJsonObj = jsonObj.getAsJsonArray(verifiedEntriesKey)
                    verifiedEntriesJsonObj?.let {
                        val count = it.size()
                        if (count > 0) {
                            // A fresh Gson is built on each call that finds entries; the context
                            // passed in is not used for them.
                            val gs = GsonBuilder()
                                    .registerTypeAdapter(
                                            RecipeEntry::class.java,
                                            RecipeEntry.RecipeEntryDeserializer()
                                    )
                                    .create()
                            val list = mutableListOf<RecipeEntry>()
                            for (i in 0..(count - 1)) {
                                val item = gs.fromJson(
                                        it[i],
                                        RecipeEntry::class.java
                                )
                                // Items that come back null are dropped, so the list can be
                                // shorter than the array.
                                item?.let {list.add(it)}
                            }
                            verifiedEntries = list
                        }

                    }

                    
                } catch (e: Exception) {}
            }
        }
        
    }
}

/** The reply to confirming a day's planned meals under the name the confirm request uses. */
typealias ResponseConfirmPlannedMealsDTO = VerifiedDay
