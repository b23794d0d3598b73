/*
 * Models one food-journal entry: its ids, meal, portion amount and nutrition totals, plus
 * per-portion nutrient values. The entry is written to string properties by writeProperties and
 * read back through the parsers that addValueSetters registers under the same keys. Nested
 * AbstractEntryValue subclasses describe each nutrient column that can be shown: how to read it
 * from an entry, its titles, unit label and colour, and, for carbohydrate, protein and fat only, a
 * calorie weight. The companion object turns a JournalColumn bit mask into these descriptors.
 * Energy can be reported in kilojoules, depending on a setting read through
 * WidgetComponentProvider for the given Context.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import androidx.core.content.ContextCompat
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntryDisplayable
import com.selrobex.android.cores.core_common_utils.abstract_entity.RecipeNutritionEntry
import com.selrobex.android.cores.core_common_utils.abstract_entity.RecipeNutritionPerEntry
import com.selrobex.android.cores.core_common_utils.abstract_entity.UnitConvertible
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.color as ColorResources
import com.selrobex.android.R.string as StringResources

/**
 * Most interface values are kept in private backing fields behind get/set pairs whose setters are
 * open, so subclasses may override them. The remaining values are plain open properties.
 */
open class AbstractJournalEntry: BaseDomainObject(), PortionEntry, RecipeNutritionPerEntry {
    /**
     * Backs recipePortionID and is also reached through the getPortionId/setPortionId pair further
     * down, so both names change the same value.
     */
    private var recipePortionIDValue: Long = 0
    override fun getRecipePortionID(): Long = recipePortionIDValue
    open fun setRecipePortionID(value: Long) {
        recipePortionIDValue = value
    }
    private var recipeIDValue: Long = 0
    override fun getRecipeID(): Long = recipeIDValue
    open fun setRecipeID(value: Long) {
        recipeIDValue = value
    }
    /**
     * id decides isNew, while entryId is what writeProperties writes under the "id" key. The "id"
     * parser assigns the same parsed value to both.
     */
    open var id: Long = 0
    open var entryId: Long = 0
    /**
     * Breakfast is both the starting value and what clear restores. The meal is written as its
     * serverID and read back through MealType.parseFromServerID.
     */
    open var meal: IMealType = MealType.Breakfast
    private var portionAmountValue: Double = 0.0
    override fun getPortionAmount(): Double = portionAmountValue
    override fun setPortionAmount(value: Double) {
        portionAmountValue = value
    }
    /**
     * Stored in kcal, the unit the RDI fallback relies on. Only getEnergyPerEntry(ctx) converts it
     * to kilojoules for display.
     */
    private var energyPerEntryValue: Double = 0.0
    override fun getEnergyPerEntry(): Double = energyPerEntryValue
    open fun setEnergyPerEntry(value: Double) {
        energyPerEntryValue = value
    }
    private var fatPerEntryValue: Double = 0.0
    override fun getFatPerEntry(): Double = fatPerEntryValue
    open fun setFatPerEntry(value: Double) {
        fatPerEntryValue = value
    }
    private var proteinPerEntryValue: Double = 0.0
    override fun getProteinPerEntry(): Double = proteinPerEntryValue
    open fun setProteinPerEntry(value: Double) {
        proteinPerEntryValue = value
    }
    private var carbohydratePerEntryValue: Double = 0.0
    override fun getCarbohydratePerEntry(): Double = carbohydratePerEntryValue
    open fun setCarbohydratePerEntry(value: Double) {
        carbohydratePerEntryValue = value
    }
    /**
     * Points are parsed, written and reset by clear like the other totals, but no entry-value
     * column here reads them.
     */
    open var pointsPerEntry: Double = 0.0
    private var cholesterolPerEntryValue: Double = 0.0
    override fun getCholesterolPerEntry(): Double = cholesterolPerEntryValue
    open fun setCholesterolPerEntry(value: Double) {
        cholesterolPerEntryValue = value
    }
    /**
     * Held in milligrams: SodiumEntryValue labels it with the milligrams unit, and saltPerEntry
     * converts it from Measure.mg.
     */
    private var sodiumPerEntryValue: Double = 0.0
    override fun getSodiumPerEntry(): Double = sodiumPerEntryValue
    open fun setSodiumPerEntry(value: Double) {
        sodiumPerEntryValue = value
    }
    private var fiberPerEntryValue: Double = 0.0
    override fun getFiberPerEntry(): Double = fiberPerEntryValue
    open fun setFiberPerEntry(value: Double) {
        fiberPerEntryValue = value
    }
    private var sugarPerEntryValue: Double = 0.0
    override fun getSugarPerEntry(): Double = sugarPerEntryValue
    open fun setSugarPerEntry(value: Double) {
        sugarPerEntryValue = value
    }
    private var netCarbsPerEntryValue: Double = 0.0
    override fun getNetCarbsPerEntry(): Double = netCarbsPerEntryValue
    open fun setNetCarbsPerEntry(value: Double) {
        netCarbsPerEntryValue = value
    }
    /**
     * A positive value is used directly as the RDI percentage. Zero or less makes the RDI column
     * compute a share from energy instead.
     */
    private var rdiPerEntryValue: Double = 0.0
    override fun getRdiPerEntry(): Double = rdiPerEntryValue
    open fun setRdiPerEntry(value: Double) {
        rdiPerEntryValue = value
    }
    /**
     * These per-portion values have plain accessors and take part only in parsing and writing.
     * Neither the entry-value columns nor saltPerEntry read them.
     */
    open var saturatedFatPerPortion: Double = 0.0
    open var polyunsaturatedFatPerPortion: Double = 0.0
    open var monounsaturatedFatPerPortion: Double = 0.0
    open var transFatPerPortion: Double = 0.0
    open var potassiumPerPortion: Double = 0.0
    open var vitaminAPerPortion: Double = 0.0
    open var vitaminCPerPortion: Double = 0.0
    open var calciumPerPortion: Double = 0.0
    open var ironPerPortion: Double = 0.0
    open var vitaminDPerPortion: Double = 0.0
    open var addedSugars: Double = 0.0

    /**
     * Holds FOOD_IS_FROM_AI_ASSISTANT (1) or FOOD_IS_NOT_FROM_AI_ASSISTANT (0). It defaults to 0
     * and is parsed and written as an Int.
     */
    open var isFromAiAssistant = 0

    /**
     * isRecipe asks this value, and it is written with toString and parsed with valueOf. All is
     * the default and the value clear restores.
     */
    var recipeSource: AbstractRecipe.RecipeSource = AbstractRecipe.RecipeSource.All

    /**
     * Double.MIN_VALUE marks an empty sodium value and is returned unchanged, because dividing it
     * by .4 would no longer equal the marker. Otherwise mg becomes g and is divided by 0.4,
     * sodium's mass share of salt. If Measure gives grams, 400 mg becomes 0.4 g, and 0.4 / .4 =
     * 1.0 g of salt.
     */
    open val saltPerEntry: Double
        get() {
            return if (sodiumPerEntry == Double.MIN_VALUE) Double.MIN_VALUE else Measure.mg.convertConsideringEmpty(
                sodiumPerEntry,
                Measure.g
            ) / .4
        }

    /**
     * Both an unsaved entry and one after clear have id 0, so each counts as new.
     */
    open val isNew: Boolean
        get() = id <= 0

    open val isRecipe: Boolean
        get() = recipeSource.isRecipe()

    /**
     * The kilojoule setting is looked up on every call, so a changed preference takes effect at
     * once. The stored kcal value itself is never changed.
     */
    override suspend fun getEnergyPerEntry(ctx: Context): Double {
        val isKilojoules =
            WidgetComponentProvider().getUtilityHelper(ctx).isKilojoules(ctx)
        return if (isKilojoules) EnergyMeasure.toKilojoules(energyPerEntry) else energyPerEntry
    }

    /**
     * decimals is the number of decimal places handed to printRoundedAmount.
     */
    private suspend fun printAmount(context: Context, amount: Double, decimals: Int) =
        GeneralUtilsHolder.generalUtils.printRoundedAmount(context, amount, decimals)

    /**
     * Energy prints with 0 decimals and in the user's unit, because it goes through
     * getEnergyPerEntry(context). The macronutrients below print their raw gram values with 2
     * decimals.
     */
    open suspend fun printEnergyPerEntry(context: Context) =
        printAmount(context, getEnergyPerEntry(context), 0)

    open suspend fun printCarbohydratePerEntry(context: Context) =
        printAmount(context, carbohydratePerEntry, 2)

    open suspend fun printFatPerEntry(context: Context) =
        printAmount(context, fatPerEntry, 2)

    open suspend fun printProteinPerEntry(context: Context) =
        printAmount(context, proteinPerEntry, 2)

    /**
     * This pair is an alias for recipePortionID and shares the same backing field.
     */
    override fun getPortionId(): Long = recipePortionID

    fun setPortionId(value: Long) {
        recipePortionID = value
    }

    /**
     * This descriptor follows the user's unit: its titles and its value switch together on the
     * kilojoule setting. KILOJOULES_ENTRY_VALUE always converts instead. It does not override
     * getWeight, so getCalories on it throws.
     */
    open var ENERGY_ENTRY_VALUE: EntryDisplayable = object : AbstractEntryValue() {
        override suspend fun longTitle(ctx: Context): String =
            if (WidgetComponentProvider().getUtilityHelper(ctx).isKilojoules(ctx)) ctx.getString(
                StringResources.kilojoulesLongTitle
            ) else ctx.getString(StringResources.energyLongTitle)

        // The column ordinal is this descriptor's identity: equals and hashCode in
        // AbstractEntryValue compare only this number.
        override fun getPortionCount(): Int = JournalColumn.Energy.ordinal
        override fun displayName(ctx: Context): String = ""

        // The context is passed on so the number is in the same unit that title and longTitle
        // name.
        override suspend fun get(
            entry: RecipeNutritionEntry,
            servings: Int,
            context: Context
        ): Double =  entry.getEnergyPerEntry(context)

        override suspend fun title(ctx: Context): String =
            if (WidgetComponentProvider().getUtilityHelper(ctx).isKilojoules(ctx)) ctx.getString(
                StringResources.kilojoulesTitle
            ) else ctx.getString(StringResources.energyTitle)

        override fun getMaxLength(): Int = 0

        override fun getColor(ctx: Context): Int {
            return ContextCompat.getColor(ctx, android.R.color.white)
        }
    }

    /**
     * Each new AbstractJournalEntry builds its own set of these descriptors. Because the
     * properties are open vars, a subclass or caller can swap in a different descriptor for a
     * column.
     */
    open var KILOJOULES_ENTRY_VALUE: EntryDisplayable = KiloJoulesEntryValue()
    open var CARBOHYDRATE_ENTRY_VALUE: EntryDisplayable = CarbohydrateEntryValue()
    open var PROTEIN_ENTRY_VALUE: EntryDisplayable = ProteinEntryValue()
    open var FAT_ENTRY_VALUE: EntryDisplayable = FatEntryValue()
    open var CHOLESTEROL_ENTRY_VALUE: EntryDisplayable = CholesterolEntryValue()
    open var SODIUM_ENTRY_VALUE: EntryDisplayable = SodiumEntryValue()
    open var FIBER_ENTRY_VALUE: EntryDisplayable = FiberEntryValue()
    open var SUGAR_ENTRY_VALUE: EntryDisplayable = SugarEntryValue()
    open var NETCARBS_ENTRY_VALUE: EntryDisplayable = NetCarbsEntryValue()
    /**
     * Reports the entry as a percentage of a daily intake. The stored RDI value is preferred, with
     * an energy-based fallback.
     */
    open var RDI_ENTRY_VALUE: EntryDisplayable = object : AbstractEntryValue() {
        override suspend fun longTitle(ctx: Context): String = ctx.getString(StringResources.rdiLongTitle)
        override fun getPortionCount(): Int = JournalColumn.RDI.ordinal

        override fun displayName(ctx: Context): String = "%"

        override suspend fun get(
            entry: RecipeNutritionEntry,
            servings: Int,
            context: Context
        ): Double {
            val rdiPerEntryValue = entry.rdiPerEntry
            // Only a strictly positive stored value wins. 0, the default and the result of clear,
            // falls through to the fallback.
            if (rdiPerEntryValue > 0) {
                return rdiPerEntryValue
            }

            // Without a stored RDI value, use the energy share of the daily intake, both in kcal
            val energy = entry.energyPerEntry
            // Zero or negative energy gives 0 before any division. The fallback reads the raw kcal
            // field, not getEnergyPerEntry(ctx), so the percentage does not depend on the
            // kilojoule setting.
            if (energy <= 0) {
                return 0.0
            }

            // Here servings serves as the daily intake divisor. A value of 0 or less falls back to
            // the default intake, which also keeps the division away from zero.
            val intake = if (servings <= 0) {
                RecommendedDailyIntake.defaultIntake()
            } else {
                servings
            }

            // With energy 500 and servings 2000 the result is 500 / 2000 * 100 = 25.0 percent.
            return GeneralUtilsHolder.generalUtils.roundTo(energy, 0) / intake * 100
        }

        override suspend fun title(ctx: Context): String = ctx.getString(StringResources.rdiTitle)

        override fun getMaxLength() = 0

        override fun getColor(ctx: Context): Int {
            return ContextCompat.getColor(ctx, ColorResources.colorPercentage700)
        }
    }

    /**
     * Registers one string parser per property, keyed exactly as writeProperties writes them. The
     * keys are case-sensitive, so "recipeid" and "recipePortionID" must match the writer. The base
     * class's setters go in first, and any key reused here replaces the base entry in the HashMap.
     */
    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        // Both ids take the same parsed value, so a round trip through writeProperties, which
        // writes entryId, leaves id equal to entryId.
        map["id"] = object: StringCallback {
            override fun onValue(value: String) {
                id = value.toLong()
                entryId = value.toLong()
            }
        }

        map["recipeid"] = object: StringCallback {
            override fun onValue(value: String) {
                recipeID = value.toLong()
            }
        }

        map["recipePortionID"] = object: StringCallback {
            override fun onValue(value: String) {
                recipePortionID = value.toLong()
            }
        }

        // valueOf accepts only an exact constant name and throws IllegalArgumentException
        // otherwise. The round trip works as long as RecipeSource.toString yields that name.
        map["recipeSource"] = object: StringCallback {
            override fun onValue(value: String) {
                recipeSource = AbstractRecipe.RecipeSource.valueOf(value)
            }
        }

        map["portionAmount"] = object: StringCallback {
            override fun onValue(value: String) {
                portionAmount = value.toDouble()
            }
        }

        // The number written from meal.serverID is turned back into a meal type here.
        map["meal"] = object: StringCallback {
            override fun onValue(value: String) {
                meal = MealType.parseFromServerID(value.toInt())
            }
        }

        map["energyPerEntry"] = object: StringCallback {
            override fun onValue(value: String) {
                energyPerEntry = value.toDouble()
            }
        }

        map["fatPerEntry"] = object: StringCallback {
            override fun onValue(value: String) {
                fatPerEntry = value.toDouble()
            }
        }

        map["proteinPerEntry"] = object: StringCallback {
            override fun onValue(value: String) {
                proteinPerEntry = value.toDouble()
            }
        }

        map["carbohydratePerEntry"] = object: StringCallback {
            override fun onValue(value: String) {
                carbohydratePerEntry = value.toDouble()
            }
        }

        map["pointsPerEntry"] = object: StringCallback {
            override fun onValue(value: String) {
                pointsPerEntry = value.toDouble()
            }
        }

        map["cholesterolPerEntry"] = object: StringCallback {
            override fun onValue(value: String) {
                cholesterolPerEntry = value.toDouble()
            }
        }

        // An empty sodium value written as Double.MIN_VALUE parses back to exactly the same
        // Double, so saltPerEntry still recognises it as the marker after a round trip.
        map["sodiumPerEntry"] = object: StringCallback {
            override fun onValue(value: String) {
                sodiumPerEntry = value.toDouble()
            }
        }

        map["fiberPerEntry"] = object: StringCallback {
            override fun onValue(value: String) {
                fiberPerEntry = value.toDouble()
            }
        }

        map["sugarPerEntry"] = object: StringCallback {
            override fun onValue(value: String) {
                sugarPerEntry = value.toDouble()
            }
        }

        map["netCarbsPerEntry"] = object: StringCallback {
            override fun onValue(value: String) {
                netCarbsPerEntry = value.toDouble()
            }
        }

        map["rdiPerEntry"] = object: StringCallback {
            override fun onValue(value: String) {
                rdiPerEntry = value.toDouble()
            }
        }

        // Per-portion values are restored here even though clear leaves them untouched.
        map["saturatedFatPerPortion"] = object: StringCallback {
            override fun onValue(value: String) {
                saturatedFatPerPortion = value.toDouble()
            }
        }

        map["polyunsaturatedFatPerPortion"] = object: StringCallback {
            override fun onValue(value: String) {
                polyunsaturatedFatPerPortion = value.toDouble()
            }
        }

        map["monounsaturatedFatPerPortion"] = object: StringCallback {
            override fun onValue(value: String) {
                monounsaturatedFatPerPortion = value.toDouble()
            }
        }

        map["transFatPerPortion"] = object: StringCallback {
            override fun onValue(value: String) {
                transFatPerPortion = value.toDouble()
            }

        }


        map["potassiumPerPortion"] = object: StringCallback {
            override fun onValue(value: String) {
                potassiumPerPortion = value.toDouble()
            }
        }

        map["vitaminAPerPortion"] = object: StringCallback {
            override fun onValue(value: String) {
                vitaminAPerPortion = value.toDouble()
            }
        }

        map["vitaminCPerPortion"] = object: StringCallback {
            override fun onValue(value: String) {
                vitaminCPerPortion = value.toDouble()
            }
        }

        map["calciumPerPortion"] = object: StringCallback {
            override fun onValue(value: String) {
                calciumPerPortion = value.toDouble()
            }
        }

        map["ironPerPortion"] = object: StringCallback {
            override fun onValue(value: String) {
                ironPerPortion = value.toDouble()
            }
        }

        map["vitaminDPerPortion"] = object: StringCallback {
            override fun onValue(value: String) {
                vitaminDPerPortion = value.toDouble()
            }
        }

        map["addedSugars"] = object: StringCallback {
            override fun onValue(value: String) {
                addedSugars = value.toDouble()
            }
        }

        // The flag is parsed as an Int, matching the 1/0 companion constants.
        map["isFromAiAssistant"] = object: StringCallback {
            override fun onValue(value: String) {
                isFromAiAssistant = value.toInt()
            }
        }

    }

    /**
     * Each assignment copies the field set just before it, starting from literal zeros, so the
     * order of the chain matters and every field in it ends at 0. The per-portion values,
     * addedSugars and isFromAiAssistant are not reset here and keep their current values.
     */
    override fun clear() {
        super.clear()
        // With every id at 0 afterwards, isNew reports true for a cleared entry.
        recipePortionID = 0
        recipeID = recipePortionID
        id = recipeID
        entryId = id
        meal =  MealType.Breakfast
        portionAmount = 0.0
        rdiPerEntry = portionAmount
        netCarbsPerEntry = rdiPerEntry
        sugarPerEntry = netCarbsPerEntry
        fiberPerEntry = sugarPerEntry
        sodiumPerEntry = fiberPerEntry
        cholesterolPerEntry = sodiumPerEntry
        pointsPerEntry = cholesterolPerEntry
        carbohydratePerEntry = pointsPerEntry
        proteinPerEntry = carbohydratePerEntry
        fatPerEntry = proteinPerEntry
        energyPerEntry = fatPerEntry
        recipeSource = AbstractRecipe.RecipeSource.All
    }

    /**
     * The base properties are written first, then each field under the same key its parser uses.
     * Every value is rendered with toString, so the parsers read back exactly these forms.
     */
    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        // The value comes from entryId, not id, so a value that exists only in id is not written.
        writer.writeProperty("id", entryId.toString())
        writer.writeProperty("recipeid", recipeID.toString())
        writer.writeProperty("recipePortionID", recipePortionID.toString())
        writer.writeProperty("recipeSource", recipeSource.toString())
        writer.writeProperty("portionAmount", portionAmount.toString())
        // The meal's serverID is written, not the meal object, to match MealType.parseFromServerID
        // on reading.
        writer.writeProperty("meal", meal.serverID.toString())

        // Nutrition Values
        writer.writeProperty("energyPerEntry", energyPerEntry.toString())
        writer.writeProperty("fatPerEntry", fatPerEntry.toString())
        writer.writeProperty("proteinPerEntry", proteinPerEntry.toString())
        writer.writeProperty("carbohydratePerEntry", carbohydratePerEntry.toString())
        writer.writeProperty("pointsPerEntry", pointsPerEntry.toString())
        writer.writeProperty("cholesterolPerEntry", cholesterolPerEntry.toString())
        writer.writeProperty("sodiumPerEntry", sodiumPerEntry.toString())
        writer.writeProperty("fiberPerEntry", fiberPerEntry.toString())
        writer.writeProperty("sugarPerEntry", sugarPerEntry.toString())
        writer.writeProperty("netCarbsPerEntry", netCarbsPerEntry.toString())
        writer.writeProperty("rdiPerEntry", rdiPerEntry.toString())

        // Per-portion nutrition values
        writer.writeProperty("saturatedFatPerPortion", saturatedFatPerPortion.toString())
        writer.writeProperty("polyunsaturatedFatPerPortion", polyunsaturatedFatPerPortion.toString())
        writer.writeProperty("monounsaturatedFatPerPortion", monounsaturatedFatPerPortion.toString())
        writer.writeProperty("transFatPerPortion", transFatPerPortion.toString())
        writer.writeProperty("potassiumPerPortion", potassiumPerPortion.toString())
        writer.writeProperty("vitaminAPerPortion", vitaminAPerPortion.toString())
        writer.writeProperty("vitaminCPerPortion", vitaminCPerPortion.toString())
        writer.writeProperty("calciumPerPortion", calciumPerPortion.toString())
        writer.writeProperty("ironPerPortion", ironPerPortion.toString())
        writer.writeProperty("vitaminDPerPortion", vitaminDPerPortion.toString())
        writer.writeProperty("addedSugars", addedSugars.toString())

        // is from aiAssistant
        writer.writeProperty("isFromAiAssistant", isFromAiAssistant.toString())
    }

    /**
     * Converts with Measure.convertTo but passes the Double.MIN_VALUE empty marker through
     * unconverted, so an empty value stays recognisable after a unit change.
     */
    fun Measure.convertConsideringEmpty(value: Double, unitMeasure: UnitConvertible): Double {
        return if (value == Double.MIN_VALUE) Double.MIN_VALUE else convertTo(
            value,
            unitMeasure
        )
    }

    /**
     * Describes one journal column. get reads its number from an entry, while the titles, unit
     * label, colour and optional calorie weight describe how it is shown. Two instances count as
     * equal when they report the same column ordinal, even if they are separate objects.
     */
    abstract class AbstractEntryValue: EntryDisplayable {

        abstract override fun getPortionCount(): Int

        /**
         * Multiplies the column's value by its calories-per-gram weight: 30 g of carbohydrate
         * gives 30 * 4 = 120, and 10 g of fat gives 10 * 9 = 90. It throws for any column without
         * a weight.
         */
        override suspend fun getCalories(
            entry: RecipeNutritionEntry,
            servings: Int,
            context: Context
        ): Double = get(entry, servings, context) * getWeight()

        /**
         * Equality rests on getPortionCount alone, so the descriptors that getEntryValue creates
         * anew on each call still compare equal to earlier ones for the same column.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is AbstractEntryValue)
                return false
            return other.getPortionCount() == this.getPortionCount()
        }

        /**
         * Throws RuntimeException unless a subclass overrides it. In this class only the
         * carbohydrate, protein and fat descriptors do, so calls that need a weight fail for every
         * other column.
         */
        open fun getWeight(): Int = throw RuntimeException()

        abstract suspend fun title(ctx: Context): String

        abstract fun getColor(ctx: Context): Int

        /**
         * Matches equals: equal descriptors share an ordinal and therefore a hash code.
         */
        override fun hashCode(): Int = getPortionCount()

        /**
         * Works like getCalories but on a value the caller already has: 20 with weight 4 gives 80.
         */
        override fun calculateCalories(value: Double): Double = value * getWeight()

        // The chart-series side of an entry value: its label, its weight and its colour.
        override suspend fun syncProfile(context: Context): Any? = title(context)

        /**
         * Returns the calorie weight, so it also throws for descriptors without one.
         */
        override fun getAdsOrdinal(): Int = getWeight()

        /**
         * Returns the colour int from getColor, which is resolved against the given context.
         */
        override fun getDefaultCount(context: Context): Int = getColor(context)
    }

    /**
     * Always converts the stored kcal to kilojoules, whatever the user's setting.
     * ENERGY_ENTRY_VALUE is the column that follows the setting.
     */
    class KiloJoulesEntryValue : AbstractEntryValue() {
        override suspend fun longTitle(ctx: Context): String =
            ctx.getString(StringResources.kilojoulesLongTitle)

        override fun getPortionCount(): Int = JournalColumn.KiloJoules.ordinal

        override fun displayName(ctx: Context): String = ""

        override suspend fun get(
            entry: RecipeNutritionEntry,
            servings: Int,
            context: Context
        ): Double =  EnergyMeasure.toKilojoules(entry.energyPerEntry)

        override suspend fun title(ctx: Context): String =
            ctx.getString(StringResources.kilojoulesTitle)

        override fun getMaxLength(): Int = 0

        override fun getColor(ctx: Context): Int {
            return ContextCompat.getColor(ctx, android.R.color.white)
        }
    }

    /**
     * Grams of carbohydrate, weighted at 4 calories per gram for getCalories.
     */
    class CarbohydrateEntryValue : AbstractEntryValue() {
        override suspend fun longTitle(ctx: Context): String =
             ctx.getString(StringResources.carbohydrateLongTitle)

        override fun getPortionCount(): Int = JournalColumn.Carbohydrate.ordinal
        override fun displayName(ctx: Context): String = ctx.getString(StringResources.gramsUnit)

        override suspend fun get(
            entry: RecipeNutritionEntry,
            servings: Int,
            context: Context
        ): Double =  entry.carbohydratePerEntry
        override suspend fun title(
            ctx: Context
        ) = ctx.getString(StringResources.carbohydrateTitle)
        /**
         * 4 kcal per gram, so 25 g gives 100.
         */
        override fun getWeight(): Int = 4
        override fun getMaxLength(): Int = 2
        override fun getColor(ctx: Context): Int {
            return ContextCompat.getColor(ctx, ColorResources.colorCarbs)
        }
    }

    /**
     * Grams of protein, weighted like carbohydrate at 4 calories per gram.
     */
    class ProteinEntryValue : AbstractEntryValue() {
        override suspend fun longTitle(ctx: Context): String =
             ctx.getString(StringResources.proteinLongTitle)

        override fun getPortionCount(): Int = JournalColumn.Protein.ordinal
        override fun displayName(ctx: Context): String = ctx.getString(StringResources.gramsUnit)

        override suspend fun get(
            entry: RecipeNutritionEntry,
            servings: Int,
            context: Context
        ): Double = entry.proteinPerEntry

        override suspend fun title(
            ctx: Context
        ) = ctx.getString(StringResources.proteinTitle)

        override fun getWeight(): Int = 4
        override fun getMaxLength(): Int = 2
        override fun getColor(ctx: Context): Int {
            return ContextCompat.getColor(ctx, ColorResources.colorProtein)
        }
    }

    /**
     * Grams of fat, the only column with weight 9.
     */
    class FatEntryValue : AbstractEntryValue() {
        override suspend fun longTitle(ctx: Context): String =
             ctx.getString(StringResources.fatLongTitle)

        override fun getPortionCount(): Int = JournalColumn.Fat.ordinal
        override fun displayName(ctx: Context): String = ctx.getString(StringResources.gramsUnit)
        override suspend fun get(
            entry: RecipeNutritionEntry,
            servings: Int,
            context: Context
        ): Double = entry.fatPerEntry

        override suspend fun title(
            ctx: Context
        ) = ctx.getString(StringResources.fatTitle)

        /**
         * 9 kcal per gram, so 10 g gives 90.
         */
        override fun getWeight(): Int = 9
        override fun getMaxLength(): Int = 2
        override fun getColor(ctx: Context): Int {
            return ContextCompat.getColor(ctx, ColorResources.colorFat)
        }
    }

    /**
     * Milligrams of cholesterol. There is no weight override, so calorie calls throw for this
     * column.
     */
    class CholesterolEntryValue : AbstractEntryValue() {
        override suspend fun longTitle(ctx: Context): String =
             ctx.getString(StringResources.cholesterolLongTitle)

        override fun getPortionCount(): Int = JournalColumn.Cholesterol.ordinal
        override fun displayName(ctx: Context): String = ctx.getString(StringResources.milligramsUnit)

        override suspend fun get(
            entry: RecipeNutritionEntry,
            servings: Int,
            context: Context
        ): Double = entry.cholesterolPerEntry
        override suspend fun title(ctx: Context): String =
            ctx.getString(StringResources.cholesterolTitle)

        override fun getMaxLength(): Int = 0

        override fun getColor(ctx: Context): Int {
            return ContextCompat.getColor(ctx, ColorResources.colorCholesterol)
        }
    }

    /**
     * Shows the raw sodium in milligrams, not the derived saltPerEntry. There is no weight
     * override.
     */
    class SodiumEntryValue : AbstractEntryValue() {
        override suspend fun longTitle(ctx: Context): String =
             ctx.getString(StringResources.sodiumLongTitle)

        override fun getPortionCount(): Int = JournalColumn.Sodium.ordinal
        override fun displayName(ctx: Context): String = ctx.getString(StringResources.milligramsUnit)

        override suspend fun get(
            entry: RecipeNutritionEntry,
            servings: Int,
            context: Context
        ): Double = entry.sodiumPerEntry
        override suspend fun title(ctx: Context): String =
            ctx.getString(StringResources.sodiumTitle)

        override fun getMaxLength(): Int = 0

        override fun getColor(ctx: Context): Int {
            return ContextCompat.getColor(ctx, ColorResources.colorSodium)
        }
    }

    /**
     * Grams of fiber, with no weight override. Its getMaxLength is 1, while the other gram columns
     * return 2 and the milligram columns 0.
     */
    class FiberEntryValue : AbstractEntryValue() {
        override suspend fun longTitle(ctx: Context): String =
             ctx.getString(StringResources.fiberLongTitle)

        override fun getPortionCount(): Int = JournalColumn.Fiber.ordinal
        override fun displayName(ctx: Context): String = ctx.getString(StringResources.gramsUnit)

        override suspend fun get(
            entry: RecipeNutritionEntry,
            servings: Int,
            context: Context
        ): Double = entry.fiberPerEntry
        override suspend fun title(ctx: Context): String = ctx.getString(StringResources.fiberTitle)

        override fun getMaxLength(): Int = 1

        override fun getColor(ctx: Context): Int {
            return ContextCompat.getColor(ctx, ColorResources.colorFiber)
        }
    }

    /**
     * Grams of sugar taken from sugarPerEntry. addedSugars is not read here.
     */
    class SugarEntryValue : AbstractEntryValue() {
        override suspend fun longTitle(ctx: Context): String =
             ctx.getString(StringResources.sugarLongTitle)

        override fun getPortionCount(): Int = JournalColumn.Sugar.ordinal
        override fun displayName(ctx: Context): String = ctx.getString(StringResources.gramsUnit)

        override suspend fun get(
            entry: RecipeNutritionEntry,
            servings: Int,
            context: Context
        ): Double = entry.sugarPerEntry
        override suspend fun title(ctx: Context): String =
            ctx.getString(StringResources.sugarTitle)

        override fun getMaxLength(): Int = 2

        override fun getColor(ctx: Context): Int {
            return ContextCompat.getColor(ctx, ColorResources.colorSugar)
        }
    }

    /**
     * Grams of net carbs, read straight from the stored netCarbsPerEntry rather than derived from
     * other fields. There is no weight override.
     */
    class NetCarbsEntryValue : AbstractEntryValue() {
        override suspend fun longTitle(ctx: Context): String =
             ctx.getString(StringResources.netCarbsLongTitle)

        override fun getPortionCount(): Int = JournalColumn.NetCarbs.ordinal
        override fun displayName(ctx: Context): String = ctx.getString(StringResources.gramsUnit)

        override suspend fun get(
            entry: RecipeNutritionEntry,
            servings: Int,
            context: Context
        ): Double = entry.netCarbsPerEntry
        override suspend fun title(ctx: Context): String =
            ctx.getString(StringResources.netCarbsTitle)

        override fun getMaxLength(): Int = 2

        override fun getColor(ctx: Context): Int {
            return ContextCompat.getColor(ctx, ColorResources.colorNetCarbs)
        }
    }

    /**
     * Turns column bit masks into descriptors and names the values of the isFromAiAssistant flag.
     */
    companion object {
        /**
         * The values isFromAiAssistant holds: 1 when the entry came from the AI assistant, 0 when
         * it did not.
         */
        const val FOOD_IS_FROM_AI_ASSISTANT = 1
        const val FOOD_IS_NOT_FROM_AI_ASSISTANT = 0

        /**
         * Collects a descriptor for each column whose bit is set in flags and returns them in
         * reverse JournalColumn declaration order. If Carbohydrate is declared before Protein and
         * both bits are set, the result is [Protein, Carbohydrate]. A flags value of 0 gives an
         * empty array.
         */
        fun getEntryValues(flags: Int): Array<EntryDisplayable> {
            val entries = java.util.ArrayList<EntryDisplayable>()
            JournalColumn.values().forEach {
                // A column is included when its bit shares any set bit with flags and the masked
                // value is positive.
                if ((it.bit and flags) > 0) {
                    entries.add(getEntryValue(it))
                }
            }
            // Reversing after the loop puts the last declared selected column first.
            entries.reverse()
            return entries.toTypedArray()
        }

        /**
         * Builds a fresh AbstractJournalEntry on each call and returns that instance's descriptor
         * for the column, so replacements made on other entries or in subclasses are not seen
         * here. Any column not listed throws UnsupportedOperationException, which also escapes
         * getEntryValues when that column's bit is set.
         */
        fun getEntryValue(column: JournalColumn): EntryDisplayable =
                when (column) {
                    JournalColumn.Energy -> AbstractJournalEntry().ENERGY_ENTRY_VALUE
                    JournalColumn.KiloJoules -> AbstractJournalEntry().KILOJOULES_ENTRY_VALUE
                    JournalColumn.Carbohydrate -> AbstractJournalEntry().CARBOHYDRATE_ENTRY_VALUE
                    JournalColumn.Protein -> AbstractJournalEntry().PROTEIN_ENTRY_VALUE
                    JournalColumn.Fat -> AbstractJournalEntry().FAT_ENTRY_VALUE
                    JournalColumn.Cholesterol -> AbstractJournalEntry().CHOLESTEROL_ENTRY_VALUE
                    JournalColumn.Sodium -> AbstractJournalEntry().SODIUM_ENTRY_VALUE
                    JournalColumn.Fiber -> AbstractJournalEntry().FIBER_ENTRY_VALUE
                    JournalColumn.Sugar -> AbstractJournalEntry().SUGAR_ENTRY_VALUE
                    JournalColumn.NetCarbs -> AbstractJournalEntry().NETCARBS_ENTRY_VALUE
                    JournalColumn.RDI -> AbstractJournalEntry().RDI_ENTRY_VALUE
                    else -> throw UnsupportedOperationException()
                }
    }
}
