/*
 * Converts a meal plan between Kotlin objects, Android Parcels and Gson JSON. The parcel writer
 * and the private creator must handle fields in the same order, and they use 0/1 int flags to mark
 * a null week-number list and a null published info. The full deserializer fills a default
 * instance key by key and nests the day and published-info deserializers. Three serializers write
 * different subsets of fields: a save form, a published form and a schedule form. A basic
 * deserializer reads only the id and the guid.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Every field has a zero, null or empty default, so the deserializers can start from an empty
 * instance and set only the keys they find. localId can be set only through the constructor. The
 * parcel carries it, but no JSON code reads or writes it.
 */
class DTOMealPlan(
    private val localId: Long = 0,
    var mealPlanId: Long = 0,
    var guid: String? = null,
    var name: String? = null,
    var description: String? = null,
    var createDateTimeMillis: Long = 0,
    var modifiedDateTimeMillis: Long = 0,
    var daysDTO: MutableList<DTOMealPlanDay> = ArrayList(),
    var weekNumbers: MutableList<Int>? = ArrayList(),
    var publishedMealPlan: DTOMealPlanPublishedInfo? = null
) : Parcelable {

    /**
     * toInt truncates fractions, so 2.7 becomes 2. The method replaces the whole list instead of
     * appending to it.
     */
    fun setWeekNumbersFromNumbers(durations: List<Number>) {
        val weekNumbers = ArrayList<Int>()
        for (item in durations) {
            weekNumbers.add(item.toInt())
        }

        this.weekNumbers = weekNumbers
    }

    /**
     * Writes localId, mealPlanId, the three strings, the two timestamps, then the days, the
     * week-number block and the published block. createFromParcel reads them back in exactly this
     * order, so any change here must be mirrored there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(localId)
        dest.writeLong(mealPlanId)
        dest.writeString(guid)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeLong(createDateTimeMillis)
        dest.writeLong(modifiedDateTimeMillis)
        // The count comes before the days so the reader knows how many day records to read.
        dest.writeInt(daysDTO.size)
        daysDTO.forEach {
            it.writeToParcel(dest, flags)
        }
        // Flag 0 means null. An empty list is written differently, as flag 1 followed by size 0,
        // so null and empty survive the round trip as distinct values.
        if (weekNumbers == null){
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeInt(weekNumbers!!.size)
            weekNumbers!!.forEach {
                dest.writeInt(it)
            }
        }

        // Uses the same 0/1 flag scheme as the week numbers. Only when the flag is 1 does the
        // nested record follow.
        if (publishedMealPlan == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            publishedMealPlan?.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * The deserializers and serializers share these keys. The singular "weekNumber" key holds
         * an array.
         */
        val mealPlanIdKey = "mealPlanId"
        val guidKey = "guid"
        val nameKey = "name"
        val descriptionKey = "description"
        val createDateTimeMillisKey = "createDateTimeMillis"
        val modifiedDateTimeMillisKey = "modifiedDateTimeMillis"
        val daysKey = "days"
        val weekNumberKey = "weekNumber"
        val publishedMealPlanKey = "publishedMealPlan"

        @JvmField
        val CREATOR: Parcelable.Creator<DTOMealPlan> = ParcelCreator()

    }

    private class ParcelCreator : Parcelable.Creator<DTOMealPlan> {
        override fun createFromParcel(parcel: Parcel): DTOMealPlan {
            val localId = parcel.readLong()
            val mealPlanId = parcel.readLong()
            val guid = parcel.readString()
            val name = parcel.readString()
            val description = parcel.readString()
            val createDateTimeMillis = parcel.readLong()
            val modifiedDateTimeMillis = parcel.readLong()
            // The count also sets the initial capacity of the list. Each day is read through
            // DTOMealPlanDay's own creator, which continues from the current parcel position.
            val daysCount = parcel.readInt()
            val days = ArrayList<DTOMealPlanDay>(daysCount)
            for (index in 0 until daysCount) {
                days.add(DTOMealPlanDay.CREATOR.createFromParcel(parcel))
            }

            // Reads the presence flag. If it is 0, nothing more is read for week numbers;
            // otherwise a count follows, then that many ints.
            val weekNumbers = if(parcel.readInt() == 0) null else {
                val weekNumbersCount = parcel.readInt()
                val tempNumbers = ArrayList<Int>(weekNumbersCount)
                for (index in 0 until weekNumbersCount) {
                    tempNumbers.add(parcel.readInt())
                }
                tempNumbers
            }

            val publishedMealPlan = if(parcel.readInt() == 0) null else
                DTOMealPlanPublishedInfo.CREATOR.createFromParcel(parcel)

            return DTOMealPlan(
                localId,
                mealPlanId,
                guid,
                name,
                description,
                createDateTimeMillis,
                modifiedDateTimeMillis,
                days,
                weekNumbers,
                publishedMealPlan
            )
        }

        override fun newArray(size: Int): Array<DTOMealPlan?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Builds a full plan from a JSON object, including week numbers, days and published info.
     */
    class DTOMealPlanDeserializer : JsonDeserializer<DTOMealPlan> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext?
        ): DTOMealPlan {
            val mealPlan = DTOMealPlan()
            // asJsonObject throws before the try block if the element is not an object, so that
            // error reaches the caller.
            val jsonObject = json.asJsonObject
            try {
                val mealPlanIdJson = jsonObject.get(mealPlanIdKey)
                // Each scalar is assigned only when JsonPresenceChecker accepts its element.
                // Otherwise the constructor default stays.
                if (JsonPresenceChecker.isPresentJson(mealPlanIdJson))
                    mealPlan.mealPlanId = mealPlanIdJson.asLong

                val guidJson = jsonObject.get(guidKey)
                if (JsonPresenceChecker.isPresentJson(guidJson))
                    mealPlan.guid = guidJson.asString
                val nameJson = jsonObject.get(nameKey)
                if (JsonPresenceChecker.isPresentJson(nameJson))
                    mealPlan.name = nameJson.asString
                val descriptionJson = jsonObject.get(descriptionKey)
                if (JsonPresenceChecker.isPresentJson(descriptionJson))
                    mealPlan.description = descriptionJson.asString
                val createDateTimeMillisJson = jsonObject.get(createDateTimeMillisKey)
                if (JsonPresenceChecker.isPresentJson(createDateTimeMillisJson))
                    mealPlan.createDateTimeMillis = createDateTimeMillisJson.asLong
                val modifiedDateTimeMillisJson = jsonObject.get(modifiedDateTimeMillisKey)
                if (JsonPresenceChecker.isPresentJson(modifiedDateTimeMillisJson))
                    mealPlan.modifiedDateTimeMillis = modifiedDateTimeMillisJson.asLong

                // If the key is missing, getAsJsonArray returns null and weekNumbers keeps its
                // default empty list rather than becoming null. A value that is present but is not
                // an array throws, and the catch below absorbs it.
                val weekNumberListArray = jsonObject.getAsJsonArray(weekNumberKey)
                if (weekNumberListArray != null) {
                    val weekNumberListLength = weekNumberListArray.size()
                    val weekNumbers = ArrayList<Int>()
                    for (i in 0 until weekNumberListLength) {
                        val weekNumberJson = weekNumberListArray.get(i)
                        // asInt throws on an element it cannot convert, which stops parsing of all
                        // later fields.
                        val weekNumber = weekNumberJson.asInt
                        weekNumbers.add(weekNumber)
                    }
                    mealPlan.weekNumbers = weekNumbers
                }

                // daysDTO is always replaced. It becomes an empty list if the "days" key is
                // absent.
                val days = ArrayList<DTOMealPlanDay>()
                val jsonArray = jsonObject.getAsJsonArray(daysKey)
                if (jsonArray != null) {
                    val length = jsonArray.size()
                    for (i in 0 until length) {
                        val dayJson = jsonArray.get(i)

                        // Calls the nested day deserializer directly instead of going through
                        // context, so no registration of a day adapter is needed.
                        val day = DTOMealPlanDay.DTOMealPlanDayDeserializer().deserialize(
                            dayJson,
                            DTOMealPlanDay::class.java,
                            context
                        )

                        day.entriesDTO.forEach {
                            it.createdAt = mealPlan.mealPlanId
                        }
                        days.add(day)
                    }
                }
                mealPlan.daysDTO = days

                // Read after the days, so an exception thrown while reading a day leaves
                // publishedMealPlan null.
                val publishedMealPlanJson = jsonObject.get(publishedMealPlanKey)
                if (JsonPresenceChecker.isPresentJson(publishedMealPlanJson))
                    mealPlan.publishedMealPlan = DTOMealPlanPublishedInfo.PublishedInfoDeserializer().deserialize(
                        publishedMealPlanJson,
                        DTOMealPlanPublishedInfo::class.java,
                        context
                    )

            } catch (e: Exception) {

            }
            // Returned even when parsing threw partway. Fields read before the failure keep their
            // values, and later ones keep their defaults.
            return mealPlan
        }

    }

    /**
     * Writes the form used for saving. Ids and timestamps that are zero or negative are omitted,
     * as are null or empty strings. guid and weekNumbers are never written.
     */
    class DTOMealPlanSaveSerializer : JsonSerializer<DTOMealPlan> {
        private fun isEmptyText(text: String?): Boolean {
            return TextUtils.isEmpty(text)
        }

        override fun serialize(
            src: DTOMealPlan,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()

            val mealPlanId = src.mealPlanId
            val name = src.name
            val description = src.description
            val createDateTimeMillis = src.createDateTimeMillis
            val modifiedDateTimeMillis = src.modifiedDateTimeMillis
            val days = src.daysDTO
            val publishedMealPlan = src.publishedMealPlan

            // A value of 0 is treated as unset, so a new plan with id 0 is sent without
            // "mealPlanId".
            if (mealPlanId > 0) {
                jsonObject.addProperty(mealPlanIdKey, mealPlanId)
            }
            if (!isEmptyText(name)) {
                jsonObject.addProperty(nameKey, name)
            }
            if (!isEmptyText(description)) {
                jsonObject.addProperty(descriptionKey, description)
            }
            if (createDateTimeMillis > 0) {
                jsonObject.addProperty(createDateTimeMillisKey, createDateTimeMillis)
            }
            if (modifiedDateTimeMillis > 0) {
                jsonObject.addProperty(modifiedDateTimeMillisKey, modifiedDateTimeMillis)
            }

            // The "days" array is always added, even when it is empty. Each day goes through the
            // save serializer for days.
            val daysJsonArray = JsonArray()
            days.forEach {
                val dayToSerialize =
                    DTOMealPlanDay.DTOMealDaySaveSerializer().serialize(it, DTOMealPlanDay::class.java, context)
                daysJsonArray.add(dayToSerialize)
            }
            jsonObject.add(daysKey, daysJsonArray)

            // Published info is written only when it is non-null and hasIds() returns true.
            // Otherwise the key is left out entirely.
            publishedMealPlan?.let { publishedInfo ->
                if (publishedInfo.hasIds()){
                    val publishMealPlanJson =
                        DTOMealPlanPublishedInfo.DTOMealPlanPublishedInfoSerializer()
                            .serialize(publishedInfo, DTOMealPlanPublishedInfo::class.java, context)
                    jsonObject.add(publishedMealPlanKey, publishMealPlanJson)
                }
            }


            return jsonObject
        }
    }

    /**
     * Applies the same field filtering as the save form, but the days use the published day
     * serializer and no published info is written. The context may be null and is passed on to the
     * day serializer as it is.
     */
    class DTOMealPlanPublishedSerializer : JsonSerializer<DTOMealPlan> {
        override fun serialize(
            dtoMealPlan: DTOMealPlan,
            type: Type,
            jsonSerializationContext: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()

            val mealPlanId = dtoMealPlan.mealPlanId
            val name = dtoMealPlan.name
            val description = dtoMealPlan.description
            val createDateTimeMillis = dtoMealPlan.createDateTimeMillis
            val modifiedDateTimeMillis = dtoMealPlan.modifiedDateTimeMillis
            val days = dtoMealPlan.daysDTO

            if (mealPlanId > 0) {
                jsonObject.addProperty(mealPlanIdKey, mealPlanId)
            }
            if (!TextUtils.isEmpty(name)) {
                jsonObject.addProperty(nameKey, name)
            }
            if (!TextUtils.isEmpty(description)) {
                jsonObject.addProperty(descriptionKey, description)
            }
            if (createDateTimeMillis > 0) {
                jsonObject.addProperty(createDateTimeMillisKey, createDateTimeMillis)
            }
            if (modifiedDateTimeMillis > 0) {
                jsonObject.addProperty(modifiedDateTimeMillisKey, modifiedDateTimeMillis)
            }

            val daysJsonArray = JsonArray()
            days.forEach {
                val dayToSerialize =
                    DTOMealPlanDay.DTOMealDayPublishedSerializer().serialize(it, DTOMealPlanDay::class.java, jsonSerializationContext)
                daysJsonArray.add(dayToSerialize)
            }
            jsonObject.add(daysKey, daysJsonArray)

            return jsonObject
        }
    }

    /**
     * Writes only the plan id and its week numbers.
     */
    class DTOMealPlanScheduleSerializer: JsonSerializer<DTOMealPlan> {
        override fun serialize(src: DTOMealPlan, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val jsonObject = JsonObject()

            val mealPlanId = src.mealPlanId
            val weekNumbers = src.weekNumbers

            if (mealPlanId > 0) {
                jsonObject.addProperty(mealPlanIdKey, mealPlanId)
            }

            // Week numbers are written as strings, so [1, 3] becomes ["1","3"]. A null list gives
            // an empty array, so the key is always present.
            val weekNumbersJsonArray = JsonArray()
            weekNumbers?.forEach {
                weekNumbersJsonArray.add(it.toString())
            }
            jsonObject.add(weekNumberKey, weekNumbersJsonArray)

            return jsonObject
        }

    }

    /**
     * Reads only the id and the guid, and leaves every other field at its default.
     */
    class BasicDeserializer : JsonDeserializer<DTOMealPlan> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): DTOMealPlan? {
            val mealPlan = DTOMealPlan()
            val jsonObject = json.asJsonObject
            try {
                // If the "mealPlanId" key is missing, get returns null and the call throws.
                // Because guid is read after it, guid then also stays null.
                mealPlan.mealPlanId = jsonObject.get(mealPlanIdKey).asLong
                mealPlan.guid = jsonObject.get(guidKey).asString
            } catch (e: Exception) {

            }
            // The result is never null, even though the declared return type allows null.
            return mealPlan
        }

    }
}
