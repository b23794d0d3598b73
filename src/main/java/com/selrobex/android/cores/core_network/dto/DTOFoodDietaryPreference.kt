/*
 * Carries one food dietary preference as four mutable fields and converts it to and from a Gson
 * JSON object with the keys name, typeId, type and ordinal. Through NamedOrdinal, the typeId key
 * is exposed as getCode and the type key as getValue, and both converters go through those getters
 * and the setters. Fields that are missing from the JSON keep the constructor defaults of an empty
 * string or -1.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_common_utils.abstract_entity.NamedOrdinal
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOFoodDietaryPreference(
    name: String = "",
    typeId: Int = -1,
    ordinal: Int = -1,
    type: String = ""
) : NamedOrdinal {

    /**
     * The backing fields are mutable so the deserializer can fill an instance that was built with
     * defaults.
     */
    private var nameValue: String = name
    private var typeIdValue: Int = typeId
    private var ordinalValue: Int = ordinal
    private var typeValue: String = type

    override fun getName(): String =
        nameValue

    override fun getOrdinal(): Int =
        ordinalValue

    fun setName(value: String) {
        this.nameValue = value
    }

    fun setOrdinal(value: Int) {
        this.ordinalValue = value
    }

    fun setType(value: String) {
        this.typeValue = value
    }

    fun setTypeId(value: Int) {
        this.typeIdValue = value
    }

    override fun getValue(): String =
        typeValue

    override fun getCode(): Int =
        typeIdValue

    class DTOFoodDietaryPreferenceSerializer : JsonSerializer<DTOFoodDietaryPreference> {
        override fun serialize(src: DTOFoodDietaryPreference?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
            val jObj = JsonObject()
            if (src != null) {
                // These keys must match those read by the deserializer below and those written per
                // item by the list serializer in DTOFoodDietaryPreferences. A null source gives an
                // empty object.
                jObj.addProperty("name", src.name)
                jObj.addProperty("typeId", src.code)
                jObj.addProperty("type", src.value)
                jObj.addProperty("ordinal", src.ordinal)
            }
            return jObj
        }
    }

    class DTOFoodDietaryPreferenceDeserializer : JsonDeserializer<DTOFoodDietaryPreference> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DTOFoodDietaryPreference {
            // The instance starts from defaults, so every key is optional. JsonPresenceChecker
            // decides which elements count as present.
            val dto = DTOFoodDietaryPreference()
            json?.let {
                // This fails if the element is not a JSON object, and asInt below fails on values
                // that are not numbers.
                val jsonObject = it.asJsonObject

                val name = jsonObject.get("name")
                if (JsonPresenceChecker.isPresentJson(name)) {
                    dto.setName(name.asString)
                }
                val typeId = jsonObject.get("typeId")
                if (JsonPresenceChecker.isPresentJson(typeId)) {
                    dto.setTypeId(typeId.asInt)
                }
                val ordinal = jsonObject.get("ordinal")
                if (JsonPresenceChecker.isPresentJson(ordinal)) {
                    dto.setOrdinal(ordinal.asInt)
                }
                val mainElement = jsonObject.get("type")
                if (JsonPresenceChecker.isPresentJson(mainElement)) {
                    dto.setType(mainElement.asString)
                }
            }
            return dto
        }
    }

    companion object {

    }
}
