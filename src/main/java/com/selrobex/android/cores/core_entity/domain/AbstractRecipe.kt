/*
 * Holds a recipe's descriptive text and per-portion nutrient values, filled from string key/value
 * pairs through addValueSetters and written back under the same keys by writeProperties. The
 * amount getters scale a per-portion value by a portion size, round it and pass it to
 * GeneralUtilsHolder for display, with energy optionally converted to kilojoules. Every Double
 * field starts at Double.MIN_VALUE, which getEnergyPerPortionFromFat reads as "not supplied". The
 * short description is parsed lazily into a cached SplitString that supplies manufacturer name,
 * type and serving size, and the energy unit is cached in kilojoulesFlag; clear() drops both
 * caches. Nested enums map statuses, sources and manufacturer types to ids, and sources to portion
 * scaling rules.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources

/**
 * Subclasses decide which optional nutrients count through isFiberTracked, isSaturatedFatTracked
 * and isSugarTracked; with the base answers of false, fiber, saturated fat and sugar read as 0.0
 * unless a subclass overrides them.
 */
abstract class AbstractRecipe : AbstractAsyncDomainObject() {
    var id: Long = 0
    var pathName: String = ""
    var shortDescription: String = ""
    var title: String = ""

    var source: RecipeSource? = null
    var status: RecipeStatus? = null
    var energyPerPortion: Double = Double.MIN_VALUE
    var fatPerPortion: Double = Double.MIN_VALUE
    var proteinPerPortion: Double = Double.MIN_VALUE
    var carbohydratePerPortion: Double = Double.MIN_VALUE
    var cholesterolPerPortion: Double = Double.MIN_VALUE
    /**
     * The getter hides the stored value behind isFiberTracked, so writeProperties, getFiberAmount
     * and getNetCarbohydrate all see 0.0 when fiber is not tracked, while the setter still stores
     * what it receives.
     */
    var fiberPerPortion: Double = Double.MIN_VALUE
        get() = if (!isFiberTracked()) 0.0 else field
    var gramsPerPortion: Double = Double.MIN_VALUE
    /**
     * Read through isSaturatedFatTracked in the same way as fiber.
     */
    var saturatedFatPerPortion: Double = Double.MIN_VALUE
        get() = if (!isSaturatedFatTracked()) 0.0 else field
    /**
     * Read through isSugarTracked in the same way as fiber.
     */
    var sugarPerPortion: Double = Double.MIN_VALUE
        get() = if (!isSugarTracked()) 0.0 else field
    /**
     * getEnergyPerPortionFromFat compares this field against exactly Double.MIN_VALUE to decide
     * whether to use it or derive the value from fat.
     */
    var energyPerPortionFromFat: Double = Double.MIN_VALUE
    var sodiumPerPortion: Double = Double.MIN_VALUE
    var dateModifiedUtc: String = ""

    var polyunsaturatedFatPerPortion: Double = Double.MIN_VALUE
    var monounsaturatedFatPerPortion: Double = Double.MIN_VALUE
    var transFatPerPortion: Double = Double.MIN_VALUE
    var potassiumPerPortion: Double = Double.MIN_VALUE
    var vitaminAPerPortion: Double = Double.MIN_VALUE
    var vitaminCPerPortion: Double = Double.MIN_VALUE
    var calciumPerPortion: Double = Double.MIN_VALUE
    var ironPerPortion: Double = Double.MIN_VALUE
    var vitaminDPerPortion: Double = Double.MIN_VALUE
    var addedSugarsPerPortion: Double = Double.MIN_VALUE

    /**
     * Fat, carbohydrate and protein round to 2 digits, while fiber, saturated fat and sugar use 1
     * digit; each multiplies the per-portion value by portionSize first, so fat 4.25 with
     * portionSize 2 rounds 8.5 before it is formatted.
     */
    suspend fun getFatAmount(context: Context, portionSize: Double) = formatAmount(context, fatPerPortion * portionSize, 2)

    suspend fun getCarbohydrateAmount(context: Context, portionSize: Double) = formatAmount(context, carbohydratePerPortion * portionSize, 2)

    /**
     * Returns a plain Double rather than display text. With carbs 12.345 and fiber 2.0 at
     * portionSize 2, the rounded amounts are about 24.69 and 4.0, giving 20.69; when fiber is
     * untracked its getter yields 0.0, so the result is just the rounded carbohydrate.
     */
    fun getNetCarbohydrate(portionSize: Double): Double {
        val carbsAmount = formatAmount(carbohydratePerPortion * portionSize, 2)
        val fiberAmount = formatAmount(fiberPerPortion * portionSize, 2)
        // A negative rounded fiber is ignored instead of being added back, and the difference is
        // rounded again because subtracting two rounded doubles can leave extra binary digits.
        return formatAmount(if (fiberAmount < 0.0) {
            carbsAmount
        } else carbsAmount - fiberAmount, 2)
    }

    suspend fun getFiberAmount(context: Context, portionSize: Double) = formatAmount(context, fiberPerPortion * portionSize, 1)

    suspend fun getProteinAmount(context: Context, portionSize: Double) = formatAmount(context, proteinPerPortion * portionSize, 2)

    suspend fun getSaturatedFatAmount(context: Context, portionSize: Double) = formatAmount(context, saturatedFatPerPortion * portionSize, 1)

    suspend fun getSugarAmount(context: Context, portionSize: Double) = formatAmount(context, sugarPerPortion * portionSize, 1)

    /**
     * Both variants use the energy-from-fat value in the user's unit; this one formats through
     * printRoundedAmount with 0 digits, while the simple one rounds to 0 digits and then uses
     * printDefaultNaturallyRounded.
     */
    suspend fun printEnergyPerPortionFromFat(context: Context, portionSize: Double) =
            formatEnergyAmount(context, portionSize * getEnergyPerPortionFromFat(context), 0)

    suspend fun simplePrintEnergyPerPortionFromFat(context: Context, portionSize: Double) =
            formatAmount(context, portionSize * getEnergyPerPortionFromFat(context), 0)

    /**
     * Sodium is converted from mg to g by Measure and then divided by 0.4, so a converted value of
     * 0.2 gives 0.5.
     */
    fun getSaltPerPortion() = Measure.mg.convertTo(sodiumPerPortion, Measure.g) / 0.4

    /**
     * Reads the mname entry of the split description built by obtainSplitShortDescription.
     */
    fun getManufacturerName() = obtainSplitShortDescription().getValue("mname")

    /**
     * The mtype entry holds a RecipeManufacturerType ordinal. A null or empty entry falls back to
     * Own, non-numeric text makes toInt throw NumberFormatException, and a number outside 0..5
     * makes the array access in fromOrdinal throw.
     */
    fun getManufacturerType(): RecipeManufacturerType {
        val type = obtainSplitShortDescription().getValue("mtype")
        return if (!type.isNullOrEmpty()) RecipeManufacturerType.fromOrdinal(type.toInt())
        else RecipeManufacturerType.Own
    }

    /**
     * Returns the raw ssize entry without parsing it.
     */
    fun getServingSize() = obtainSplitShortDescription().getValue("ssize")

    //region Value Setters
    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        // Calling super first lets the base class register its own keys; any key put again below
        // replaces that entry in the HashMap.
        super.addValueSetters(map)
        map["dateModifiedUtc"] = object : StringCallback {
            override fun onValue(value: String) {
                dateModifiedUtc = value
            }
        }
        map["id"] = object : StringCallback {
            override fun onValue(value: String) {
                id = value.toLong()
            }
        }
        map["title"] = object : StringCallback {
            override fun onValue(value: String) {
                title = value
            }
        }
        map["pathName"] = object : StringCallback {
            override fun onValue(value: String) {
                pathName = value
            }
        }
        map["shortDescription"] = object : StringCallback {
            override fun onValue(value: String) {
                shortDescription = value
            }
        }
        // fromName relies on valueOf, so the text must match a constant name exactly, such as
        // SingleFood; any other text throws IllegalArgumentException.
        map["source"] = object : StringCallback {
            override fun onValue(value: String) {
                source = RecipeSource.fromName(value)
            }
        }
        map["status"] = object : StringCallback {
            override fun onValue(value: String) {
                status = RecipeStatus.fromName(value)
            }
        }
        map["energyPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                energyPerPortion = value.toDouble()
            }
        }
        map["fatPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                fatPerPortion = value.toDouble()
            }
        }
        map["proteinPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                proteinPerPortion = value.toDouble()
            }
        }
        map["carbohydratePerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                carbohydratePerPortion = value.toDouble()
            }
        }
        map["cholesterolPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                cholesterolPerPortion = value.toDouble()
            }
        }
        map["fiberPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                fiberPerPortion = value.toDouble()
            }
        }
        map["saturatedFatPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                saturatedFatPerPortion = value.toDouble()
            }
        }
        map["sugarPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                sugarPerPortion = value.toDouble()
            }
        }
        map["energyPerPortionFromFat"] = object : StringCallback {
            override fun onValue(value: String) {
                energyPerPortionFromFat = value.toDouble()
            }
        }
        map["gramsPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                gramsPerPortion = value.toDouble()
            }
        }
        map["sodiumPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                sodiumPerPortion = value.toDouble()
            }
        }
        map["polyunsaturatedFatPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                polyunsaturatedFatPerPortion = value.toDouble()
            }
        }
        map["monounsaturatedFatPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                monounsaturatedFatPerPortion = value.toDouble()
            }
        }
        map["transFatPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                transFatPerPortion = value.toDouble()
            }
        }
        map["potassiumPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                potassiumPerPortion = value.toDouble()
            }
        }
        // The key contains Mcg and the field name does not; writeProperties uses the same key, so
        // a written value reads back into vitaminAPerPortion.
        map["vitaminAMcgPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                vitaminAPerPortion = value.toDouble()
            }
        }
        map["vitaminCPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                vitaminCPerPortion = value.toDouble()
            }
        }
        map["calciumPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                calciumPerPortion = value.toDouble()
            }
        }
        map["ironPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                ironPerPortion = value.toDouble()
            }
        }
        map["vitaminDPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                vitaminDPerPortion = value.toDouble()
            }
        }
        map["addedSugarsPerPortion"] = object : StringCallback {
            override fun onValue(value: String) {
                addedSugarsPerPortion = value.toDouble()
            }
        }
    }

    //endregion

    override fun writeProperties(serializer: PropertyWriter) {
        // Keys match those registered in addValueSetters, so written properties can be fed back
        // through those callbacks.
        super.writeProperties(serializer)
        try {
            serializer.writeProperty("id", id.toString())
            serializer.writeProperty("title", title)
            serializer.writeProperty("pathName", pathName)
            serializer.writeProperty("shortDescription", shortDescription)
            // A null source or status is written as All, so reading it back gives All rather than
            // null.
            serializer.writeProperty("source", (source ?: RecipeSource.All).name)
            serializer.writeProperty("status", (status ?: RecipeStatus.All).name)
            serializer.writeProperty("energyPerPortion", energyPerPortion.toString())
            serializer.writeProperty("fatPerPortion", fatPerPortion.toString())
            serializer.writeProperty("proteinPerPortion", proteinPerPortion.toString())
            serializer.writeProperty("carbohydratePerPortion", carbohydratePerPortion.toString())
            serializer.writeProperty("cholesterolPerPortion", cholesterolPerPortion.toString())
            // Goes through the tracked-only getter, so an untracked fiber value is written as 0.0;
            // saturated fat and sugar below behave the same.
            serializer.writeProperty("fiberPerPortion", fiberPerPortion.toString())
            serializer.writeProperty("gramsPerPortion", gramsPerPortion.toString())
            serializer.writeProperty("saturatedFatPerPortion", saturatedFatPerPortion.toString())
            serializer.writeProperty("sugarPerPortion", sugarPerPortion.toString())
            serializer.writeProperty("energyPerPortionFromFat", energyPerPortionFromFat.toString())
            serializer.writeProperty("sodiumPerPortion", sodiumPerPortion.toString())
            serializer.writeProperty("polyunsaturatedFatPerPortion", polyunsaturatedFatPerPortion.toString())
            serializer.writeProperty("monounsaturatedFatPerPortion", monounsaturatedFatPerPortion.toString())
            serializer.writeProperty("transFatPerPortion", transFatPerPortion.toString())
            serializer.writeProperty("potassiumPerPortion", potassiumPerPortion.toString())
            serializer.writeProperty("vitaminAMcgPerPortion", vitaminAPerPortion.toString())
            serializer.writeProperty("vitaminCPerPortion", vitaminCPerPortion.toString())
            serializer.writeProperty("calciumPerPortion", calciumPerPortion.toString())
            serializer.writeProperty("ironPerPortion", ironPerPortion.toString())
            serializer.writeProperty("vitaminDPerPortion", vitaminDPerPortion.toString())
            serializer.writeProperty("addedSugarsPerPortion", addedSugarsPerPortion.toString())
            serializer.writeProperty("dateModifiedUtc", dateModifiedUtc.toString())
        } catch (ex: RuntimeException) {
            LoggerHolder.logger.reportError(logTag, "recipeId: $id, title: $title", ex)
            throw ex
        }
    }

    //region Helpers
    private suspend fun formatAmount(context: Context?, value: Double, digits: Int): Any? {
        // Rounds first, then passes the rounded number to printDefaultNaturallyRounded; the result
        // is whatever that call returns, hence Any?.
        val rounded = GeneralUtilsHolder.generalUtils.roundTo(value, digits)
        return GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(context, rounded)
    }

    /**
     * Non-suspending overload used by getNetCarbohydrate; it only rounds and returns a Double.
     */
    private fun formatAmount(value: Double, digits: Int) =
            GeneralUtilsHolder.generalUtils.roundTo(value, digits)

    /**
     * Open hooks for subclasses; the base class answers false for all four.
     */
    open val isEnergyFromFatDerived: Boolean
        get() = false
    open fun isFiberTracked(): Boolean = false
    open fun isSaturatedFatTracked(): Boolean = false
    open fun isSugarTracked(): Boolean = false

    /**
     * Uses energyPerPortionFromFat when it differs from Double.MIN_VALUE, otherwise derives
     * fatPerPortion times 9.0, so fat 10.0 gives 90.0; the result is then converted with
     * EnergyMeasure.toKilojoules when isKilojoules is true.
     */
    private suspend fun getEnergyPerPortionFromFat(context: Context): Double {
        // evaluated but its result is not used
        isEnergyFromFatDerived

        val energyFromFat =
                if (energyPerPortionFromFat != Double.MIN_VALUE) energyPerPortionFromFat
                else fatPerPortion * 9.0

        return if (isKilojoules(context)) EnergyMeasure.toKilojoules(energyFromFat) else energyFromFat
    }

    /**
     * Caches the unit decision from isKilojoules, with null meaning it has not been asked yet.
     * Subclasses may set it, and clear() resets it to null so the next energy call asks again.
     */
    var kilojoulesFlag: Boolean? = null
        protected set

    /**
     * Returns the cached flag without triggering a lookup, so the result can be null.
     */
    protected fun currentKilojoulesFlag(): Boolean? = kilojoulesFlag

    /**
     * Asks the utility helper only when no flag is cached; later calls reuse the first answer
     * until clear() or a subclass resets the flag.
     */
    private suspend fun isKilojoules(context: Context): Boolean {
        if (kilojoulesFlag == null)
            kilojoulesFlag = WidgetComponentProvider().getUtilityHelper(context).isKilojoules(context)
        return kilojoulesFlag as Boolean
    }

    /**
     * Energy text goes through printRoundedAmount rather than the natural rounding used for
     * nutrient amounts.
     */
    private suspend fun formatEnergyAmount(context: Context?, value: Double, digits: Int) =
            GeneralUtilsHolder.generalUtils.printRoundedAmount(context, value, digits)
//endregion

    //region Cleanup
    override fun clear() {
        // Resets the text fields and the split-description cache. Grams, cholesterol,
        // carbohydrate, protein, fat and energy go to 0.0, while sodium, energy from fat, sugar,
        // saturated fat and fiber return to Double.MIN_VALUE, so energy from fat is derived from
        // fat again.
        super.clear()
        id = 0
        pathName = ""
        shortDescription = ""
        title = ""
        splitShortDescription = null
        gramsPerPortion = 0.0
        cholesterolPerPortion = 0.0
        carbohydratePerPortion = 0.0
        proteinPerPortion = 0.0
        fatPerPortion = 0.0
        energyPerPortion = 0.0
        sodiumPerPortion = Double.MIN_VALUE
        dateModifiedUtc = ""
        energyPerPortionFromFat = Double.MIN_VALUE
        sugarPerPortion = Double.MIN_VALUE
        saturatedFatPerPortion = Double.MIN_VALUE
        fiberPerPortion = Double.MIN_VALUE

        kilojoulesFlag = null
    }
    //endregion

    fun isFacebookBrandedRecipe() =
            source == RecipeSource.Facebook && getManufacturerType() != RecipeManufacturerType.Own

    /**
     * MD recipes never report a split description, whatever their text; for other sources the
     * answer comes from SplitString.containsSeparator.
     */
    fun hasSplitShortDescription() = source != RecipeSource.MD && SplitString.containsSeparator(shortDescription)

    var splitShortDescription: SplitString? = null
    /**
     * Builds the SplitString from the current shortDescription on the first call and returns the
     * same instance afterwards; only clear() or assigning splitShortDescription makes the next
     * call rebuild it.
     */
    fun obtainSplitShortDescription(): SplitString {
        if (splitShortDescription == null) splitShortDescription = SplitString(shortDescription)
        return splitShortDescription as SplitString
    }

    /**
     * getId values follow declaration order, 0 to 5.
     */
    enum class RecipeStatus {
        All {
            override fun getId() = 0
        },
        Pending {
            override fun getId() = 1
        },
        Published {
            override fun getId() = 2
        },
        AwaitingApproval {
            override fun getId() = 3
        },
        Archived {
            override fun getId() = 4
        },
        ApprovalDenied {
            override fun getId() = 5
        };

        abstract fun getId(): Int

        companion object {
            /**
             * valueOf throws IllegalArgumentException for an unknown name, while fromId maps any
             * unknown id, such as 9 or -1, to All.
             */
            fun fromName(value: String) = RecipeStatus.valueOf(value)
            fun fromId(value: Int) = when (value) {
                0 -> All
                1 -> Pending
                2 -> Published
                3 -> AwaitingApproval
                4 -> Archived
                5 -> ApprovalDenied
                else -> All
            }
        }
    }

    /**
     * Only MD answers true to isRecipe. calculatePortionAmount turns a chosen portion and amount
     * into a multiplier for the per-portion values, and the default returns portionAmount
     * unchanged.
     */
    enum class RecipeSource : BaseDomainObject.RecipeCheckable {
        All {
            override fun getId() = 0
        },
        MD {
            override fun getId() = 1
            override fun isRecipe() = true
        },
        SingleFood {
            override fun getId() = 2

            // Scales by the portion's gram weight relative to the recipe's grams per portion:
            // gramWeight 50, gramsPerPortion 100, portionAmount 2 and defaultAmount 1 give 1.0. A
            // null portion yields 1.0 whatever portionAmount is, and a gramsPerPortion of 0.0
            // gives Infinity or NaN under Double arithmetic instead of throwing.
            override fun calculatePortionAmount(recipe: Recipe, portion: RecipePortion?, portionAmount: Double) =
                    if (portion != null)
                        portion.gramWeight / recipe.gramsPerPortion * portionAmount / portion.defaultAmount
                    else 1.0
        },
        FNDDS {
            override fun getId() = 3

            // Same rule as SingleFood.
            override fun calculatePortionAmount(recipe: Recipe, portion: RecipePortion?, portionAmount: Double) =
                    if (portion != null)
                        portion.gramWeight / recipe.gramsPerPortion * portionAmount / portion.defaultAmount
                    else 1.0
        },
        Facebook {
            override fun getId() = 4

            // Divides by the recipe's serving gram weight instead of gramsPerPortion, and only
            // when that weight and the portion's gram weight are both positive: 30 over 60, times
            // 3 over 1, gives 1.5. Otherwise it falls back to the default and returns
            // portionAmount.
            override fun calculatePortionAmount(recipe: Recipe, portion: RecipePortion?, portionAmount: Double) =
                    if (recipe.getServingGramWeight() > 0.0 && portion != null && portion.gramWeight > 0.0)
                        portion.gramWeight / recipe.getServingGramWeight() * portionAmount / portion.defaultAmount
                    else super.calculatePortionAmount(recipe, portion, portionAmount)
        };

        abstract fun getId(): Int
        override fun isRecipe() = false
        open fun calculatePortionAmount(recipe: Recipe, portion: RecipePortion?, portionAmount: Double) = portionAmount

        companion object {
            /**
             * fromOrdinal indexes declaration order, so 0 is All, and values outside 0..4 throw;
             * fromId maps unknown ids to All.
             */
            fun fromOrdinal(value: Int) = values()[value]
            fun fromName(value: String) = RecipeSource.valueOf(value)
            fun fromId(value: Int) = when (value) {
                1 -> MD
                2 -> SingleFood
                3 -> FNDDS
                4 -> Facebook
                else -> All
            }
        }
    }

    /**
     * Each getSeverID equals its constant's ordinal, which matches the way getManufacturerType
     * parses mtype through fromOrdinal.
     */
    enum class RecipeManufacturerType {
        Own {
            override fun getSeverID() = 0
        },
        Manufacturer{
            override fun getSeverID() = 1
        },
        Restaurant{
            override fun getSeverID() = 2
            // Restaurant and Supermarket use placeTitleFormat and every other constant uses
            // defaultTitleFormat; a null context gives an empty string.
            override fun provideStrTitle(label: String, context: Context?): String {
                return if (context != null)
                    String.format(context.getString(StringResources.placeTitleFormat), label)
                else
                    ""
            }
        },
        Supermarket{
            override fun getSeverID() = 3
            override fun provideStrTitle(label: String, context: Context?): String {
                return if (context != null)
                    String.format(context.getString(StringResources.placeTitleFormat), label)
                else
                    ""
            }
        },
        Brewer{
            override fun getSeverID() = 4
        },
        Other{
            override fun getSeverID() = 5
        };

        /**
         * Manufacturer shows as Brand, and every other constant shows its enum name, such as
         * Restaurant.
         */
        fun getLabel() = when (this) {
            Manufacturer -> {
                "Brand"
            }
            else -> toString()
        }

        abstract fun getSeverID(): Int

        open fun provideStrTitle(label: String, context: Context?): String {
            return if (context != null)
                String.format(context.getString(StringResources.defaultTitleFormat), label)
            else
                ""
        }

        /**
         * Returns a localized name from string resources; the when covers every constant, so it
         * needs no else branch.
         */
        fun toString(ctx: Context): String {
            return when (this) {
                Manufacturer -> ctx.getString(StringResources.manufacturerTypeManufacturer)
                Own  -> ctx.getString(StringResources.manufacturerTypeOwn)
                Restaurant -> ctx.getString(StringResources.manufacturerTypeRestaurant)
                Supermarket -> ctx.getString(StringResources.manufacturerTypeSupermarket)
                Brewer -> ctx.getString(StringResources.manufacturerTypeBrewer)
                Other -> ctx.getString(StringResources.manufacturerTypeOther)
            }
        }

        companion object {
            fun fromOrdinal(value: Int) = values()[value]
        }

    }

    /**
     * The measure argument decides the unit here, not kilojoulesFlag: true converts
     * energyPerPortion with EnergyMeasure.toKilojoules and false returns it unchanged.
     */
    fun getEnergyInMeasure(ctx: Context, measure: Boolean) =
        if (measure) {
            EnergyMeasure.toKilojoules(energyPerPortion)
        } else {
            energyPerPortion
        }

    /**
     * Multiplies by portionSize after choosing the unit and prints with 0 digits through
     * printRoundedAmount.
     */
    suspend fun getEnergyAmount(ctx: Context, portionSize: Double, measure: Boolean) =
        formatEnergyAmount(ctx, portionSize * getEnergyInMeasure(ctx, measure), 0)

    /**
     * Appends the manufacturer name in parentheses, so title Oats with name Mills gives Oats
     * (Mills). This happens only for the source with id 4, when the description has a separator
     * and the name is non-empty; otherwise the plain title is returned.
     */
    val titleWithBrandSuffix: String
        get() {
            if (source == RecipeSource.Facebook && hasSplitShortDescription()) {
                getManufacturerName()?.also {
                    if (it.isNotEmpty())
                        return "$title ($it)"
                }
            }
            return title
        }

    /**
     * Uses the same conditions as titleWithBrandSuffix but puts the name first, giving Mills Oats.
     */
    val titleWithBrandPrefix: String
        get() {
            if (source == RecipeSource.Facebook && hasSplitShortDescription()) {
                getManufacturerName()?.also {
                    if (it.isNotEmpty())
                        return "$it $title"
                }
            }
            return title
        }

    companion object {
        /**
         * Tag passed to the logger when writeProperties fails.
         */
        private val logTag = "AbstractRecipe"
    }
}
