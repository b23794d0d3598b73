package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.R.string as StringResources

/**
 * A food or recipe with its portions, ingredients, steps and images, as a recipe page of the
 * server describes it. Nutrition per portion comes from AbstractRecipe.
 */
open class Recipe : AbstractRecipe(), Parcelable {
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
        serializer.writeProperty("servingAmountUnit", servingAmountUnit.toString())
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
