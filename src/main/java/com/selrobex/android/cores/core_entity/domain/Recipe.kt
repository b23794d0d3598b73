package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.R.string as StringResources

/**
 * A food or recipe with its portions, ingredients, steps and images, as a recipe page of the
 * server describes it. Nutrition per portion comes from AbstractRecipe.
 */
open class Recipe() : AbstractRecipe(), Parcelable {
    var defaultPortionId: Long = 0
    var portions: ArrayList<RecipePortion> = arrayListOf()
    var images: MutableList<RecipeImageData> = mutableListOf()
    var ingredients: MutableList<RecipeIngredient> = mutableListOf()
    var steps: MutableList<RecipeStep> = mutableListOf()
    var meals: MutableList<Meal> = mutableListOf()
    var recipeCollections: MutableList<RecipeCollection> = mutableListOf()
    var intake: RecommendedDailyIntake? = null
    var servingAmount: Double = 0.0
    var servingAmountUnit: String? = null
    var servings: Double = 0.0
    var preparationTimeMin: Int = 0
    var cookingTimeMin: Int = 0
    var description: String? = null

    /** The serving size in grams or millilitres, as a new food is entered, and its unit. */
    var metricServingSize: Double = Double.MIN_VALUE
    var metricServingSizeMeasure: String? = null
    var isOwn: Boolean = false
    var isFavorite: Boolean = false

    /** The portion and amount picked for this recipe, as a draft hands them on. */
    var portionId: Long = 0
    var portionName: String = ""
    var amount: Double = 0.0
    var instructions: String = ""
    var nutrition: RecipeFoodAttributes = RecipeFoodAttributes()

    /**
     * A copy to edit: the fields the recipe's XML holds go through serialize and the parser, so
     * the copy shares no portion, ingredient or step with [other]; the rest are copied as they
     * are.
     */
    constructor(other: Recipe) : this() {
        DomainObjectXmlParser().parse(other.serialize(), this)
        images = other.images.toMutableList()
        meals = other.meals.toMutableList()
        recipeCollections = other.recipeCollections.toMutableList()
        description = other.description
        metricServingSize = other.metricServingSize
        metricServingSizeMeasure = other.metricServingSizeMeasure
        isOwn = other.isOwn
        isFavorite = other.isFavorite
        portionId = other.portionId
        portionName = other.portionName
        amount = other.amount
        instructions = other.instructions
        nutrition = other.nutrition
    }

    /** The snapshot an edit is compared with. */
    fun createCopy(): Recipe = Recipe(this)

    /** A recipe page carries the fiber, saturated fat and sugar per portion: their getters read them. */
    override fun isFiberTracked(): Boolean = true
    override fun isSaturatedFatTracked(): Boolean = true
    override fun isSugarTracked(): Boolean = true

    /** Readies a loaded recipe for editing: its steps in the order of their numbers. */
    fun prepare() {
        steps.sortBy { it.number }
    }

    /** The recipe's entries: the foods it is made of. */
    fun getEntryList(): MutableList<RecipeIngredient>? = ingredients

    fun setEntryList(list: MutableList<RecipeIngredient>) {
        ingredients = list
    }

    /** Sent in for review and not yet decided. */
    val pendingReview: Boolean get() = status == RecipeStatus.AwaitingApproval
    val rejected: Boolean get() = status == RecipeStatus.ApprovalDenied
    val hidden: Boolean get() = status == RecipeStatus.Archived

    /**
     * An own recipe not yet sent for review (no status yet, or Pending) may be published. A stored
     * recipe keeps "no status" as All (id 0).
     */
    fun isPublishableRecipe(): Boolean = status == null || status == RecipeStatus.All || status == RecipeStatus.Pending

    /** Set while the recipe holds edits the server has not taken yet; stored with the recipe. */
    var isDirty: Boolean = false

    /**
     * The first save of a new recipe: the server gives it its id, which the recipe keeps. Returns
     * the id, or null when the server did not save it.
     */
    suspend fun createRecipe(context: Context): Long? =
        saveFields(context, arrayOf("title", title), arrayOf("description", description ?: ""))

    /** Sends the title and description of an own recipe. */
    suspend fun saveRecipeHeader(context: Context) {
        saveFields(context, arrayOf("title", title), arrayOf("description", description ?: ""))
    }

    /** Sends the servings and the preparation and cooking times. */
    suspend fun saveRecipeBody(context: Context) {
        saveFields(
            context,
            arrayOf("servings", servings.toString()),
            arrayOf("preparationtimemin", preparationTimeMin.toString()),
            arrayOf("cookingtimemin", cookingTimeMin.toString())
        )
    }

    /** The server holds the recipe's fields now. */
    fun finishRecipeSave(context: Context) {
        isDirty = false
    }

    /**
     * Sends the steps in their order, one "step" pair each, and drops the stored copy: the next
     * load takes the server's recipe, with the energy of the ingredients saved after this.
     */
    suspend fun saveDetails(context: Context) {
        val savedId = saveFields(context, *steps.sortedBy { it.number }.map { arrayOf("step", it.description ?: "") }.toTypedArray())
        if (savedId != null) getStoreManager(context).delete()
    }

    /** Deletes an own recipe on the server; returns the server's reply. */
    suspend fun deleteFromServer(context: Context): String =
        BaseDomainObject.execute(
            context, StringResources.path_custom_recipe,
            arrayOf(arrayOf("action", "delete"), arrayOf("rid", id.toString()))
        )

    /**
     * One "save" call of the custom recipe path for this recipe's id (0 for a new recipe). The
     * reply "SUCCESS:<id>" gives the recipe its id; any other reply leaves it and gives null.
     */
    private suspend fun saveFields(context: Context, vararg fields: Array<String>): Long? {
        val reply = BaseDomainObject.execute(
            context, StringResources.path_custom_recipe,
            arrayOf(arrayOf("action", "save"), arrayOf("rid", id.toString()), *fields)
        )
        val savedId = reply.takeIf { it.startsWith(SUCCESS_PREFIX) }
            ?.removePrefix(SUCCESS_PREFIX)?.trim()?.toLongOrNull() ?: return null
        id = savedId
        return savedId
    }

    /**
     * Sends this edited food to the server as the custom food save does (action "saveregional"),
     * with its id, name, brand, serving and the values per portion under the nutrition facts'
     * names; a value not set is sent empty. The reply is the server's text: "SUCCESS:<id>" when
     * it was saved, else the message to show.
     */
    suspend fun submitUpdate(context: Context, servingType: ServingType): String {
        fun value(amount: Double) = if (amount == Double.MIN_VALUE) "" else amount.toString()
        val metricSize = if (metricServingSize > 0.0 && metricServingSize != Double.MIN_VALUE)
            value(metricServingSize) + metricServingSizeMeasure.orEmpty() else ""
        val params = arrayOf(
            arrayOf("action", "saveregional"),
            arrayOf("rid", id.toString()),
            arrayOf("productName", title),
            arrayOf("manufacturerName", getManufacturerName().orEmpty()),
            arrayOf("manufacturerType", getManufacturerType().ordinal.toString()),
            arrayOf("servingType", servingType.name),
            arrayOf(NutritionFact.servingSize.name, getServingSize().orEmpty()),
            arrayOf(NutritionFact.metricServingSize.name, metricSize),
            arrayOf(NutritionFact.calories.name, value(energyPerPortion)),
            arrayOf(NutritionFact.totalFat.name, value(fatPerPortion)),
            arrayOf(NutritionFact.saturatedFat.name, value(saturatedFatPerPortion)),
            arrayOf(NutritionFact.polyunsaturatedFat.name, value(polyunsaturatedFatPerPortion)),
            arrayOf(NutritionFact.monounsaturatedFat.name, value(monounsaturatedFatPerPortion)),
            arrayOf(NutritionFact.transFat.name, value(transFatPerPortion)),
            arrayOf(NutritionFact.cholesterol.name, value(cholesterolPerPortion)),
            arrayOf(NutritionFact.sodium.name, value(sodiumPerPortion)),
            arrayOf(NutritionFact.potassium.name, value(potassiumPerPortion)),
            arrayOf(NutritionFact.carbohydrate.name, value(carbohydratePerPortion)),
            arrayOf(NutritionFact.fiber.name, value(fiberPerPortion)),
            arrayOf(NutritionFact.sugar.name, value(sugarPerPortion)),
            arrayOf(NutritionFact.addedSugars.name, value(addedSugarsPerPortion)),
            arrayOf(NutritionFact.protein.name, value(proteinPerPortion)),
            arrayOf(NutritionFact.vitaminAMcg.name, value(vitaminAPerPortion)),
            arrayOf(NutritionFact.vitaminCMg.name, value(vitaminCPerPortion)),
            arrayOf(NutritionFact.calciumMg.name, value(calciumPerPortion)),
            arrayOf(NutritionFact.ironMg.name, value(ironPerPortion)),
            arrayOf(NutritionFact.vitaminD.name, value(vitaminDPerPortion))
        )
        return try {
            BaseDomainObject.execute(context, StringResources.path_custom_recipe, params)
        } catch (e: Exception) {
            // A failed call gives an empty reply, which the caller reports as a failed request.
            ""
        }
    }

    /** After a successful update, the stored copy of the recipe is rewritten with the edits. */
    suspend fun applyUpdate(context: Context) {
        saveToStore(context)
    }

    /** A recipe whose load failed, or whose page held no recipe, cannot be logged. */
    fun isUnavailable(): Boolean = failed || id == 0L

    /**
     * The recipe as a row of the multi-add list: its default portion and that portion's energy.
     */
    fun toDisplayable(): BaseDomainObject.Displayable {
        val portion = getDefaultPortion()
        val portionAmount = portion?.defaultAmount ?: 1.0
        val recipeSource = source ?: RecipeSource.All
        return RecipeJournalEntryUserStat(
            recipeID = id,
            recipePortionID = portion?.id ?: defaultPortionId,
            portionAmount = portionAmount,
            energyPerEntry = energyPerPortion * recipeSource.calculatePortionAmount(this, portion, portionAmount),
            portionDescription = portion?.description,
            recipeTitle = title,
            recipeManufacturerName = getManufacturerName(),
            recipeSource = recipeSource
        )
    }

    fun hasNoPortions(): Boolean = portions.isEmpty()

    /**
     * Returns the first portion whose id matches, or null when there is no match or there are no
     * portions.
     */
    fun getPortion(id: Long): RecipePortion? = portions.firstOrNull { it.id == id }

    /**
     * Prefers the portion matching defaultPortionId and falls back to the first portion when none
     * matches. The result is null only when the recipe has no portions.
     */
    fun getDefaultPortion(): RecipePortion? =
        portions.firstOrNull { it.id == defaultPortionId } ?: portions.firstOrNull()

    /**
     * A recipe without portions whose nutrition is given for 100 g keeps its amounts in grams,
     * so an amount of 250 means 2.5 of its per-100 g portions.
     */
    fun isPer100Amount(): Boolean = hasNoPortions() && gramsPerPortion == GRAMS_PER_100

    /**
     * The amounts of a portion-based recipe are counted in its portions.
     */
    fun isPortionBased(): Boolean = !hasNoPortions()

    /**
     * The weight of one serving in grams: the serving amount when it is given in grams, else the
     * grams per portion.
     */
    fun getServingGramWeight(): Double =
        if (servingAmount > 0.0 && servingAmountUnit.equals("g", ignoreCase = true)) servingAmount
        else gramsPerPortion

    /**
     * A zero value from the intake also falls back to 2000, not only a missing intake.
     */
    fun getRdi(): Int {
        val rdi = intake?.value ?: 0
        return if (rdi == 0) DEFAULT_RDI else rdi
    }

    fun isRecipeSourceMD(): Boolean = RecipeSource.MD == source

    fun getIngredientsTitles(): Array<String?> = ingredients.map { it.title }.toTypedArray()

    override suspend fun fetchRemoteData(context: Context) {
        populate(context, StringResources.path_recipe_page, arrayOf(arrayOf("id", id.toString())))
    }

    /**
     * Each recipe is stored in its own file, named by its id.
     */
    override suspend fun getStoreName(context: Context): String = "$CACHE_NAME_PREFIX$id.xml"

    override suspend fun getCacheTimeoutPeriod(context: Context): Long =
        PushSettings.getPushSettings(context).getRecipeCacheTimeoutMillis()

    override fun clear() {
        super.clear()
        defaultPortionId = 0
        portions = arrayListOf()
        images = mutableListOf()
        ingredients = mutableListOf()
        steps = mutableListOf()
        meals = mutableListOf()
        recipeCollections = mutableListOf()
        intake = null
    }

    /**
     * Numeric tags are parsed directly, so a malformed value throws NumberFormatException from the
     * setter.
     */
    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["defaultPortionID"] = object : StringCallback {
            override fun onValue(value: String) {
                defaultPortionId = value.toLong()
            }
        }
        map["servingAmount"] = object : StringCallback {
            override fun onValue(value: String) {
                servingAmount = value.toDouble()
            }
        }
        map["servingAmountUnit"] = object : StringCallback {
            override fun onValue(value: String) {
                servingAmountUnit = value
            }
        }
        map["servings"] = object : StringCallback {
            override fun onValue(value: String) {
                servings = value.toDouble()
            }
        }
        map["preparationtimemin"] = object : StringCallback {
            override fun onValue(value: String) {
                preparationTimeMin = value.toInt()
            }
        }
        map["cookingtimemin"] = object : StringCallback {
            override fun onValue(value: String) {
                cookingTimeMin = value.toInt()
            }
        }
        map["description"] = object : StringCallback {
            override fun onValue(value: String) {
                description = value
            }
        }
        map["isDirty"] = object : StringCallback {
            override fun onValue(value: String) {
                isDirty = value.toBoolean()
            }
        }
    }

    /**
     * The intake and each portion, image, ingredient, step, meal and collection element become
     * children of this recipe in the order they are read.
     */
    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(childMapping("recommendeddailyintake", { RecommendedDailyIntake().also { intake = it } }) {
            intake?.let { arrayOf<XmlElement>(it) }
        })
        map.add(childMapping("recipeportion", { RecipePortion().also { portions.add(it) } }) { portions.toTypedArray<XmlElement>() })
        map.add(childMapping("recipecustomimage", { RecipeImageData().also { images.add(it) } }) { null })
        map.add(childMapping("recipeingredient", { RecipeIngredient().also { ingredients.add(it) } }) { ingredients.toTypedArray<XmlElement>() })
        map.add(childMapping("recipestep", { RecipeStep().also { steps.add(it) } }) { steps.toTypedArray<XmlElement>() })
        map.add(childMapping("meal", { Meal().also { meals.add(it) } }) { null })
        map.add(childMapping("recipecollection", { RecipeCollection().also { recipeCollections.add(it) } }) { null })
    }

    /**
     * The numeric fields are written as decimal text, so servings 4.0 is written as "4.0".
     */
    override fun writeProperties(serializer: PropertyWriter) {
        super.writeProperties(serializer)
        serializer.writeProperty("defaultPortionID", defaultPortionId.toString())
        serializer.writeProperty("preparationtimemin", preparationTimeMin.toString())
        serializer.writeProperty("cookingtimemin", cookingTimeMin.toString())
        serializer.writeProperty("servings", servings.toString())
        serializer.writeProperty("servingAmount", servingAmount.toString())
        servingAmountUnit?.let { serializer.writeProperty("servingAmountUnit", it) }
        description?.let { serializer.writeProperty("description", it) }
        serializer.writeProperty("isDirty", isDirty.toString())
    }

    private fun childMapping(
        name: String,
        create: () -> XmlElement,
        children: () -> Array<XmlElement>?
    ): ElementMapping = object : ElementMapping {
        override fun findChildren(parent: XmlElement): Array<XmlElement>? = children()
        override fun getElementName(): String = name
        override fun getElement(): XmlElement = create()
        override fun setElement(value: XmlElement) = Unit
    }

    /** A recipe travels as the XML its store writes, read back by the stores' parser. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(serialize())
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Recipe> = object : Parcelable.Creator<Recipe> {
            override fun createFromParcel(parcel: Parcel): Recipe = Recipe().also { recipe ->
                parcel.readString()?.takeIf { it.isNotEmpty() }?.let { DomainObjectXmlParser().parse(it, recipe) }
            }

            override fun newArray(size: Int): Array<Recipe?> = arrayOfNulls(size)
        }

        const val CACHE_NAME_PREFIX = "recipe_"
        private const val SUCCESS_PREFIX = "SUCCESS:"
        private const val DEFAULT_RDI = 2000
        private const val GRAMS_PER_100 = 100.0

        /**
         * The first argument pair carries the recipe id as its value, so each created recipe
         * loads the page of that id.
         */
        private val facade = object : AbstractAsyncDomainObject.AsyncFacade() {
            override fun createInstance(): AbstractAsyncDomainObject = Recipe().also { recipe ->
                arguments?.firstOrNull()?.getOrNull(1)?.let { recipe.id = it.toLong() }
            }
        }

        fun newInstance(): Recipe = Recipe()

        /**
         * Sends a new food's name/value pairs (action "saveregional") to the custom food path. The
         * reply is the server's text: "SUCCESS:<id>" when the food was saved, else the message
         * to show. A missing pair is left out, a missing value is sent empty.
         */
        suspend fun addNewFoods(context: Context, entries: Array<Array<String?>?>): String =
            BaseDomainObject.execute(
                context, StringResources.path_custom_recipe,
                entries.filterNotNull().map { pair -> Array(pair.size) { pair[it] ?: "" } }.toTypedArray()
            )

        /** The prefix shared by the files of all stored recipes. */
        fun getCacheFileName(): String = CACHE_NAME_PREFIX

        /**
         * Loads the recipe with this id from its stored copy, or from the server when there is none
         * or it is out of date. The shared instance is dropped first, so every call builds the
         * recipe of the id asked for.
         */
        suspend fun loadRecipe(context: Context, recipeId: Long): Recipe {
            facade.clearInstance()
            return facade.getRecipeInstance(context, arrayOf(arrayOf("id", recipeId.toString())))
        }
    }
}
