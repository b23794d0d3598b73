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

class RecipeSummary : AbstractRecipe, BaseDomainObject.Displayable {
    private var portionId: Long = 0
    var energyPerPortion2 = 0.0
        private set
    var portionAmount = 0.0
        private set
    private var portionDescription: String? = null

    constructor() {}
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * The source travels as its enum ordinal here, while the JSON readers use RecipeSource.fromId
     * and the legacy reader uses fromString. Reordering RecipeSource changes what older parcels
     * decode to. A null title or short description becomes "", but portionDescription stays null.
     */
    private fun readFromParcel(parcel: Parcel) {
        this.id = parcel.readLong()
        this.title = parcel.readString() ?: ""
        this.shortDescription = parcel.readString() ?: ""
        this.energyPerPortion2 = parcel.readDouble()
        this.portionDescription = parcel.readString()
        this.portionAmount = parcel.readDouble()
        this.source = RecipeSource.fromOrdinal(parcel.readInt())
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
     * A missing manufacturer shows as an empty subtitle.
     */
    override fun getSubtitle(): String {
        return manufacturerName ?: ""
    }

    /**
     * Throws NullPointerException when no source has been set, which also makes
     * getDisplayCurrentPortionDescription throw.
     */
    override fun getRecipe(): RecipeSource {
        return source!!
    }

    /**
     * Returns the default-portion energy, not energyPerPortion.
     */
    override fun getRatio(): Double {
        return energyPerPortion2
    }

    override fun addValueSetters(elementSetters: HashMap<String, StringValueSetter>) {
        super.addValueSetters(elementSetters)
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

    override fun getDisplayTitle(): String {
        return getTitle() ?: ""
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
     * Fields are written in the same order readFromParcel reads them: id, title, short
     * description, energy, portion description, amount, source ordinal, portion id. Adding or
     * moving a field means changing both methods together, or every later field is read from the
     * wrong bytes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(getTitle())
        dest.writeString(shortDescription)
        dest.writeDouble(energyPerPortion2)
        dest.writeString(portionDescription)
        dest.writeDouble(portionAmount)
        source?.let {
            dest.writeInt(it.ordinal)
        }
        dest.writeLong(portionId)
    }

    override suspend fun getDisplayCurrentPortionDescription(context: Context): String {
        var text = portionDescription
        val amount = getAmount()
        val recipe = getRecipe()
        val amountString = GeneralUtilsHolder.getGeneralUtils().formatPrintable(context, amount)
        // One source value skips the portion formatting and shows the raw description. For the
        // others, an amount below 1 uses the fractional format and looks the description up as a
        // resource name. For example, 0.5 goes through fractional lookup, while 1 and 2 use the
        // plain portion format with the description text as it is.
        text = if (recipe !== RecipeSource.Facebook) if (amount < 1) {
            String.format(
                context.getString(StringResources.fractionalPortionFormat),
                amountString,
                text?.let { GeneralUtilsHolder.getGeneralUtils().getResourceStringByName(context, it) }
            )
        } else {
            String.format(context.getString(StringResources.portionFormat), amountString, text)
        } else {
            text
        }
        // Falls back to "" when there is no description and the raw-description branch was taken.
        return text ?: ""
    }

    class RecipeSummaryDeserializer : JsonDeserializer<RecipeSummary?> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RecipeSummary {
            val jsonObject = json.asJsonObject
            val summary = RecipeSummary()
            // Reads the lower-case "defaultPortionId" key, the same one RecipeSummarySerializer
            // writes, so a summary survives a round trip through these two. The XML value setter
            // and the legacy reader use "defaultPortionID" instead, so the two key constants must
            // not be merged.
            val defaultPortionId = getLong(jsonObject[defaultPortionIdKey])
            val defaultPortionAmount = getDouble(jsonObject[defaultPortionAmountKey])
            val id = getLong(jsonObject[idKey])
            val title = getString(jsonObject[titleKey])
            val shortDescription = getString(jsonObject[shortDescriptionKey])
            val pathName = getString(jsonObject[pathNameKey])
            val energyPerPortion = getDouble(jsonObject[energyPerPortionKey])
            val fatPerPortion = getDouble(jsonObject[fatPerPortionKey])
            val proteinPerPortion = getDouble(jsonObject[proteinPerPortionKey])
            val carbohydratePerPortion = getDouble(jsonObject[carbohydratePerPortionKey])
            val cholesterolPerPortion = getDouble(jsonObject[cholesterolPerPortionKey])
            val gramsPerPortion = getDouble(jsonObject[gramsPerPortionKey])
            val energyPerPortionFromFat = getDouble(jsonObject[energyPerPortionFromFatKey])
            val dateModifiedUtc = getString(jsonObject[dateModifiedUtcKey])
            val sodiumPerPortion = getDouble(jsonObject[sodiumPerPortionKey])
            val polyunsaturatedFatPerPortion = getDouble(jsonObject[polyunsaturatedFatPerPortionKey])
            val monounsaturatedFatPerPortion = getDouble(jsonObject[monounsaturatedFatPerPortionKey])
            val transFatPerPortion = getDouble(jsonObject[transFatPerPortionKey])
            val potassiumPerPortion = getDouble(jsonObject[potassiumPerPortionKey])
            val vitaminAPerPortion = getDouble(jsonObject[vitaminAPerPortionKey])
            val vitaminCPerPortion = getDouble(jsonObject[vitaminCPerPortionKey])
            val calciumPerPortion = getDouble(jsonObject[calciumPerPortionKey])
            val ironPerPortion = getDouble(jsonObject[ironPerPortionKey])
            val vitaminDPerPortion = getDouble(jsonObject[vitaminDPerPortionKey])
            val addedSugarsPerPortion = getDouble(jsonObject[addedSugarsPerPortionKey])
            val energyPerPortion2 = getDouble(jsonObject[defaultEnergyPerPortionKey])
            val portionDescription = getString(jsonObject[defaultPortionDescriptionKey])
            val kilojoules = getBoolean(jsonObject[kilojoulesKey])
            val sourceInt = getInt(jsonObject[sourceKey])
            val status = getInt(jsonObject[statusKey])
            summary.portionId = defaultPortionId
            summary.portionAmount = defaultPortionAmount
            summary.setId(id)
            summary.setTitle(title)
            summary.setShortDescription(shortDescription)
            summary.setPathName(pathName)
            summary.setEnergyPerPortion(energyPerPortion)
            summary.setFatPerPortion(fatPerPortion)
            summary.setProteinPerPortion(proteinPerPortion)
            summary.setCarbohydratePerPortion(carbohydratePerPortion)
            summary.setCholesterolPerPortion(cholesterolPerPortion)
            summary.setGramsPerPortion(gramsPerPortion)
            summary.setEnergyPerPortionFromFat(energyPerPortionFromFat)
            summary.setDateModifiedUtc(dateModifiedUtc)
            summary.setSodiumPerPortion(sodiumPerPortion)
            summary.setPolyunsaturatedFatPerPortion(polyunsaturatedFatPerPortion)
            summary.setMonounsaturatedFatPerPortion(monounsaturatedFatPerPortion)
            summary.setTransFatPerPortion(transFatPerPortion)
            summary.setPotassiumPerPortion(potassiumPerPortion)
            summary.setVitaminAPerPortion(vitaminAPerPortion)
            summary.setVitaminCPerPortion(vitaminCPerPortion)
            summary.setCalciumPerPortion(calciumPerPortion)
            summary.setIronPerPortion(ironPerPortion)
            summary.setVitaminDPerPortion(vitaminDPerPortion)
            summary.setAddedSugarsPerPortion(addedSugarsPerPortion)
            summary.setKilojoulesFlag(kilojoules)
            summary.energyPerPortion2 = energyPerPortion2
            summary.portionDescription = portionDescription
            // Source is looked up by id here, while parcels use the enum ordinal and the legacy
            // reader uses the name.
            summary.source = RecipeSource.fromId(sourceInt)
            summary.status = RecipeStatus.fromId(status)
            return summary
        }
    }

    class RecipeSummaryCollection : BaseDomainObject() {
        var searchExpression: String? = null
        var summaries = ArrayList<RecipeSummary>()
            private set
        var totalResults = 0
        var resultsPerPage = 0
        var currentPage = 0
        /**
         * Copies the list on every call. Despite the nullable type, it is never null, only empty.
         */
        val recipes: Array<RecipeSummary>?
            get() = summaries.toTypedArray<RecipeSummary>()

        override fun addChildElementMapping(
            childElementMap: MutableCollection<ChildElementMapping?>) {
            super.addChildElementMapping(childElementMap)
            childElementMap.add(object : ChildElementMapping {
                override fun getElementName(): String {
                    return "recipe"
                }

                // Each "recipe" element creates a new summary and appends it before the parser
                // fills it. So the list keeps document order, and one entry is added per element
                // even if that element is empty. setElement therefore has nothing left to do.
                override fun getElement(): XmlElement {
                    val summary = RecipeSummary()
                    summaries.add(summary)
                    return summary
                }

                override fun setElement(element: XmlElement) {
                    // no implementation
                }

                // Returns a fresh array copied from summaries, so callers cannot change the list
                // through it.
                override fun findChildren(searchElement: XmlElement): Array<XmlElement?> {
                    return (recipes as Array<XmlElement?>?) ?: arrayOf()
                }
            })
        }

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
         * Resets to an empty search expression rather than null. It swaps in a new list, so arrays
         * taken earlier from recipes keep their old entries.
         */
        override fun clear() {
            searchExpression = ""
            summaries = ArrayList()
            currentPage = 0
            resultsPerPage = 0
            totalResults = 0
        }

        /**
         * Copies the given array into a new list, so later changes to the caller's array do not
         * reach this collection.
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
                // These three keys use mixed casing (two lower-case, one camel-case) and must all
                // be present. A missing key gives null here and the asInt call throws.
                val totalResults = jsonObject[totalResultsLowerKey].asInt
                val resultsPerPage = jsonObject[resultsPerPageCamelKey].asInt
                val currentPage = jsonObject[currentPageLowerKey].asInt
                val recipeSummaries = ArrayList<RecipeSummary>()
                val recipesJsonArray = jsonObject[recipesListKey]
                // A missing or JSON-null recipes entry leaves the summaries list empty, while the
                // paging totals are still set.
                if (recipesJsonArray == null || recipesJsonArray.isJsonNull) {
                    // no op
                } else {
                    // Each element is read with the legacy summary reader, which parses source and
                    // status from names rather than ids.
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

        class RecipeSummaryCollectionDeserializer : JsonDeserializer<RecipeSummaryCollection?> {
            override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext
            ): RecipeSummaryCollection {
                val jsonObject = json.asJsonObject
                val recipeSummaryCollection = RecipeSummaryCollection()
                // Search expression, totals and paging are required in this format. A missing key
                // throws before any summary is read.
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
                    // Entries go through RecipeSummaryDeserializer, matching the upper-case keys
                    // RecipeSummaryCollectionSerializer writes.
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
                // The recipes array is always written, even when it is empty, so the reader finds
                // an array rather than a missing entry.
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
                jsonObject.add(recipesKey, summariesJsonArray)
                return jsonObject
            }
        }

        /**
         * Writes only the query: search expression, page number and page size. Results, totals and
         * summaries are left out. currentPage maps to PageNumber and resultsPerPage maps to
         * PageSize.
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
            fun create(searchExpression: String, currentPage: Int, resultsPerPage: Int): RecipeSummaryCollection {
                val temp = RecipeSummaryCollection()
                temp.searchExpression = searchExpression
                temp.currentPage = currentPage
                temp.resultsPerPage = resultsPerPage
                return temp
            }

            /**
             * The page is sent as decimal text. The search expression is kept on the collection
             * even though the request fills it.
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
         * Reads fewer nutrients than RecipeSummaryDeserializer. Fields it does not read keep the
         * values a fresh RecipeSummary starts with.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RecipeSummary {
            val jsonObject = json.asJsonObject
            val summary = RecipeSummary()
            val id = getLong(jsonObject[idKey])
            val title = getString(jsonObject[titleKey])
            val sourceName = getString(jsonObject[sourceKey])
            val statusName = getString(jsonObject[statusKey])
            val energyPerPortion = getDouble(jsonObject[energyPerPortionKey])
            val carbohydratePerPortion = getDouble(jsonObject[carbohydratePerPortionKey])
            val proteinPerPortion = getDouble(jsonObject[proteinPerPortionKey])
            val fatPerPortion = getDouble(jsonObject[fatPerPortionKey])
            val gramsPerPortion = getDouble(jsonObject[gramsPerPortionKey])
            val shortDescription = getString(jsonObject[shortDescriptionKey])
            val pathName = getString(jsonObject[pathNameKey])
            val portionId = getLong(jsonObject[defaultPortionIdUpperKey])
            val portionAmount = getDouble(jsonObject[defaultPortionAmountKey])
            val energyPerPortion2 = getDouble(jsonObject[defaultEnergyPerPortionKey])
            val portionDescription = getString(jsonObject[defaultPortionDescriptionKey])
            summary.portionId = portionId
            summary.portionAmount = portionAmount
            summary.setId(id)
            summary.setTitle(title)
            summary.setShortDescription(shortDescription)
            summary.setPathName(pathName)
            summary.setEnergyPerPortion(energyPerPortion)
            summary.setFatPerPortion(fatPerPortion)
            summary.setProteinPerPortion(proteinPerPortion)
            summary.setCarbohydratePerPortion(carbohydratePerPortion)
            summary.setGramsPerPortion(gramsPerPortion)
            summary.energyPerPortion2 = energyPerPortion2
            summary.portionDescription = portionDescription
            // Source and status are matched by name here, unlike the id-based lookup in
            // RecipeSummaryDeserializer.
            summary.source = RecipeSource.fromString(sourceName)
            summary.status = RecipeStatus.fromString(statusName)
            return summary
        }
    }

    class RecipeSummarySerializer : JsonSerializer<RecipeSummary?> {
        override fun serialize(recipeSummary: RecipeSummary?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            val jsonObject = JsonObject()
            if (recipeSummary == null) return jsonObject
            jsonObject.addProperty(defaultPortionIdKey, recipeSummary.getPortionId())
            jsonObject.addProperty(defaultPortionAmountKey, recipeSummary.portionAmount)
            jsonObject.addProperty(defaultEnergyPerPortionKey, recipeSummary.energyPerPortion2)
            jsonObject.addProperty(defaultPortionDescriptionKey, recipeSummary.portionDescription)
            jsonObject.addProperty(idKey, recipeSummary.id)
            jsonObject.addProperty(titleKey, recipeSummary.getTitle())
            jsonObject.addProperty(shortDescriptionKey, recipeSummary.shortDescription)
            jsonObject.addProperty(pathNameKey, recipeSummary.pathName)
            jsonObject.addProperty(energyPerPortionKey, recipeSummary.energyPerPortion)
            jsonObject.addProperty(fatPerPortionKey, recipeSummary.fatPerPortion)
            jsonObject.addProperty(proteinPerPortionKey, recipeSummary.getProteinPerPortion())
            jsonObject.addProperty(carbohydratePerPortionKey, recipeSummary.getCarbohydratePerPortion())
            jsonObject.addProperty(cholesterolPerPortionKey, recipeSummary.getCholesterolPerPortion())
            jsonObject.addProperty(gramsPerPortionKey, recipeSummary.gramsPerPortion)
            jsonObject.addProperty(energyPerPortionFromFatKey, recipeSummary.getEnergyPerPortionFromFat())
            jsonObject.addProperty(sodiumPerPortionKey, recipeSummary.getSodiumPerPortion())
            jsonObject.addProperty(polyunsaturatedFatPerPortionKey, recipeSummary.getPolyunsaturatedFatPerPortion())
            jsonObject.addProperty(monounsaturatedFatPerPortionKey, recipeSummary.getMonounsaturatedFatPerPortion())
            jsonObject.addProperty(transFatPerPortionKey, recipeSummary.getTransFatPerPortion())
            jsonObject.addProperty(potassiumPerPortionKey, recipeSummary.getPotassiumPerPortion())
            jsonObject.addProperty(vitaminAPerPortionKey, recipeSummary.getVitaminAPerPortion())
            jsonObject.addProperty(vitaminCPerPortionKey, recipeSummary.getVitaminCPerPortion())
            jsonObject.addProperty(calciumPerPortionKey, recipeSummary.getCalciumPerPortion())
            jsonObject.addProperty(ironPerPortionKey, recipeSummary.getIronPerPortion())
            jsonObject.addProperty(vitaminDPerPortionKey, recipeSummary.getVitaminDPerPortion())
            jsonObject.addProperty(addedSugarsPerPortionKey, recipeSummary.getAddedSugarsPerPortion())
            jsonObject.addProperty(kilojoulesKey, recipeSummary.getKilojoulesFlag())
            // Source and status are written as their ids, or as JSON null when unset, so the
            // id-based reader can map them back.
            jsonObject.addProperty(sourceKey, recipeSummary.source?.id)
            jsonObject.addProperty(statusKey, recipeSummary.status?.id)
            return jsonObject
        }
    }

    companion object {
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
        /**
         * The version is sent as the "t" value, and the meal is sent by its enum ordinal, so
         * reordering MealType changes the request.
         */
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
         * Uses the same summaries path as select, with a fixed "t" value and the recipe id as
         * decimal text.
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

        @JvmField
        val CREATOR: Parcelable.Creator<RecipeSummary?> = object : Parcelable.Creator<RecipeSummary?> {
            override fun createFromParcel(parcel: Parcel): RecipeSummary? {
                return RecipeSummary(parcel)
            }

            override fun newArray(size: Int): kotlin.Array<RecipeSummary?>? {
                // A negative size gives an empty array instead of throwing.
                return arrayOfNulls<RecipeSummary>(size.coerceAtLeast(0))
            }
        }
    }
}
