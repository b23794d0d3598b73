/*
 * Carries one day of a meal plan, its day number and ordered entries, across Android Parcels and
 * Gson JSON. writeToParcel and DTOMealPlanDayCreator must stay in step: first the day, then the
 * entry count, then each entry through DTOMealPlanEntry's own parcel code. The two JSON
 * serializers produce the same day and dailyRecipeEntries shape and differ only in which
 * DTOMealPlanEntry serializer formats each entry. The deserializer tags every parsed entry with
 * its day through entryIndex.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOMealPlanDay(
        var day: Int = 0,
        var entriesDTO: List<DTOMealPlanEntry> = ArrayList()
)  : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DTOMealPlanDay> = DTOMealPlanDayCreator()
        val dayKey = "day"
        val dailyRecipeEntriesKey = "dailyRecipeEntries"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(day)
        // The count is written before the entries so the creator knows how many entries to read
        // back.
        dest.writeInt(entriesDTO.size)

        entriesDTO.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    class DTOMealDayPublishedSerializer : JsonSerializer<DTOMealPlanDay> {
        override fun serialize(src: DTOMealPlanDay,
                               typeOfSrc: Type,
                               context: JsonSerializationContext?): JsonElement {
            val source = src
            val result = JsonObject()

            source.let {
                val day = source.day.toLong()
                val dailyRecipeEntries = source.entriesDTO

                result.addProperty(dayKey, day)
                // The entries array is always written, so a day with no entries gives an empty
                // dailyRecipeEntries array instead of a missing key.
                val entries = JsonArray()
                dailyRecipeEntries.forEach { entry ->
                    val jsonObject = DTOMealPlanEntry.DTOMealEntryPublishedSerializer().serialize(entry, DTOMealPlanEntry::class.java, context)
                    entries.add(jsonObject)
                }
                result.add(dailyRecipeEntriesKey, entries)

            }

            return result
        }
    }

    class DTOMealDaySaveSerializer : JsonSerializer<DTOMealPlanDay> {
        override fun serialize(src: DTOMealPlanDay,
                               typeOfSrc: Type,
                               context: JsonSerializationContext): JsonElement {
            val source = src
            val result = JsonObject()

            source.let {

                val day = source.day.toLong()
                val dailyRecipeEntries = source.entriesDTO

                result.addProperty(dayKey, day)
                val entries = JsonArray()
                // The choice of this entry serializer is the only difference between the save form
                // and the published form.
                dailyRecipeEntries.forEach { entry ->
                    val jsonObject = DTOMealPlanEntry.DTOMealEntrySaveSerializer().serialize(entry, DTOMealPlanEntry::class.java, context)
                    entries.add(jsonObject)
                }
                result.add(dailyRecipeEntriesKey, entries)

            }

            return result
        }
    }

    class DTOMealPlanDayDeserializer : JsonDeserializer<DTOMealPlanDay> {
        override fun deserialize(json: JsonElement,
                                 typeOfT: Type,
                                 context: JsonDeserializationContext?): DTOMealPlanDay {

            val result = DTOMealPlanDay()

            // Malformed input leaves the default, empty day
            try {

                val dayJsonObject = json.asJsonObject
                // If the day key is missing, get returns null and asInt throws, and the catch
                // returns the default result.
                val day = dayJsonObject.get(dayKey).asInt

                val entries = ArrayList<DTOMealPlanEntry>()

                // For an absent key, getAsJsonArray returns null, so the day has no entries; a
                // value that is not an array throws and falls to the catch.
                val jsonArray = dayJsonObject.getAsJsonArray(dailyRecipeEntriesKey)
                if (jsonArray != null && jsonArray.size() > 0) {
                    (0 until jsonArray.size()).forEach { i ->
                        val dailyRecipeEntryJsonObject = jsonArray[i]
                        val dataEntry = DTOMealPlanEntry.DTOMealPlanEntryDeserializer().deserialize(dailyRecipeEntryJsonObject, DTOMealPlanEntry::class.java, context)
                        // entryIndex holds the day number, not the entry's position, so every
                        // entry of day 3 gets entryIndex 3.
                        dataEntry.entryIndex = day
                        entries.add(dataEntry)
                    }
                }

                // Both fields are set only after every entry has parsed, so a failure partway
                // through leaves day 0 and an empty list rather than a partly filled day.
                result.day = day
                result.entriesDTO = entries

            } catch (ignored: Exception) {}
            return result

        }
    }

    class DTOMealPlanDayCreator : Parcelable.Creator<DTOMealPlanDay> {
        override fun createFromParcel(parcel: Parcel): DTOMealPlanDay {
            val _day = parcel.readInt()
            val entryCount = parcel.readInt()
            // The count read back sizes the list up front, and the entries are then read in the
            // order writeToParcel wrote them.
            val entries = ArrayList<DTOMealPlanEntry>(entryCount)
            for (index in 0 until entryCount) {
                entries.add(DTOMealPlanEntry.CREATOR.createFromParcel(parcel))
            }
            return DTOMealPlanDay(_day, entries)
        }

        override fun newArray(size: Int): Array<DTOMealPlanDay?> {
            return arrayOfNulls(size)
        }

    }
}
