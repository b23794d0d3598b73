/*
 * A domain object holding a label and a search expression. It plugs into the base class's
 * key-based machinery: string setters registered per key, a clear step and a property writer. A
 * nested Gson serializer emits the same two keys, so both output paths share the names in the
 * companion.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RetailType : BaseDomainObject() {
    var label: String? = null

    var searchExpression: String? = ""

    /**
     * Calls super first so the base object's keys stay registered. Incoming values under
     * "searchExpression" and "label" are then routed into the matching fields.
     */
    override fun addValueSetters(valueSetters: java.util.HashMap<String, StringCallback>) {
        super.addValueSetters(valueSetters)
        valueSetters[searchExpressionKey] = object : StringCallback {
            override fun onValue(value: String) {
                searchExpression = value
            }
        }
        valueSetters[labelKey] = object : StringCallback {
            override fun onValue(value: String) {
                label = value
            }
        }
    }

    /**
     * Resets searchExpression to null, not to its initial empty string.
     */
    override fun clear() {
        super.clear()
        label = null
        searchExpression = null
    }

    /**
     * Writes only the fields that are non-null, so a cleared object contributes nothing beyond the
     * base properties.
     */
    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        searchExpression?.let { writer.writeProperty(searchExpressionKey, it) }
        label?.let { writer.writeProperty(labelKey, it) }
    }

    class RetailTypeSerializer : JsonSerializer<RetailType> {
        override fun serialize(
            src: RetailType?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            // A null source gives an empty object. Unlike writeProperties, null fields are still
            // added here, as JSON nulls.
            val s = JsonObject()
            src?.let {
                s.addProperty(searchExpressionKey, it.searchExpression)
                s.addProperty(labelKey, it.label)
            }
            return s
        }

    }

    companion object RetailTypeKeys {
        val searchExpressionKey: String = "searchExpression"
        val labelKey: String = "label"
    }

}
