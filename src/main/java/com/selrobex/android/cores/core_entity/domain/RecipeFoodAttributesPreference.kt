/*
 * A name/value pair that can be filled from XML child elements "name" and "value" or from a JSON
 * object with the same keys. Both fields start as empty strings and are written out under the same
 * two names.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

data class RecipeFoodAttributesPreference(

    private var name: String = "",

    private var value: String = ""

) : BaseDomainObject() {

    fun setValue(value: String) {
        this.value = value
    }

    fun setName(name: String) {
        this.name = name
    }

    /**
     * Registers setters so the XML parser treats <name> and <value> children as properties of this
     * object rather than as child objects.
     */
    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        map["name"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setName(value)
            }
        }
        map["value"] = object : StringValueSetter {
            override fun onValue(value: String) {
                setValue(value)
            }
        }
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("name", name)
        writer.writeProperty("value", value)
    }

    class RecipeFoodAttributesPreferenceDeserializer : JsonDeserializer<RecipeFoodAttributesPreference> {
        override fun deserialize(
            element: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?
        ): RecipeFoodAttributesPreference {
            // Starts from empty name and value, so a null element, a missing key, or a key that
            // fails hasValue leaves that field as "".
            val recipeFoodAttributesPreference = RecipeFoodAttributesPreference()
            element?.asJsonObject?.let { j ->
                j["name"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.asString?.let { recipeFoodAttributesPreference.setName(it) }
                j["value"]?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) }?.asString?.let { recipeFoodAttributesPreference.setValue(it) }
            }
            return recipeFoodAttributesPreference
        }
    }
}
