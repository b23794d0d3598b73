/*
 * Holds one allergen as a name/value string pair. In the element format, addValueSetters registers
 * callbacks that fill each field from the "name" and "value" keys, and writeProperties writes both
 * fields under those keys. RecipeFoodAttributesAllergenDeserializer builds the same pair from a
 * Gson object.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

data class RecipeFoodAttributesAllergen(
    var name: String = "",
    var value: String = ""
) : BaseDomainObject() {

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map.put(
            NAME_KEY,
            object : StringCallback {
                override fun onValue(value: String) {
                    name = value
                }
            }
        )
        map.put(
            VALUE_KEY,
            object : StringCallback {
                override fun onValue(value: String) {
                    // The this@ qualifier is needed because the callback's own parameter is also
                    // named value and would otherwise shadow the property.
                    this@RecipeFoodAttributesAllergen.value = value
                }
            }
        )
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty(NAME_KEY, name)
        writer.writeProperty(VALUE_KEY, value)
    }

    class RecipeFoodAttributesAllergenDeserializer : JsonDeserializer<RecipeFoodAttributesAllergen> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): RecipeFoodAttributesAllergen {
            val attrs = json?.asJsonObject
            // A null element gives an allergen with empty strings instead of failing. A non-null
            // element that is not an object still throws in asJsonObject.
            attrs ?: return RecipeFoodAttributesAllergen()

            return RecipeFoodAttributesAllergen().apply {
                attrs.get(NAME_KEY).also {
                    // A field that hasValue rejects keeps its "" default.
                    if (GeneralUtilsHolder.generalUtils.hasValue(it)) {
                        name = it.asString
                    }
                }
                attrs.get(VALUE_KEY).also {
                    if (GeneralUtilsHolder.generalUtils.hasValue(it)) {
                        value = it.asString
                    }
                }
            }
        }
    }

    companion object {
        private const val NAME_KEY = "name"
        private const val VALUE_KEY = "value"
    }
}
