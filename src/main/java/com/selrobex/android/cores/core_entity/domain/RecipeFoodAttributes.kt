/*
 * Holds a recipe food's allergen and preference collections plus two flags saying whether each
 * collection is complete. It moves these through two formats. In the element/attribute format,
 * addChildElementMapping exposes the two collections as child elements, handleAttributes reads the
 * flags and writeAttributes writes them, and each hook calls super first. In JSON,
 * RecipeFoodAttributesDeserializer builds an instance from Gson elements and hands each array item
 * to the allergen or preference deserializer.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

data class RecipeFoodAttributes(
    var allergens: RecipeFoodAttributesAllergens = RecipeFoodAttributesAllergens(),
    var preferences: RecipeFoodAttributesPreferences = RecipeFoodAttributesPreferences(),
    var allergensCollectionComplete: Boolean = false,
    var preferencesCollectionComplete: Boolean = false,
) : BaseDomainObject() {
    /**
     * True only when both flags are set: for example, complete allergens with incomplete
     * preferences gives false.
     */
    fun isCollectionsComplete() = allergensCollectionComplete && preferencesCollectionComplete

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(
            object : ElementMapping {
                override fun getElementName(): String {
                    return "allergens"
                }

                override fun getElement(): XmlElement {
                    return allergens
                }

                // setElement ignores its argument, so this mapping never replaces the allergens
                // object and only hands out the current instance.
                override fun setElement(result: XmlElement) {}

                override fun findChildren(container: XmlElement): Array<XmlElement> {
                    return arrayOf(allergens)
                }
            }
        )
        map.add(
            object : ElementMapping {
                override fun getElementName(): String {
                    return "preferences"
                }

                override fun getElement(): XmlElement {
                    return preferences
                }

                override fun setElement(result: XmlElement) {}

                override fun findChildren(container: XmlElement): Array<XmlElement> {
                    return arrayOf(preferences)
                }
            }
        )
    }

    override fun handleAttributes(name: String, value: String) {
        super.handleAttributes(name, value)
        // Attribute names other than the two keys are left to the super implementation alone.
        if (name == ALLERGEN_COMPLETE_KEY) {
            // toBooleanStrictOrNull accepts only the exact strings "true" and "false". Anything
            // else, such as "TRUE" or "1", gives null and so false.
            allergensCollectionComplete = value.toBooleanStrictOrNull() ?: false
        } else if (name == PREFERENCES_COMPLETE_KEY) {
            preferencesCollectionComplete = value.toBooleanStrictOrNull() ?: false
        }
    }

    class RecipeFoodAttributesDeserializer : JsonDeserializer<RecipeFoodAttributes> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): RecipeFoodAttributes {
            val attrs = json.asJsonObject

            // Starts from the defaults, so any key that is absent leaves its field at the default
            // value.
            return RecipeFoodAttributes().apply {
                attrs.get(ALLERGEN_COMPLETE_KEY).also {
                    // asBoolean is read only when hasValue accepts the element; otherwise the flag
                    // stays false.
                    if (GeneralUtilsHolder.generalUtils.hasValue(it)) {
                        allergensCollectionComplete = it.asBoolean
                    }
                }
                attrs.get(PREFERENCES_COMPLETE_KEY).also {
                    if (GeneralUtilsHolder.generalUtils.hasValue(it)) {
                        preferencesCollectionComplete = it.asBoolean
                    }
                }
                // A missing key (get returns null) or a JSON null leaves allergens at its default.
                // Any other value must be an array, or asJsonArray throws.
                attrs.get("allergens")?.also { allergens ->
                    if (allergens.isJsonNull) return@also
                    val allergen = mutableListOf<RecipeFoodAttributesAllergen>()
                    // Each item goes straight to a new allergen deserializer rather than through
                    // context, and list order is kept.
                    allergens.asJsonArray.forEach {
                        allergen.add(
                            RecipeFoodAttributesAllergen.RecipeFoodAttributesAllergenDeserializer().deserialize(
                                it,
                                RecipeFoodAttributesAllergen::class.java,
                                context
                            )
                        )
                    }
                    // Replaces the whole allergens object instead of merging with the default one.
                    this.allergens = RecipeFoodAttributesAllergens(allergen)
                }
                // Follows the same rules as allergens: missing or null keeps the default, and a
                // non-array throws.
                attrs.get("preferences")?.also { preferences ->
                    if (preferences.isJsonNull) return@also
                    val preferenceList = mutableListOf<RecipeFoodAttributesPreference>()
                    preferences.asJsonArray.forEach {
                        preferenceList.add(
                            RecipeFoodAttributesPreference.RecipeFoodAttributesPreferenceDeserializer().deserialize(
                                it,
                                RecipeFoodAttributesPreference::class.java,
                                context
                            )
                        )
                    }
                    this.preferences = RecipeFoodAttributesPreferences(preferenceList)
                }
            }
        }
    }

    override fun writeAttributes(writer: PropertyWriter) {
        super.writeAttributes(writer)
        // The flags are written as "true" or "false", which the strict parse in handleAttributes
        // reads back unchanged.
        writer.writeAttribute(ALLERGEN_COMPLETE_KEY, allergensCollectionComplete.toString())
        writer.writeAttribute(PREFERENCES_COMPLETE_KEY, preferencesCollectionComplete.toString())
    }

    companion object {
        /**
         * The same keys serve as attribute names in writeAttributes and handleAttributes and as
         * JSON member names in the deserializer.
         */
        private const val ALLERGEN_COMPLETE_KEY = "allergensCollectionComplete"
        private const val PREFERENCES_COMPLETE_KEY = "preferencesCollectionComplete"
    }
}
