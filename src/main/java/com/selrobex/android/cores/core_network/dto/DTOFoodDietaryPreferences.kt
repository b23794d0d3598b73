/*
 * Carries a timestamped list of dietary preferences and converts it to and from a Gson JSON object
 * with the keys lastModifiedTimestamp and preferences. NamedList exposes the timestamp as getName
 * and the list as getItems. Serialization writes each item's four fields inline, while
 * deserialization hands each array element to the deserializer of DTOFoodDietaryPreference, so the
 * two files must agree on the item keys.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_common_utils.abstract_entity.NamedList
import com.selrobex.android.cores.core_common_utils.abstract_entity.NamedOrdinal
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOFoodDietaryPreferences(
    private var lastModifiedTimestamp: String = "",
    private var preferences: List<NamedOrdinal> = emptyList()
) : NamedList {

    /**
     * The name slot of NamedList holds the timestamp, not a display name.
     */
    override fun getName(): String =
        lastModifiedTimestamp

    override fun getItems(): List<NamedOrdinal> =
        preferences

    fun setLastModifiedTimestamp(value: String) {
        this.lastModifiedTimestamp = value
    }

    fun setPreferences(value: List<NamedOrdinal>) {
        this.preferences = value
    }

    class DTOFoodDietaryPreferencesSerializer : JsonSerializer<DTOFoodDietaryPreferences> {
        override fun serialize(src: DTOFoodDietaryPreferences?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
            val jObj = JsonObject()
            if (src != null) {
                jObj.addProperty("lastModifiedTimestamp", src.name)
                val arr = JsonArray()
                // Items are read only through NamedOrdinal getters, so any implementation
                // serializes, and list order is kept. An empty list gives an empty preferences
                // array.
                src.items.forEach { v ->
                    val t = JsonObject()
                    t.addProperty("name", v.name)
                    t.addProperty("typeId", v.code)
                    t.addProperty("type", v.value)
                    t.addProperty("ordinal", v.ordinal)
                    arr.add(t)
                }
                jObj.add("preferences", arr)
            }
            return jObj
        }
    }

    class DTOFoodDietaryPreferencesDeserializer : JsonDeserializer<DTOFoodDietaryPreferences> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DTOFoodDietaryPreferences {
            // Missing preferences leave an empty list, and a missing timestamp leaves an empty
            // string.
            val data = DTOFoodDietaryPreferences()
            json?.let {
                val jsonObject = json.asJsonObject

                val profile = jsonObject.get("preferences")
                if (JsonPresenceChecker.isPresentJson(profile)) {
                    val profiles = ArrayList<DTOFoodDietaryPreference>()
                    val profileArr = profile.asJsonArray
                    // This type argument is only passed along, because the item deserializer does
                    // not read it.
                    val profileName = DTOFoodDietaryPreference.DTOFoodDietaryPreferenceDeserializer::class.java
                    val profileDeserializer = DTOFoodDietaryPreference.DTOFoodDietaryPreferenceDeserializer()
                    // Each element becomes a DTOFoodDietaryPreference with its own defaults, so an
                    // element that lacks keys still adds an entry with -1 and empty fields.
                    for (ext in profileArr) {
                        val profileObject = profileDeserializer.deserialize(ext, profileName, context)
                        profiles.add(profileObject)
                    }
                    data.setPreferences(profiles)
                }
                val timestamp = jsonObject.get("lastModifiedTimestamp")
                if (JsonPresenceChecker.isPresentJson(timestamp)) {
                    data.setLastModifiedTimestamp(timestamp.asString)
                }
            }
            return data
        }
    }

    companion object {

    }
}
