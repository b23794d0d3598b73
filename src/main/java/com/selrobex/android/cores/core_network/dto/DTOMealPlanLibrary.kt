/*
 * Converts a meal-plan library between Gson JSON and this object: guid, market, language and a
 * list of catalogues. Each catalogue is handled by DTOMealPlanCatalogue's own serializer and
 * deserializer, and the Gson context is passed through to them. Fields left out of the JSON keep
 * their initial values.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOMealPlanLibrary {
    var guid: String? = ""
    var market: String? = ""
    var language: String? = ""
    var catalogues: MutableList<DTOMealPlanCatalogue>? = mutableListOf()

    class DTOMealPlanLibraryDeserializer: JsonDeserializer<DTOMealPlanLibrary> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): DTOMealPlanLibrary {
            val result = DTOMealPlanLibrary()
            // A non-object input makes asJsonObject throw, and nothing here catches it.
            val jo = json.asJsonObject
            val guid = jo.get(guidKey)
            // An absent key leaves the default value. A present JSON null reaches asString, which
            // JsonNull does not support.
            guid?.let { result.guid = it.asString }
            val market = jo.get(marketKey)
            market?.let { result.market = it.asString }
            val language = jo.get(languageKey)
            language?.let { result.language = it.asString }
            // When the key is present, a new list replaces the default one. Catalogues are added
            // in array order, with a fresh deserializer built for each item.
            jo.get(cataloguesKey)?.let {
                val catalogues: MutableList<DTOMealPlanCatalogue> = mutableListOf()
                for (item in it.asJsonArray) {
                    val deserializer = DTOMealPlanCatalogue.DTOMealPlanCatalogueDeserializer()
                    val catalogue = deserializer.deserialize(item, DTOMealPlanCatalogue::class.java, context)
                    catalogues.add(catalogue)
                }
                result.catalogues = catalogues
            }
            return result
        }
    }

    class DTOMealPlanLibrarySerializer: JsonSerializer<DTOMealPlanLibrary> {
        override fun serialize(src: DTOMealPlanLibrary, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val result = JsonObject()
            src.let {
                it.guid?.let {
                    result.addProperty(guidKey, it)
                }
                it.market?.let {
                    result.addProperty(marketKey, it)
                }
                it.language?.let {
                    result.addProperty(languageKey, it)
                }
                // A null or empty list writes no catalogues key at all. Reading that JSON back
                // leaves the default empty list, so both cases come back as empty.
                it.catalogues?.let { catalogues ->
                    if (catalogues.size > 0) {
                        val catalogueItems = JsonArray()
                        for (catalogue in catalogues) {
                            val catalogueItem = DTOMealPlanCatalogue.DTOMealPlanCatalogueSerializer().serialize(catalogue, DTOMealPlanCatalogue::class.java, context)
                            catalogueItems.add(catalogueItem)
                        }
                        result.add(cataloguesKey, catalogueItems)
                    }
                }
            }
            return result
        }
    }

    /**
     * These key names are shared by the serializer and the deserializer, which keeps the written
     * and read field names matched.
     */
    companion object {
        val guidKey = "guid"
        val marketKey = "market"
        val languageKey = "language"
        val cataloguesKey = "catalogues"
    }
}
