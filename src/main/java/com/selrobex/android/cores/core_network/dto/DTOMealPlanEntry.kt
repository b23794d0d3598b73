/*
 * Carries one meal-plan entry: a recipe reference, its portion and nutrient totals for the entry.
 * It moves between Android components as a Parcelable and to and from JSON through Gson. The
 * parcel path writes the fields in a fixed order in writeToParcel, and ParcelCreator reads them
 * back in that same order, so the two must always change together. Two serializers emit different
 * subsets of fields under the companion's key constants, and the deserializer reads the full key
 * set into a default-built instance. localEntryId, createdAt, entryIndex, recipeImageUrl,
 * sortPosition and entryFlags travel only through the parcel and never through JSON.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Every constructor parameter has a default, so DTOMealPlanEntry() builds an empty entry; the JSON
 * deserializer relies on this and then assigns the var fields. The val fields can only be set
 * here, so JSON input always leaves them at their defaults.
 */
class DTOMealPlanEntry(
    val localEntryId: Long = 0,
    var recipeId: Long = 0,
    var createdAt: Long = 0,
    var entryIndex: Int = 0,
    var meal: Int? = null,
    var recipeSource: String? = null,
    var name: String? = null,
    var recipePortionId: Long = 0,
    var portionAmount: Double = 0.0,
    var servingDescription: String? = null,
    var cholesterolPerEntry: Double = 0.0,
    var sodiumPerEntry: Double = 0.0,
    var fatPerEntry: Double = 0.0,
    var carbohydratePerEntry: Double = 0.0,
    var fiberPerEntry: Double = 0.0,
    var sugarPerEntry: Double = 0.0,
    var netCarbsPerEntry: Double = 0.0,
    var proteinPerEntry: Double = 0.0,
    var energyPerEntry: Double = 0.0,
    val recipeImageUrl: String? = null,
    val sortPosition: Int = 0,
    val entryFlags: Int = 0,
    ): Parcelable {

    /**
     * Returning 0 reports that the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A Parcel stores bare values without names and is read back by position. Adding, removing or
     * reordering a write here without the matching change in createFromParcel shifts every later
     * read onto the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(localEntryId)
        dest.writeLong(recipeId)
        dest.writeLong(createdAt)
        dest.writeInt(entryIndex)
        // meal is written as a presence flag followed by its value
        val meal = this.meal
        // A null meal writes only the int 0. A meal of 2 writes 1 and then 2. The reader checks
        // the first int to decide whether a second one follows.
        if (meal == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(meal)
        }
        // writeString accepts null, and readString returns null for it, so the nullable strings
        // round-trip without their own presence flag.
        dest.writeString(recipeSource)
        dest.writeString(name)
        dest.writeLong(recipePortionId)
        dest.writeDouble(portionAmount)
        dest.writeString(servingDescription)
        dest.writeDouble(cholesterolPerEntry)
        dest.writeDouble(sodiumPerEntry)
        dest.writeDouble(fatPerEntry)
        dest.writeDouble(carbohydratePerEntry)
        dest.writeDouble(fiberPerEntry)
        dest.writeDouble(sugarPerEntry)
        dest.writeDouble(netCarbsPerEntry)
        dest.writeDouble(proteinPerEntry)
        dest.writeDouble(energyPerEntry)
        dest.writeString(recipeImageUrl)
        dest.writeInt(sortPosition)
        dest.writeInt(entryFlags)
    }

    /**
     * Builds the full JSON form: ids, portion, serving text and all nine nutrient values. meal and
     * recipeSource are omitted when null. A null name or servingDescription goes through
     * addProperty, which adds a JSON null rather than leaving the key out.
     */
    class DTOMealEntryPublishedSerializer: JsonSerializer<DTOMealPlanEntry> {
        override fun serialize(src: DTOMealPlanEntry, typeOfSrc: Type, context: JsonSerializationContext?): JsonElement {
            val result = JsonObject()
            src.let {
                result.addProperty(recipeIdKey, it.recipeId)
                it.meal?.let {
                   result.addProperty(mealKey, it)
                }
                result.addProperty(nameKey, it.name)
                it.recipeSource?.let {
                    result.addProperty(recipeSourceKey, it)
                }
                result.addProperty(recipePortionIdKey, it.recipePortionId)
                result.addProperty(portionAmountKey, it.portionAmount)
                result.addProperty(servingDescriptionKey, it.servingDescription)
                result.addProperty(cholesterolPerEntryKey, it.cholesterolPerEntry)
                result.addProperty(sodiumPerEntryKey, it.sodiumPerEntry)
                result.addProperty(fatPerEntryKey, it.fatPerEntry)
                result.addProperty(carbohydratePerEntryKey, it.carbohydratePerEntry)
                result.addProperty(fiberPerEntryKey, it.fiberPerEntry)
                result.addProperty(sugarPerEntryKey, it.sugarPerEntry)
                result.addProperty(netCarbsPerEntryKey, it.netCarbsPerEntry)
                result.addProperty(proteinPerEntryKey, it.proteinPerEntry)
                result.addProperty(energyPerEntryKey, it.energyPerEntry)
            }
            return result
        }
    }

    /**
     * Builds the short JSON form: only recipeId, meal, name, recipePortionId and portionAmount.
     * The source, serving text and nutrients are never written here.
     */
    class DTOMealEntrySaveSerializer: JsonSerializer<DTOMealPlanEntry> {
        override fun serialize(src: DTOMealPlanEntry, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val result = JsonObject()
            src.let {
                result.addProperty(recipeIdKey, it.recipeId)
                it.meal?.let {
                    result.addProperty(mealKey, it)
                }
                result.addProperty(nameKey, it.name)
                result.addProperty(recipePortionIdKey, it.recipePortionId)
                result.addProperty(portionAmountKey, it.portionAmount)
            }
            return result
        }
    }

    /**
     * Every key is optional. A missing key or a JSON null keeps the constructor default, so
     * numbers fall back to 0 and the strings and meal stay null.
     */
    class DTOMealPlanEntryDeserializer: JsonDeserializer<DTOMealPlanEntry> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext?
        ): DTOMealPlanEntry {
            val result = DTOMealPlanEntry()
            // Any exception is swallowed and the partly filled result is returned. Fields are
            // assigned in the order below, so a non-numeric portionAmount such as "abc" throws in
            // asDouble and leaves every nutrient after it at 0. Input that is not a JSON object
            // returns the all-default entry.
            try {
                val jsonObject = json.asJsonObject
                var recipeId = jsonObject.get(recipeIdKey)
                var meal = jsonObject.get(mealKey)
                var name = jsonObject.get(nameKey)
                var recipeSource = jsonObject.get(recipeSourceKey)
                var recipePortionId = jsonObject.get(recipePortionIdKey)
                var portionAmount = jsonObject.get(portionAmountKey)
                var servingDescription = jsonObject.get(servingDescriptionKey)
                var cholesterolPerEntry = jsonObject.get(cholesterolPerEntryKey)
                var sodiumPerEntry = jsonObject.get(sodiumPerEntryKey)
                var fatPerEntry = jsonObject.get(fatPerEntryKey)
                var carbohydratePerEntry = jsonObject.get(carbohydratePerEntryKey)
                var fiberPerEntry = jsonObject.get(fiberPerEntryKey)
                var sugarPerEntry = jsonObject.get(sugarPerEntryKey)
                var netCarbsPerEntry = jsonObject.get(netCarbsPerEntryKey)
                var proteinPerEntry = jsonObject.get(proteinPerEntryKey)
                var energyPerEntry = jsonObject.get(energyPerEntryKey)

                // get returns null for an absent key, and isJsonNull catches an explicit null.
                // {"recipeId": 42} sets 42, while {"recipeId": null} or no key leaves 0.
                if (!(recipeId == null || recipeId!!.isJsonNull))
                    result.recipeId = recipeId.asLong
                // Unlike the numeric fields, meal stays null when absent. The serializers use that
                // null to decide whether to omit the key.
                if (!(meal == null || meal!!.isJsonNull))
                    result.meal = meal.asInt
                if (!(name == null || name!!.isJsonNull))
                    result.name = name.asString
                if (!(recipeSource == null || recipeSource!!.isJsonNull))
                    result.recipeSource = recipeSource.asString
                if (!(recipePortionId == null || recipePortionId!!.isJsonNull))
                    result.recipePortionId = recipePortionId.asLong
                if (!(portionAmount == null || portionAmount!!.isJsonNull))
                    result.portionAmount = portionAmount.asDouble
                if (!(servingDescription == null || servingDescription!!.isJsonNull))
                    result.servingDescription = servingDescription.asString
                if (!(cholesterolPerEntry == null || cholesterolPerEntry!!.isJsonNull))
                    result.cholesterolPerEntry = cholesterolPerEntry.asDouble
                if (!(sodiumPerEntry == null || sodiumPerEntry!!.isJsonNull))
                    result.sodiumPerEntry = sodiumPerEntry.asDouble
                if (!(fatPerEntry == null || fatPerEntry!!.isJsonNull))
                    result.fatPerEntry = fatPerEntry.asDouble
                if (!(carbohydratePerEntry == null || carbohydratePerEntry!!.isJsonNull))
                    result.carbohydratePerEntry = carbohydratePerEntry.asDouble
                if (!(fiberPerEntry == null || fiberPerEntry!!.isJsonNull))
                    result.fiberPerEntry = fiberPerEntry.asDouble
                if (!(sugarPerEntry == null || sugarPerEntry!!.isJsonNull))
                    result.sugarPerEntry = sugarPerEntry.asDouble
                if (!(netCarbsPerEntry == null || netCarbsPerEntry!!.isJsonNull))
                    result.netCarbsPerEntry = netCarbsPerEntry.asDouble
                if (!(proteinPerEntry == null || proteinPerEntry!!.isJsonNull))
                    result.proteinPerEntry = proteinPerEntry.asDouble
                if (!(energyPerEntry == null || energyPerEntry!!.isJsonNull))
                    result.energyPerEntry = energyPerEntry.asDouble
            } catch (e: Exception) {}

            return result
        }
    }

    class ParcelCreator : Parcelable.Creator<DTOMealPlanEntry> {
        override fun createFromParcel(parcel: Parcel): DTOMealPlanEntry {
            // Kotlin evaluates named arguments in the order they are written, so the reads happen
            // in exactly the order listed, matching writeToParcel. For meal, the flag int is read
            // first, and a second int is read only when the flag is non-zero.
            return DTOMealPlanEntry(
                localEntryId = parcel.readLong(),
                recipeId = parcel.readLong(),
                createdAt = parcel.readLong(),
                entryIndex = parcel.readInt(),
                meal = if (parcel.readInt() == 0) null else parcel.readInt(),
                recipeSource = parcel.readString(),
                name = parcel.readString(),
                recipePortionId = parcel.readLong(),
                portionAmount = parcel.readDouble(),
                servingDescription = parcel.readString(),
                cholesterolPerEntry = parcel.readDouble(),
                sodiumPerEntry = parcel.readDouble(),
                fatPerEntry = parcel.readDouble(),
                carbohydratePerEntry = parcel.readDouble(),
                fiberPerEntry = parcel.readDouble(),
                sugarPerEntry = parcel.readDouble(),
                netCarbsPerEntry = parcel.readDouble(),
                proteinPerEntry = parcel.readDouble(),
                energyPerEntry = parcel.readDouble(),
                recipeImageUrl = parcel.readString(),
                sortPosition = parcel.readInt(),
                entryFlags = parcel.readInt()
            )
        }

        /**
         * Required by Parcelable.Creator to allocate typed arrays for parcelled collections; the
         * slots start null.
         */
        override fun newArray(size: Int): Array<DTOMealPlanEntry?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * These key strings are shared by both serializers and the deserializer. Changing one changes
     * the JSON field name on both the write side and the read side.
     */
    companion object {
        val recipeIdKey = "recipeId"
        val mealKey = "meal"
        val nameKey = "name"
        val recipePortionIdKey = "recipePortionId"
        val portionAmountKey = "portionAmount"
        val servingDescriptionKey = "servingDescription"
        val recipeSourceKey = "recipeSource"
        val energyPerEntryKey = "energyPerEntry"
        val carbohydratePerEntryKey = "carbohydratePerEntry"
        val netCarbsPerEntryKey = "netCarbsPerEntry"
        val proteinPerEntryKey = "proteinPerEntry"
        val fatPerEntryKey = "fatPerEntry"
        val cholesterolPerEntryKey = "cholesterolPerEntry"
        val sodiumPerEntryKey = "sodiumPerEntry"
        val fiberPerEntryKey = "fiberPerEntry"
        val sugarPerEntryKey = "sugarPerEntry"

        @JvmField
        val CREATOR = ParcelCreator()
    }
}
