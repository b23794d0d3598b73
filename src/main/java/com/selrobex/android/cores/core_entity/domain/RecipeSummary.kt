/*
 * Models one recipe search result and a paged list of them, and moves both between XML elements,
 * Android parcels and two JSON layouts. XML parsing goes through the value setters and element
 * mapping registered in addValueSetters and addChildElementMapping. Gson serializers and
 * deserializers copy fields to and from fixed keys kept in the two companion objects. The
 * collection's search and selectFrequentlyEatenWith build query pairs and call populate, which
 * fills a new collection through those mappings. Parcel reads and writes must keep the same field
 * order, and JSON readers and writers must agree on key spelling, which differs between the
 * current and legacy layouts.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable
import android.content.Context
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.getBoolean
import com.selrobex.android.cores.core_common_utils.utils.getDouble
import com.selrobex.android.cores.core_common_utils.utils.getInt
import com.selrobex.android.cores.core_common_utils.utils.getLong
import com.selrobex.android.cores.core_common_utils.utils.getString
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Adds portion data on top of the inherited recipe fields: a portion id, amount, description and
 * energyPerPortion2. getCount, getAmount, getRatio and loadDetails read these fields.
 */
class RecipeSummary : AbstractRecipe, BaseDomainObject.Displayable {
    /**
     * Stays 0 until one of three sources sets it: XML under defaultPortionIdUpperKey, current JSON
     * under defaultPortionIdKey, or legacy JSON under defaultPortionIdUpperKey.
     */
    private var portionId: Long = 0
    /**
     * Read from the defaultEnergyPerPortion key in every format and kept apart from the inherited
     * energyPerPortion, which comes from a different key; getRatio returns this one.
     */
    var energyPerPortion2 = 0.0
        private set
    var portionAmount = 0.0
        private set
    /**
     * Nullable; loadDetails uses it either as raw text or as a string resource name, depending on
     * the source and amount.
     */
    private var portionDescription: String? = null

    constructor() {}
    /**
     * Restores a summary written by writeToParcel; CREATOR calls this.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one method without
     * the other shifts every later value. Null title and short description come back as empty
     * strings. Only these eight fields cross the parcel; nutrient values, pathName and status keep
     * their defaults.
     */
    private fun readFromParcel(parcel: Parcel) {
        this.id = parcel.readLong()
        this.title = parcel.readString() ?: ""
        this.shortDescription = parcel.readString() ?: ""
        this.energyPerPortion2 = parcel.readDouble()
        this.portionDescription = parcel.readString()
        this.portionAmount = parcel.readDouble()
        // A negative int is the marker writeToParcel writes for a missing source, so it maps back
        // to null; any other value is an ordinal, e.g. 2 goes to RecipeSource.fromOrdinal(2).
        this.source = parcel.readInt().let { if (it < 0) null else RecipeSource.fromOrdinal(it) }
        this.portionId = parcel.readLong()
    }

    fun getPortionId(): Long {
        return portionId
    }

    override fun getCount(): Long {
        return getPortionId()
    }

    override fun getAmount(): Double {
        return portionAmount
    }

    /**
     * Falls back to an empty string when getManufacturerName gives null.
     */
    override fun getSubtitle(): String {
        return getManufacturerName() ?: ""
    }

    /**
     * Throws NullPointerException when no source has been set, which also makes
     * loadDetails throw.
     */
    override fun getRecipe(): RecipeSource {
        return source!!
    }

    override fun getRatio(): Double {
        return energyPerPortion2
    }

    override fun addValueSetters(elementSetters: HashMap<String, StringValueSetter>) {
        super.addValueSetters(elementSetters)
        // The XML key uses the upper-case ID spelling, as the legacy JSON reader does, not the
        // current JSON layout.
        elementSetters[defaultPortionIdUpperKey] = object : StringValueSetter {
            override fun onValue(elementValue: String) {
                this@RecipeSummary.portionId = elementValue.toLong()
            }
        }
        elementSetters[defaultPortionAmountKey] = object : StringValueSetter {
            override fun onValue(elementValue: String) {
                this@RecipeSummary.portionAmount = elementValue.toDouble()
            }
        }
        elementSetters[defaultPortionDescriptionKey] = object : StringValueSetter {
            override fun onValue(elementValue: String) {
                this@RecipeSummary.portionDescription = elementValue
            }
        }
        elementSetters[defaultEnergyPerPortionKey] = object : StringValueSetter {
            override fun onValue(elementValue: String) {
                this@RecipeSummary.energyPerPortion2 = elementValue.toDouble()
            }
        }
    }

    override suspend fun fetchRemoteData(context: Context) {
    }

    /**
     * Falls back to an empty string when title is null.
     */
    override fun getDisplayTitle(): String {
        return title ?: ""
    }

    override fun getRootName(): String {
        return "results"
    }

    override fun getLastModified(): Long {
        return id
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This field order is the contract readFromParcel relies on. A null source is written as -1,
     * since ordinals start at 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeString(shortDescription)
        dest.writeDouble(energyPerPortion2)
        dest.writeString(portionDescription)
        dest.writeDouble(portionAmount)
        dest.writeInt(source?.ordinal ?: -1)
        dest.writeLong(portionId)
    }

    /**
     * Builds the portion text shown for the summary. getRecipe runs before any formatting, so a
     * summary with no source throws here. For one source the stored description is returned
     * unchanged. For all other sources the amount picks the template. Below 1 (say 0.5),
     * fractionalPortionFormat is used and the description is looked up as a string resource by
     * name. At 1 or more (say 2.0), portionFormat gets the raw description. Both templates receive
     * printFraction's text for the amount.
     */
    override suspend fun loadDetails(context: Context): String {
        var text = portionDescription
        val amount = getAmount()
        val recipe = getRecipe()
        val amountString = GeneralUtilsHolder.generalUtils.printFraction(context, amount)
        text = if (recipe !== RecipeSource.Facebook) if (amount < 1) {
            String.format(
                context.getString(StringResources.fractionalPortionFormat),
                amountString,
                text?.let { GeneralUtilsHolder.generalUtils.getResourceStringByName(context, it) }
            )
        } else {
            String.format(context.getString(StringResources.portionFormat), amountString, text)
        } else {
            text
        }
        // String.format never returns null, so only the pass-through path can leave text null, and
        // that case yields an empty string.
        return text ?: ""
    }

    /**
     * Reads the current JSON layout that RecipeSummarySerializer writes: every nutrient plus
     * kilojoules, with source and status as numeric ids. Every value is read before any field of
     * the new summary is set.
     */
    class RecipeSummaryDeserializer : JsonDeserializer<RecipeSummary?> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RecipeSummary {
            val jsonObject = json.asJsonObject
            val summary = RecipeSummary()
            // Uses the camel-case defaultPortionId key, not the upper-case spelling that the XML
            // setters and the legacy reader use.
            val defaultPortionId = jsonObject[defaultPortionIdKey].getLong()
            val defaultPortionAmount = jsonObject[defaultPortionAmountKey].getDouble()
            val id = jsonObject[idKey].getLong()
            val title = jsonObject[titleKey].getString()
            val shortDescription = jsonObject[shortDescriptionKey].getString()
            val pathName = jsonObject[pathNameKey].getString()
            val energyPerPortion = jsonObject[energyPerPortionKey].getDouble()
            val fatPerPortion = jsonObject[fatPerPortionKey].getDouble()
            val proteinPerPortion = jsonObject[proteinPerPortionKey].getDouble()
            val carbohydratePerPortion = jsonObject[carbohydratePerPortionKey].getDouble()
            val cholesterolPerPortion = jsonObject[cholesterolPerPortionKey].getDouble()
            val gramsPerPortion = jsonObject[gramsPerPortionKey].getDouble()
            val energyPerPortionFromFat = jsonObject[energyPerPortionFromFatKey].getDouble()
            val dateModifiedUtc = jsonObject[dateModifiedUtcKey].getString()
            val sodiumPerPortion = jsonObject[sodiumPerPortionKey].getDouble()
            val polyunsaturatedFatPerPortion = jsonObject[polyunsaturatedFatPerPortionKey].getDouble()
            val monounsaturatedFatPerPortion = jsonObject[monounsaturatedFatPerPortionKey].getDouble()
            val transFatPerPortion = jsonObject[transFatPerPortionKey].getDouble()
            val potassiumPerPortion = jsonObject[potassiumPerPortionKey].getDouble()
            val vitaminAPerPortion = jsonObject[vitaminAPerPortionKey].getDouble()
            val vitaminCPerPortion = jsonObject[vitaminCPerPortionKey].getDouble()
            val calciumPerPortion = jsonObject[calciumPerPortionKey].getDouble()
            val ironPerPortion = jsonObject[ironPerPortionKey].getDouble()
            val vitaminDPerPortion = jsonObject[vitaminDPerPortionKey].getDouble()
            val addedSugarsPerPortion = jsonObject[addedSugarsPerPortionKey].getDouble()
            val energyPerPortion2 = jsonObject[defaultEnergyPerPortionKey].getDouble()
            val portionDescription = jsonObject[defaultPortionDescriptionKey].getString()
            val kilojoules = jsonObject[kilojoulesKey].getBoolean()
            val sourceInt = jsonObject[sourceKey].getInt()
            val status = jsonObject[statusKey].getInt()
            summary.portionId = defaultPortionId
            summary.portionAmount = defaultPortionAmount
            summary.id = id
            summary.title = title
            summary.shortDescription = shortDescription
            summary.pathName = pathName
            summary.energyPerPortion = energyPerPortion
            summary.fatPerPortion = fatPerPortion
            summary.proteinPerPortion = proteinPerPortion
            summary.carbohydratePerPortion = carbohydratePerPortion
            summary.cholesterolPerPortion = cholesterolPerPortion
            summary.gramsPerPortion = gramsPerPortion
            summary.energyPerPortionFromFat = energyPerPortionFromFat
            summary.dateModifiedUtc = dateModifiedUtc
            summary.sodiumPerPortion = sodiumPerPortion
            summary.polyunsaturatedFatPerPortion = polyunsaturatedFatPerPortion
            summary.monounsaturatedFatPerPortion = monounsaturatedFatPerPortion
            summary.transFatPerPortion = transFatPerPortion
            summary.potassiumPerPortion = potassiumPerPortion
            summary.vitaminAPerPortion = vitaminAPerPortion
            summary.vitaminCPerPortion = vitaminCPerPortion
            summary.calciumPerPortion = calciumPerPortion
            summary.ironPerPortion = ironPerPortion
            summary.vitaminDPerPortion = vitaminDPerPortion
            summary.addedSugarsPerPortion = addedSugarsPerPortion
            summary.kilojoulesFlag = kilojoules
            summary.energyPerPortion2 = energyPerPortion2
            summary.portionDescription = portionDescription
            // Source and status arrive as numeric ids and go through fromId; the legacy reader
            // uses fromName instead.
            summary.source = RecipeSource.fromId(sourceInt)
            summary.status = RecipeStatus.fromId(status)
            return summary
        }
    }

    /**
     * Holds one page of summaries together with the query and paging numbers. populate fills it
     * from XML through the element mapping and setters below; one of two deserializers fills it
     * from JSON.
     */
    class RecipeSummaryCollection : BaseDomainObject() {
        var searchExpression: String? = null
        var summaries = ArrayList<RecipeSummary>()
            private set
        var totalResults = 0
        var resultsPerPage = 0
        var currentPage = 0
        /**
         * Copies the list into a new array on each read, so changes to that array do not reach
         * summaries; the getter never returns null even though the type allows it.
         */
        val recipes: Array<RecipeSummary>?
            get() = summaries.toTypedArray<RecipeSummary>()

        override fun addChildElementMapping(
            childElementMap: MutableCollection<ElementMapping>) {
            super.addChildElementMapping(childElementMap)
            childElementMap.add(object : ElementMapping {
                override fun getElementName(): String {
                    return "recipe"
                }

                // Called for each recipe element the parser meets. It creates a fresh summary,
                // appends it and returns it for the parser to fill, so list order follows document
                // order.
                override fun getElement(): XmlElement {
                    val summary = RecipeSummary()
                    summaries.add(summary)
                    return summary
                }

                override fun setElement(element: XmlElement) {
                    // no implementation
                }

                override fun findChildren(searchElement: XmlElement): Array<XmlElement?> {
                    return (recipes as Array<XmlElement?>?) ?: arrayOf()
                }
            })
        }

        /**
         * Paging numbers come from elements with these names; toInt throws NumberFormatException
         * on non-numeric text.
         */
        override fun addValueSetters(elementSetters: HashMap<String, StringValueSetter>) {
            super.addValueSetters(elementSetters)
            elementSetters["resultsPerPage"] =
                object : StringValueSetter {
                    override fun onValue(elementValue: String) {
                        this@RecipeSummaryCollection.resultsPerPage = elementValue.toInt()
                    }
                }
            elementSetters["totalResults"] =
                object : StringValueSetter {
                    override fun onValue(elementValue: String) {
                        this@RecipeSummaryCollection.totalResults = elementValue.toInt()
                    }
                }
            elementSetters["currentPage"] =
                object : StringValueSetter {
                    override fun onValue(elementValue: String) {
                        this@RecipeSummaryCollection.currentPage = elementValue.toInt()
                    }
                }
        }

        /**
         * Replaces the list with a new one instead of emptying it, so lists taken earlier keep the
         * old summaries. The search expression becomes an empty string, not null.
         */
        override fun clear() {
            searchExpression = ""
            summaries = ArrayList()
            currentPage = 0
            resultsPerPage = 0
            totalResults = 0
        }

        /**
         * Copies the given array into a new list, so later edits to the array do not affect the
         * collection.
         */
        fun setSummaries(summaries: Array<RecipeSummary>) {
            this.summaries = ArrayList(
                listOf(*summaries)
            )
        }

        /**
         * Reads a collection written with the lower-case keys and the legacy recipe summary format.
         */
        class RecipeSummaryCollectionLegacyDeserializer : JsonDeserializer<RecipeSummaryCollection?> {
            override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext
            ): RecipeSummaryCollection {
                val jsonObject = json.asJsonObject
                val recipeSummaryCollection = RecipeSummaryCollection()
                // These three keys must exist: a missing key gives a null element, and calling
                // asInt on it throws.
                val totalResults = jsonObject[totalResultsLowerKey].asInt
                val resultsPerPage = jsonObject[resultsPerPageCamelKey].asInt
                val currentPage = jsonObject[currentPageLowerKey].asInt
                val recipeSummaries = ArrayList<RecipeSummary>()
                val recipesJsonArray = jsonObject[recipesListKey]
                // A missing or JSON-null recipe list leaves summaries as the empty list from the
                // constructor.
                if (recipesJsonArray == null || recipesJsonArray.isJsonNull) {
                    // no op
                } else {
                    // Each element goes through the legacy summary reader, to match this legacy
                    // collection layout.
                    for (recipeSummaryJsonElement: JsonElement in recipesJsonArray.asJsonArray) {
                        recipeSummaries.add(
                            RecipeSummaryLegacyDeserializer().deserialize(
                                recipeSummaryJsonElement,
                                RecipeSummary::class.java,
                                context
                            )
                        )
                    }
                    recipeSummaryCollection.setSummaries(
                        recipeSummaries.toTypedArray<RecipeSummary>()
                    )
                }
                recipeSummaryCollection.totalResults = totalResults
                recipeSummaryCollection.resultsPerPage = resultsPerPage
                recipeSummaryCollection.currentPage = currentPage
                return recipeSummaryCollection
            }
        }

        /**
         * Reads the layout RecipeSummaryCollectionSerializer writes, with upper-case keys and the
         * current summary format.
         */
        class RecipeSummaryCollectionDeserializer : JsonDeserializer<RecipeSummaryCollection?> {
            override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext
            ): RecipeSummaryCollection {
                val jsonObject = json.asJsonObject
                val recipeSummaryCollection = RecipeSummaryCollection()
                // Unlike the legacy reader, this one also needs the search expression; a missing
                // key makes the asString call throw.
                val searchExpression = jsonObject[searchExpressionKey].asString
                val totalResults = jsonObject[totalResultsKey].asInt
                val resultsPerPage = jsonObject[resultsPerPageKey].asInt
                val currentPage = jsonObject[currentPageKey].asInt
                val recipeSummaries = ArrayList<RecipeSummary>()
                val recipesJsonArray =
                    jsonObject[recipesKey]
                if (recipesJsonArray == null || recipesJsonArray.isJsonNull) {
                    // no op
                } else {
                    for (recipeSummaryJsonElement in recipesJsonArray
                        .asJsonArray) {
                        recipeSummaries.add(
                            RecipeSummaryDeserializer().deserialize(
                                recipeSummaryJsonElement,
                                RecipeSummary::class.java,
                                context
                            )
                        )
                    }
                    recipeSummaryCollection.setSummaries(
                        recipeSummaries.toTypedArray<RecipeSummary>()
                    )
                }
                recipeSummaryCollection.searchExpression = searchExpression
                recipeSummaryCollection.totalResults = totalResults
                recipeSummaryCollection.resultsPerPage = resultsPerPage
                recipeSummaryCollection.currentPage = currentPage
                return recipeSummaryCollection
            }
        }

        /**
         * Writes the query, the paging numbers and every summary under the upper-case keys that
         * RecipeSummaryCollectionDeserializer reads; each summary goes through
         * RecipeSummarySerializer. A null collection gives an empty object.
         */
        class RecipeSummaryCollectionSerializer : JsonSerializer<RecipeSummaryCollection?> {
            override fun serialize(
                recipeSummaryCollection: RecipeSummaryCollection?,
                typeOfSrc: Type,
                context: JsonSerializationContext
            ): JsonElement {
                val jsonObject = JsonObject()
                if (recipeSummaryCollection == null) return jsonObject
                jsonObject.addProperty(
                    searchExpressionKey, recipeSummaryCollection
                        .searchExpression
                )
                jsonObject.addProperty(totalResultsKey, recipeSummaryCollection.totalResults)
                jsonObject.addProperty(resultsPerPageKey, recipeSummaryCollection.resultsPerPage)
                jsonObject.addProperty(currentPageKey, recipeSummaryCollection.currentPage)
                val summariesJsonArray = JsonArray()
                for (recipeSummary: RecipeSummary in recipeSummaryCollection.summaries) {
                    summariesJsonArray.add(
                        RecipeSummarySerializer().serialize(
                            recipeSummary,
                            RecipeSummary::class.java,
                            context
                        )
                    )
                }
                // The array is added even when empty, so the reader finds an empty list rather
                // than a missing key.
                jsonObject.add(recipesKey, summariesJsonArray)
                return jsonObject
            }
        }

        /**
         * Writes only the query and paging request, under PascalCase keys. totalResults and the
         * summaries are left out.
         */
        class RecipeSummaryCollectionNewApiSerializer : JsonSerializer<RecipeSummaryCollection?> {
            override fun serialize(
                recipeSummaryCollection: RecipeSummaryCollection?,
                typeOfSrc: Type,
                context: JsonSerializationContext
            ): JsonElement {
                val jsonObject = JsonObject()
                if (recipeSummaryCollection == null) return jsonObject
                jsonObject.addProperty(searchExpressionNameKey, recipeSummaryCollection.searchExpression)
                jsonObject.addProperty(pageNumberKey, recipeSummaryCollection.currentPage)
                jsonObject.addProperty(pageSizeKey, recipeSummaryCollection.resultsPerPage)
                return jsonObject
            }
        }

        /**
         * Key names for three layouts: upper-case for the current serializer and deserializer,
         * lower and camel case for the legacy reader, PascalCase for the new-API serializer.
         */
        companion object {
            val searchExpressionKey = "SEARCH_EXPRESSION"
            val recipesKey = "RECIPES"
            val totalResultsKey = "TOTAL_RESULTS"
            val resultsPerPageKey = "RESULTS_PER_PAGE"
            val currentPageKey = "CURRENT_PAGE"
            val votesKey = "VOTES"
            val searchExpressionNameKey = "SearchExpression"
            val recipesListKey = "recipes"
            val totalResultsLowerKey = "totalresults"
            val currentPageLowerKey = "currentpage"
            val resultsPerPageCamelKey = "resultsPerPage"
            val pageNumberKey = "PageNumber"
            val pageSizeKey = "PageSize"
            /**
             * Builds a collection that holds only a query and paging request, the fields the
             * new-API serializer writes; totalResults stays 0 and the list stays empty.
             */
            fun create(searchExpression: String, currentPage: Int, resultsPerPage: Int): RecipeSummaryCollection {
                val temp = RecipeSummaryCollection()
                temp.searchExpression = searchExpression
                temp.currentPage = currentPage
                temp.resultsPerPage = resultsPerPage
                return temp
            }

            /**
             * Fetches one page of results. It sets the expression on a new collection, then has
             * populate request the recipe summaries path with three name and value pairs: a fixed
             * value, the expression, and the page number as text. The collection is filled through
             * the XML mappings above.
             */
            suspend fun search(context: Context, searchExpression: String, page: Int): RecipeSummaryCollection {
                val recipes = RecipeSummaryCollection()
                recipes.searchExpression = searchExpression
                recipes.populate(
                    context,
                    StringResources.recipeSummariesPath,
                    arrayOf(arrayOf("fl", "2"),
                        arrayOf("q", searchExpression),
                        arrayOf("pg", page.toString()))
                )
                return recipes
            }
        }
    }

    /**
     * Reads a recipe summary whose source and status are written as strings.
     */
    class RecipeSummaryLegacyDeserializer : JsonDeserializer<RecipeSummary?> {
        /**
         * Reads the older summary layout. Source and status arrive as names and go through
         * fromName, and the portion id uses the upper-case ID key. Only the basic nutrients are
         * present; the other nutrient fields, kilojoules and dateModifiedUtc keep their defaults.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RecipeSummary {
            val jsonObject = json.asJsonObject
            val summary = RecipeSummary()
            val id = jsonObject[idKey].getLong()
            val title = jsonObject[titleKey].getString()
            val sourceName = jsonObject[sourceKey].getString()
            val statusName = jsonObject[statusKey].getString()
            val energyPerPortion = jsonObject[energyPerPortionKey].getDouble()
            val carbohydratePerPortion = jsonObject[carbohydratePerPortionKey].getDouble()
            val proteinPerPortion = jsonObject[proteinPerPortionKey].getDouble()
            val fatPerPortion = jsonObject[fatPerPortionKey].getDouble()
            val gramsPerPortion = jsonObject[gramsPerPortionKey].getDouble()
            val shortDescription = jsonObject[shortDescriptionKey].getString()
            val pathName = jsonObject[pathNameKey].getString()
            val portionId = jsonObject[defaultPortionIdUpperKey].getLong()
            val portionAmount = jsonObject[defaultPortionAmountKey].getDouble()
            val energyPerPortion2 = jsonObject[defaultEnergyPerPortionKey].getDouble()
            val portionDescription = jsonObject[defaultPortionDescriptionKey].getString()
            summary.portionId = portionId
            summary.portionAmount = portionAmount
            summary.id = id
            summary.title = title
            summary.shortDescription = shortDescription
            summary.pathName = pathName
            summary.energyPerPortion = energyPerPortion
            summary.fatPerPortion = fatPerPortion
            summary.proteinPerPortion = proteinPerPortion
            summary.carbohydratePerPortion = carbohydratePerPortion
            summary.gramsPerPortion = gramsPerPortion
            summary.energyPerPortion2 = energyPerPortion2
            summary.portionDescription = portionDescription
            summary.source = RecipeSource.fromName(sourceName)
            summary.status = RecipeStatus.fromName(statusName)
            return summary
        }
    }

    /**
     * Writes the layout RecipeSummaryDeserializer reads, with the same camel-case portion id key
     * and with source and status as numeric ids. A null source or status is passed to addProperty
     * as null, which Gson stores as a JSON null.
     */
    class RecipeSummarySerializer : JsonSerializer<RecipeSummary?> {
        override fun serialize(recipeSummary: RecipeSummary?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val jsonObject = JsonObject()
            if (recipeSummary == null) return jsonObject
            jsonObject.addProperty(defaultPortionIdKey, recipeSummary.getPortionId())
            jsonObject.addProperty(defaultPortionAmountKey, recipeSummary.portionAmount)
            jsonObject.addProperty(defaultEnergyPerPortionKey, recipeSummary.energyPerPortion2)
            jsonObject.addProperty(defaultPortionDescriptionKey, recipeSummary.portionDescription)
            jsonObject.addProperty(idKey, recipeSummary.id)
            jsonObject.addProperty(titleKey, recipeSummary.title)
            jsonObject.addProperty(shortDescriptionKey, recipeSummary.shortDescription)
            jsonObject.addProperty(pathNameKey, recipeSummary.pathName)
            jsonObject.addProperty(energyPerPortionKey, recipeSummary.energyPerPortion)
            jsonObject.addProperty(fatPerPortionKey, recipeSummary.fatPerPortion)
            jsonObject.addProperty(proteinPerPortionKey, recipeSummary.proteinPerPortion)
            jsonObject.addProperty(carbohydratePerPortionKey, recipeSummary.carbohydratePerPortion)
            jsonObject.addProperty(cholesterolPerPortionKey, recipeSummary.cholesterolPerPortion)
            jsonObject.addProperty(gramsPerPortionKey, recipeSummary.gramsPerPortion)
            jsonObject.addProperty(energyPerPortionFromFatKey, recipeSummary.energyPerPortionFromFat)
            jsonObject.addProperty(dateModifiedUtcKey, recipeSummary.dateModifiedUtc)
            jsonObject.addProperty(sodiumPerPortionKey, recipeSummary.sodiumPerPortion)
            jsonObject.addProperty(polyunsaturatedFatPerPortionKey, recipeSummary.polyunsaturatedFatPerPortion)
            jsonObject.addProperty(monounsaturatedFatPerPortionKey, recipeSummary.monounsaturatedFatPerPortion)
            jsonObject.addProperty(transFatPerPortionKey, recipeSummary.transFatPerPortion)
            jsonObject.addProperty(potassiumPerPortionKey, recipeSummary.potassiumPerPortion)
            jsonObject.addProperty(vitaminAPerPortionKey, recipeSummary.vitaminAPerPortion)
            jsonObject.addProperty(vitaminCPerPortionKey, recipeSummary.vitaminCPerPortion)
            jsonObject.addProperty(calciumPerPortionKey, recipeSummary.calciumPerPortion)
            jsonObject.addProperty(ironPerPortionKey, recipeSummary.ironPerPortion)
            jsonObject.addProperty(vitaminDPerPortionKey, recipeSummary.vitaminDPerPortion)
            jsonObject.addProperty(addedSugarsPerPortionKey, recipeSummary.addedSugarsPerPortion)
            jsonObject.addProperty(kilojoulesKey, recipeSummary.kilojoulesFlag)
            jsonObject.addProperty(sourceKey, recipeSummary.source?.getId())
            jsonObject.addProperty(statusKey, recipeSummary.status?.getId())
            return jsonObject
        }
    }

    companion object {
        /**
         * Current JSON key for the portion id; the defaultPortionIdUpperKey spelling below is used
         * by the XML setters and the legacy reader.
         */
        val defaultPortionIdKey = "defaultPortionId"
        val defaultPortionIdUpperKey = "defaultPortionID"
        val defaultPortionAmountKey = "defaultPortionAmount"
        val defaultEnergyPerPortionKey = "defaultEnergyPerPortion"
        val defaultPortionDescriptionKey = "defaultPortionDescription"
        val idKey = "id"
        val titleKey = "title"
        val shortDescriptionKey = "shortDescription"
        val pathNameKey = "pathName"
        val energyPerPortionKey = "energyPerPortion"
        val fatPerPortionKey = "fatPerPortion"
        val proteinPerPortionKey = "proteinPerPortion"
        val carbohydratePerPortionKey = "carbohydratePerPortion"
        val cholesterolPerPortionKey = "cholesterolPerPortion"
        val gramsPerPortionKey = "gramsPerPortion"
        val energyPerPortionFromFatKey = "energyPerPortionFromFat"
        val dateModifiedUtcKey = "dateModifiedUtc"
        val sodiumPerPortionKey = "sodiumPerPortion"
        val polyunsaturatedFatPerPortionKey = "polyunsaturatedFatPerPortion"
        val monounsaturatedFatPerPortionKey = "monounsaturatedFatPerPortion"
        val transFatPerPortionKey = "transFatPerPortion"
        val potassiumPerPortionKey = "potassiumPerPortion"
        val vitaminAPerPortionKey = "vitaminAPerPortion"
        val vitaminCPerPortionKey = "vitaminCPerPortion"
        val calciumPerPortionKey = "calciumPerPortion"
        val ironPerPortionKey = "ironPerPortion"
        val vitaminDPerPortionKey = "vitaminDPerPortion"
        val addedSugarsPerPortionKey = "addedSugarsPerPortion"
        val kilojoulesKey = "kilojoules"
        val sourceKey = "source"
        val statusKey = "status"
        private const val splitShortDescriptionKey = "splitShortDescription"
        private suspend fun select(context: Context, meal: MealType, version: Int): Array<RecipeSummary>? {
            val summaries = RecipeSummaryCollection()
            summaries.populate(
                context,
                StringResources.recipeSummariesPath,
                arrayOf(arrayOf("t", version.toString()), arrayOf("meal", meal.ordinal.toString()))
            )
            return summaries.recipes
        }

        /**
         * Asks the recipe summaries path for summaries tied to the given recipe id, sent as text
         * beside a fixed type value. populate fills a new collection, and the result is a fresh
         * array copy of its list.
         */
        suspend fun selectFrequentlyEatenWith(context: Context, recipe_id: Long): Array<RecipeSummary>? {
            val summaries = RecipeSummaryCollection()
            summaries.populate(
                context,
                StringResources.recipeSummariesPath,
                arrayOf(arrayOf("t", "3"),
                    arrayOf("rid", recipe_id.toString()))
            )
            return summaries.recipes
        }

        /**
         * Parcelable factory: each parcel produces a new summary through the Parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RecipeSummary?> = object : Parcelable.Creator<RecipeSummary?> {
            override fun createFromParcel(parcel: Parcel): RecipeSummary? {
                return RecipeSummary(parcel)
            }

            override fun newArray(size: Int): kotlin.Array<RecipeSummary?>? {
                // A negative size is clamped to 0, because arrayOfNulls throws on a negative size.
                return arrayOfNulls<RecipeSummary>(size.coerceAtLeast(0))
            }
        }
    }
}
