/*
 * Models a saved meal that is filled from a serialized string through name-keyed value setters and
 * child mappings. It is written back through writeProperties and passed between Android components
 * as a Parcel. Energy, macronutrient and optional micronutrient totals become display strings
 * through the private formatting helpers and through the inner presenter, which compares each
 * value with fixed or region-dependent daily amounts. Meal types are held as a bitmask in
 * mealTypeCode and matched against a type list the caller supplies. MealCollection parses a list
 * of meals, and the companion functions send the search, delete, add, save and duplicate requests
 * through BaseDomainObject.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_entity.FoodWithNutritionalValues
import com.selrobex.android.R.string as StringResources
import app.factories.WidgetComponentProvider
import java.util.Locale
import java.util.TreeMap
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A meal always reports a portion amount of 1.0 and a portion id of 0, so code that works through
 * PortionEntry treats it as one fixed portion.
 */
open class Meal : BaseDomainObject, Parcelable, MealEntry, PortionEntry {
    /**
     * Outside this class, id is assigned only by the "id" value setter and reset by clear().
     */
    var id = 0L
        private set
    /**
     * Bitmask of the meal types this meal suits; containsMealType tests single bits of it, and 0
     * means no type is selected.
     */
    var mealTypeCode = 0
    var title: String? = null
    var description: String? = null
    /**
     * Stored in the unit the presenter labels as kcal; getEnergyPerDay(ctx) converts it to
     * kilojoules when the user prefers them.
     */
    var energyPerDay = 0.0
        private set
    var carbohydratePerDay = 0.0
    var proteinPerDay = 0.0
    var fatPerDay = 0.0
    /**
     * Defaults to true, is reset to true by clear(), and is carried through the Parcel as an int.
     */
    var isEditable = true
        private set
    private var dateIntValue = 0
    /**
     * Null until addItem or a parcel read creates the list; itemArray and findChildren handle the
     * null case themselves.
     */
    var items: MutableList<MealItem>? = null
    /**
     * Caches the kilojoule preference after the first isKilojoules call; null means it has not
     * been looked up yet, and clear() resets it.
     */
    private var kilojoulesFlag: Boolean? = null

    // Double.MIN_VALUE marks a nutrient value that was not loaded
    private var addedSugars = Double.MIN_VALUE
    private var fiber = Double.MIN_VALUE
    private var saturatedFat = Double.MIN_VALUE
    private var sugar = Double.MIN_VALUE
    private var sodium = Double.MIN_VALUE
    private var cholesterol = Double.MIN_VALUE
    private var polyunsaturatedFat = Double.MIN_VALUE
    private var monounsaturatedFat = Double.MIN_VALUE
    private var transFat = Double.MIN_VALUE
    private var potassium = Double.MIN_VALUE
    private var vitaminA = Double.MIN_VALUE
    private var vitaminC = Double.MIN_VALUE
    private var calcium = Double.MIN_VALUE
    private var iron = Double.MIN_VALUE
    private var vitaminD = Double.MIN_VALUE

    /**
     * Defaults to MealType.All and is sent through the Parcel with writeSerializable, so
     * readFromParcel casts it back to IMealType.
     */
    private var mealTypeValue: IMealType = MealType.All
    override fun getMealType(): IMealType = mealTypeValue
    fun setMealType(value: IMealType) {
        mealTypeValue = value
    }
    /**
     * The value is fixed, and the setter below ignores its argument.
     */
    override fun getPortionAmount(): Double = 1.0

    override fun setPortionAmount(portionAmount: Double) {}

    /**
     * Because the presenter is an inner class, it reads this meal's fields on every call, so later
     * changes to the totals appear without rebuilding it.
     */
    val nutritionalValuesPresenter = SavedMealNutritionalValuesPresenter()

    constructor() : super()

    /**
     * The no-argument constructor runs first so that every field holds its default before the
     * parcel data overwrites part of them.
     */
    constructor(source: Parcel) : this() {
        readFromParcel(source)
    }

    /**
     * Returns a snapshot copy, so changes to the returned array do not reach items; a null list
     * gives the shared zero-length EMPTY_ITEMS.
     */
    fun itemArray(): Array<MealItem> {
        items?.let {
            return it.toTypedArray()
        }

        return EMPTY_ITEMS
    }

    /**
     * Only the first call queries the utility helper; later calls return the cached flag until
     * clear() resets it. A null result from the helper would fall back to false through the elvis
     * operator.
     */
    suspend fun isKilojoules(ctx: Context): Boolean {
        if (kilojoulesFlag == null) {
            kilojoulesFlag = WidgetComponentProvider().getUtilityHelper(ctx).isKilojoules(ctx)
        }
        return kilojoulesFlag ?: false
    }

    /**
     * The infix and binds tighter than the comparison, so this tests (typeCode and mealTypeCode) >
     * 0. Example: mealTypeCode 6 (binary 110) and type code 2 give 2, which is true; type code 1
     * gives 0, which is false.
     */
    fun containsMealType(type: IMealType): Boolean {
        return type.provideMealTypeCode() and mealTypeCode > 0
    }

    /**
     * Energy is printed with zero decimal places, after any kilojoule conversion done by
     * getEnergyPerDay.
     */
    suspend fun printEnergyPerDay(context: Context): String {
        return formatAmountAsync(context, getEnergyPerDay(context), 0)
    }

    /**
     * Gives every type in the list an entry, true when its bit is set in mealTypeCode and false
     * otherwise. The TreeMap orders keys by orderInDiary alone, so two types with the same
     * orderInDiary share one key. A null list yields an empty map.
     */
    fun buildCheckedTypes(types: List<IMealType>?): Map<IMealType, Boolean> {
        val checkedTypesMap: MutableMap<IMealType, Boolean> =
            TreeMap(Comparator<IMealType> { arg0, arg1 -> arg0.orderInDiary.compareTo(arg1.orderInDiary) })
        // The selected types always come from the same types list, so the loop further down only
        // turns some of the false entries to true and never adds a new key.
        val selectedTypesArray = getSelectedMealTypes(types)
        val selectedTypesList: List<IMealType> =
            mutableListOf<IMealType>(* selectedTypesArray)
        if (types != null) {
            for (type in types) {
                checkedTypesMap[type] = false
            }
        }
        for (type in selectedTypesList) {
            checkedTypesMap[type] = true
        }
        return checkedTypesMap
    }

    /**
     * Hands the number and decimal-place count to the shared printRoundedAmount; getDetailString
     * uses this helper for its values.
     */
    private suspend fun formatAmountAsync(
        context: Context,
        amount: Double,
        decPlaces: Int
    ): String {
        return GeneralUtilsHolder.generalUtils.printRoundedAmount(
            context,
            amount,
            decPlaces
        )
    }

    /**
     * Rounds to decPlaces first and then passes the rounded value to printDefaultNaturallyRounded;
     * the simple print methods use this path.
     */
    private suspend fun formatDisplayAmount(
        context: Context,
        amount: Double,
        decPlaces: Int
    ): String {
        val roundedAmount =
            GeneralUtilsHolder.generalUtils.roundTo(amount, decPlaces)
        return GeneralUtilsHolder.generalUtils.printDefaultNaturallyRounded(
            context,
            roundedAmount
        )
    }

    private suspend fun formatCarbohydrateAmount(context: Context): String {
        return formatAmountAsync(context, carbohydratePerDay, 2)
    }

    private suspend fun formatFatAmount(context: Context): String {
        return formatAmountAsync(context, fatPerDay, 2)
    }

    private suspend fun formatProteinAmount(context: Context): String {
        return formatAmountAsync(context, proteinPerDay, 2)
    }

    /**
     * Registers how "mealitem" child elements are built when parsing and which objects are listed
     * when serializing.
     */
    override fun addChildElementMapping(children: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(children)

        children.add(object : ElementMapping {
            override fun getElementName(): String = "mealitem"

            override fun getElement(): XmlElement? {
                    // The new item is attached to this meal before it is returned, so the parser
                    // fills an object that already sits in items. For that reason setElement has
                    // nothing left to do.
                    val newItem = MealItem()
                    this@Meal.addItem(newItem)
                    return newItem
                }

            override fun setElement(result: XmlElement) {}

            // Returns null rather than an empty array when no item list exists.
            override fun findChildren(container: XmlElement): Array<XmlElement>? {
                items?.let {
                    return it.toTypedArray<XmlElement>()
                }

                return null
            }
        })
    }

    override fun addValueSetters(elementMap: HashMap<String, StringCallback>) {
        super.addValueSetters(elementMap)

        elementMap["id"] = object : StringCallback {
            override fun onValue(value: String) {
                id = value.toLong()
            }
        }

        elementMap["energyPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                energyPerDay = value.toDouble()
            }
        }

        elementMap["fatPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                fatPerDay = value.toDouble()
            }
        }

        elementMap["proteinPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                proteinPerDay = value.toDouble()
            }
        }

        elementMap["carbohydratePerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                carbohydratePerDay = value.toDouble()
            }
        }

        elementMap["title"] = object : StringCallback {
            override fun onValue(value: String) {
                title = value
            }
        }

        elementMap["description"] = object : StringCallback {
            override fun onValue(value: String) {
                description = value
            }
        }

        // The element named "mealTypes" fills the bitmask mealTypeCode, and writeProperties writes
        // it back under the same name.
        elementMap["mealTypes"] = object : StringCallback {
            override fun onValue(value: String) {
                mealTypeCode = value.toInt()
            }
        }

        // toBoolean returns true only for "true" in any letter case; every other text makes the
        // meal not editable.
        elementMap["isEditable"] = object : StringCallback {
            override fun onValue(value: String) {
                isEditable = value.toBoolean()
            }
        }

        // The nutrient elements carry a "PerDay" suffix in their names, but they fill the
        // short-named private fields the presenter reads.
        elementMap["fiberPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                fiber = value.toDouble()
            }
        }

        elementMap["saturatedFatPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                saturatedFat = value.toDouble()
            }
        }

        elementMap["sugarPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                sugar = value.toDouble()
            }
        }

        elementMap["sodiumPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                sodium = value.toDouble()
            }
        }

        elementMap["cholesterolPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                cholesterol = value.toDouble()
            }
        }

        elementMap["polyunsaturatedFatPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                polyunsaturatedFat = value.toDouble()
            }
        }

        elementMap["monounsaturatedFatPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                monounsaturatedFat = value.toDouble()
            }
        }

        elementMap["transFatPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                transFat = value.toDouble()
            }
        }

        elementMap["potassiumPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                potassium = value.toDouble()
            }
        }

        elementMap["vitaminAMcgPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                vitaminA = value.toDouble()
            }
        }

        elementMap["vitaminCPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                vitaminC = value.toDouble()
            }
        }

        elementMap["calciumPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                calcium = value.toDouble()
            }
        }

        elementMap["ironPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                iron = value.toDouble()
            }
        }

        elementMap["vitaminDPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                vitaminD = value.toDouble()
            }
        }

        elementMap["addedSugarsPerDay"] = object : StringCallback {
            override fun onValue(value: String) {
                addedSugars = value.toDouble()
            }
        }

    }

    /**
     * Resets identity, titles, macronutrient totals, items, the cached kilojoule flag and
     * editability to their defaults after the base class clears its own state.
     */
    override fun clear() {
        super.clear()
        id = 0L
        mealTypeCode = 0
        description = null
        title = null
        fatPerDay = 0.0
        proteinPerDay = 0.0
        carbohydratePerDay = 0.0
        energyPerDay = 0.0
        items = null
        kilojoulesFlag = null
        isEditable = true
    }

    suspend fun printCarbohydrate(context: Context): String {
        return formatDisplayAmount(context, carbohydratePerDay, 2)
    }

    override fun getDateInt(): Int = dateIntValue

    fun setDateInt(value: Int) {
        dateIntValue = value
    }

    /**
     * Same energy value as printEnergyPerDay, but it goes through the round-then-natural-print
     * path.
     */
    suspend fun simplePrintEnergyPerDay(context: Context): String {
        return formatDisplayAmount(context, getEnergyPerDay(context), 0)
    }

    suspend fun printProtein(context: Context): String {
        return formatDisplayAmount(context, proteinPerDay, 2)
    }

    suspend fun printFat(context: Context): String {
        return formatDisplayAmount(context, fatPerDay, 2)
    }

    /**
     * Creates the list lazily, so a meal without items keeps items as null rather than an empty
     * list.
     */
    fun addItem(item: MealItem) {
        if (items == null) {
            items = ArrayList()
        }
        items?.add(item)
    }

    /**
     * Builds text in the form portion label, " - ", energy unit, ": ", energy, then fat,
     * carbohydrate and protein, each preceded by " | " and its label. The grams abbreviation
     * follows each macronutrient value. The energy unit label follows the same cached kilojoule
     * flag that decides whether the number is converted.
     */
    suspend fun getDetailString(context: Context): String {
        val separator = context.getString(StringResources.gramsShort)
        return with(StringBuilder()) {
            append(context.getString(StringResources.portionLabel) + " - " + (if(isKilojoules(context)) {context.getString(StringResources.kilojoulesShort)} else {
                context.getString(StringResources.caloriesShort)}) + ": ")
            append(printEnergyPerDay(context))
            append(" | " + context.getString(StringResources.fatLabel) + ": ")
            append(formatFatAmount(context))
            append(separator + " | " + context.getString(StringResources.carbohydrateLabel) + ": ")
            append(formatCarbohydrateAmount(context))
            append(separator + " | " + context.getString(StringResources.proteinLabel) + ": ")
            append(formatProteinAmount(context))
            append(separator)
            // The with block returns its last expression, so this toString() is the method's
            // result.
            toString()
        }
    }

    /**
     * Converts only at read time; the stored energyPerDay field is never changed by this call.
     */
    suspend fun getEnergyPerDay(ctx: Context): Double {
        return if (isKilojoules(ctx)) EnergyMeasure.toKilojoules(energyPerDay) else energyPerDay
    }

    /**
     * Joins the selected types' localized names with ", ". A name longer than
     * SUITABILITY_MAX_CHARS is cut to that many characters and gets "..." appended; for example, a
     * 26-character name becomes its first 20 characters plus "...". When no type is selected, a
     * fixed resource string is returned.
     */
    suspend fun getSuitabilityString(ctx: Context, types: List<IMealType>?): String? {
        val selectedTypesArray = getSelectedMealTypes(types)

        if (selectedTypesArray.isEmpty()) {
            return ctx.getString(StringResources.noMealTypes)
        }

        val s = StringBuilder()

        for (i in selectedTypesArray.indices) {
            if (i > 0) s.append(", ")

            val entry = selectedTypesArray[i].toString(ctx)
            val entryLength = entry.length
            val shortVersion = entry.substring(0, min(entry.length, SUITABILITY_MAX_CHARS))

            val postfix = if (entryLength > SUITABILITY_MAX_CHARS) "..." else ""

            s.append(shortVersion + postfix)
        }

        return s.toString()
    }

    /**
     * Lists item names joined by the delimiter, with the item whose recipeID matches moved to the
     * front. Example: A(1), B(2), C(3), recipeId 2 and ", " give "B, A, C". If several items
     * match, only the last one is kept and the earlier matches are left out.
     */
    fun itemsNames(delimeter: String, recipeId: Long): String? {
        val names = StringBuffer()
        var selectedIndex = -1
        items?.let {
            val count: Int = it.size
            for (i in 0 until count) {
                if (it[i].recipeID == recipeId) {
                    selectedIndex = i
                } else {
                    // The delimiter is added only between names, so the list built here never
                    // starts with one; the selected name inserted later supplies its own trailing
                    // delimiter.
                    if (names.isNotEmpty()) {
                        names.append(delimeter)
                    }
                    names.append(it[i].name)
                }
            }

            if (selectedIndex != -1) {
                val selectedItemName = it[selectedIndex].name
                // A null name for the selected item becomes an empty string here, while names of
                // other items are passed to StringBuffer.append unchanged.
                var s = if (selectedItemName == null) "" else selectedItemName
                // When the selected item is the only entry, no delimiter is added, so one matching
                // item gives just its name.
                s += if (it.size > 1) delimeter else ""
                names.insert(0, s)
            }
            return names.toString()
        }

        // A null item list and an empty one both produce an empty string.
        return ""
    }

    /**
     * The property names match keys in addValueSetters, so what is written here can be read back
     * through them; title and description are left out when they are null.
     */
    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)

        writer.writeProperty("id", id.toString())
        writer.writeProperty("mealTypes", mealTypeCode.toString())
        title?.let {
            writer.writeProperty("title", it)
        }

        description?.let {
            writer.writeProperty("description", it)
        }

        writer.writeProperty("energyPerDay", energyPerDay.toString())
        writer.writeProperty("carbohydratePerDay",
            carbohydratePerDay.toString())
        writer.writeProperty("proteinPerDay", proteinPerDay.toString())
        writer.writeProperty("fatPerDay", fatPerDay.toString())
    }

    /**
     * Returns the types from the list whose bit is set in mealTypeCode, sorted by orderInDiary.
     * When mealTypeCode is 0 it returns the shared empty array without looking at the list, and a
     * null list also gives an empty result.
     */
    fun getSelectedMealTypes(types: List<IMealType>?): Array<IMealType> {
        if (mealTypeCode == 0) {
            return EMPTY_TYPES
        }

        val result: MutableList<IMealType> = ArrayList()
        types?.forEach {
            if (containsMealType(it)) {
                result.add(it)
            }
        }

        // sortBy is stable, so types with equal orderInDiary keep their order from the input list.
        result.sortBy { it.orderInDiary }

        return result.toTypedArray()
    }

    /**
     * The reads must follow writeToParcel's order exactly: serialized string, then item array,
     * then mealType, then isEditable. Reordering either side shifts every later read.
     */
    private fun readFromParcel(`in`: Parcel) {
        // Restores the serialized fields into this instance first; after that, items is assigned
        // from the parcel and replaces whatever list was present.
        val factory = DomainObjectFactory()

        `in`.readString()?.let {
            factory.parseString(it, this)
        }

        // Uses MealItem's class loader so the parcel can rebuild MealItem objects.
        items = `in`.readArrayList(
            MealItem::class.java.classLoader) as ArrayList<MealItem>?

        val json = `in`.readSerializable()
        mealType = json as IMealType
        isEditable = `in`.readInt() != 0
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (LoggerHolder.logger.isEnabled()) {
            // serialize() runs a second time on the next line when logging is on, so the logged
            // text and the written text come from separate calls.
            LoggerHolder.logger.debug(TAG, "DA inside writeToParcel with serialize value: " + serialize())
        }

        dest.writeString(serialize())
        // Writes the empty shared array when items is null; the reader then receives an empty
        // list, not null.
        dest.writeArray(itemArray())
        dest.writeSerializable(mealType)
        dest.writeInt(if (isEditable) 1 else 0)
    }

    override fun getPortionId(): Long = 0L

    /**
     * Value getters return RecipeJournalEntry.emptyText() and percentage getters return
     * dashPlaceholder() when a field still holds Double.MIN_VALUE. Percentages are value ÷ daily
     * amount × 100, rounded to a whole number. Example: 39 g fat in the US gives 39 / 78 × 100 =
     * 50, so "50%"; elsewhere it gives 39 / 70 × 100 ≈ 55.7, so "56%".
     */
    inner class SavedMealNutritionalValuesPresenter : FoodWithNutritionalValues {
        /**
         * US users get the bare rounded number; other users get the kcal unit after it. Math.round
         * returns a Long, which is narrowed to Int before printing.
         */
        override suspend fun getKcalValue(ctx: Context): String? {
            val b = WidgetComponentProvider().getUtilityHelper(ctx).isUS(ctx)

            val r = if (b)
                // energyPerDay starts at 0.0 rather than the sentinel, so a meal that never
                // received an energy value shows "0" instead of the empty text.
                if (energyPerDay == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else Math.round(energyPerDay).toInt()
                    .toString()
            else
                if (energyPerDay == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else Math.round(energyPerDay).toInt()
                    .toString() + " " + ctx.getString(StringResources.kcalUnit)

            return r
        }

        override fun getKjsValue(ctx: Context): String {
            return if (energyPerDay == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else Math.round(EnergyMeasure.toKilojoules(energyPerDay)).toInt()
                .toString() + " " + ctx.getString(StringResources.kilojoulesShort)
        }

        /**
         * Energy is converted to kilojoules before dividing by ENERGY_DAILY. Example: a converted
         * value of 2100 gives 2100 / 8400 × 100 = 25, so "25%".
         */
        override fun getEnergyPercentage(ctx: Context): String {
            return if (energyPerDay == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(EnergyMeasure.toKilojoules(energyPerDay) / ENERGY_DAILY * 100).toInt()
                .toString() + "%"
        }

        /**
         * Always the lowercase portion label in the default locale, which matches the fixed
         * portion amount of 1.0.
         */
        override suspend fun getPortionAmountWithUnit(ctx: Context): String? {
            return ctx.getString(StringResources.portionLabel).lowercase(Locale.getDefault())
        }

        override suspend fun getTotalFatValue(ctx: Context): String? {
            return if (fatPerDay == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, fatPerDay,
                    2, false) + ctx.getString(StringResources.gramsShort)
        }

        override suspend fun getFatPercent(ctx: Context): String? {
            return if (fatPerDay == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(fatPerDay / fetchRecommendedFat(ctx) * 100).toInt()
                .toString() + "%"
        }

        override suspend fun getSaturatedFatValue(ctx: Context): String? {
            return if (saturatedFat == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, saturatedFat,
                    3, false) + ctx.getString(StringResources.gramsShort)
        }

        /**
         * Unlike fat, carbohydrate, sodium and potassium, this divisor is one fixed constant and
         * does not depend on region.
         */
        override fun getSaturatedFatPercent(ctx: Context): String {
            return if (saturatedFat == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(saturatedFat / SATURATED_FAT_DAILY * 100).toInt()
                .toString() + "%"
        }

        override suspend fun getTransFatValue(ctx: Context): String? {
            return if (transFat == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, transFat,
                    3, false) + ctx.getString(StringResources.gramsShort)
        }

        override suspend fun getPolyunsaturatedFatValue(ctx: Context): String? {
            return if (polyunsaturatedFat == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, polyunsaturatedFat,
                    3, false) + ctx.getString(StringResources.gramsShort)
        }

        override suspend fun getMonounsaturatedValue(ctx: Context): String? {
            return if (monounsaturatedFat == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, monounsaturatedFat,
                    3, false) + ctx.getString(StringResources.gramsShort)
        }

        override suspend fun getSodiumValue(ctx: Context): String? {
            return if (sodium == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, sodium,
                    0, false) + ctx.getString(StringResources.milligramsShort)
        }

        override suspend fun getSodiumPercent(ctx: Context): String? {
            return if (sodium == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(sodium / fetchRecommendedSodium(
                ctx) * 100).toInt()
                .toString() + "%"
        }

        /**
         * The salt figure is derived from the stored sodium milligrams and converted to grams, so
         * it shows the empty text whenever sodium does.
         */
        override suspend fun getSaltValue(ctx: Context): String? {
            return if (sodium == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, Measure.mg.convertTo(sodium / 0.4, Measure.g),
                    2, false) + ctx.getString(StringResources.gramsShort)
        }

        override fun getCholesterolPercent(ctx: Context): String {
            return if (cholesterol == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(cholesterol / CHOLESTEROL_DAILY * 100).toInt()
                .toString() + "%"
        }

        override suspend fun getCholesterolValue(ctx: Context): String? {
            return if (cholesterol == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, cholesterol,
                    0, false) + ctx.getString(StringResources.milligramsShort)
        }

        override fun getVitaminApercent(ctx: Context): String {
            return if (vitaminA == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(vitaminA / VITAMIN_A_DAILY * 100).toInt()
                .toString() + "%"
        }

        override suspend fun getVitaminAvalue(ctx: Context): String? {
            return if (vitaminA == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, vitaminA,
                    0, false) + Measure.mcg.toShortString(ctx)
        }

        override fun getVitaminCpercent(ctx: Context): String {
            return if (vitaminC == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(vitaminC / VITAMIN_C_DAILY * 100).toInt()
                .toString() + "%"
        }

        override suspend fun getVitaminCvalue(ctx: Context): String? {
            return if (vitaminC == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, vitaminC,
                    1, false) + ctx.getString(StringResources.milligramsShort)
        }

        /**
         * The Measure argument is not used here; the percentage comes from the stored micrograms.
         */
        override fun getVitaminDpercent(ctx: Context, m: Measure): String {
            return if (vitaminD == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(vitaminD / VITAMIN_D_DAILY * 100).toInt()
                .toString() + "%"
        }

        /**
         * The stored value is in micrograms and is converted to the caller's Measure before
         * printing, and that measure's short label is used as the unit.
         */
        override suspend fun getVitaminDvalue(ctx: Context, m: Measure): String? {
            return if (vitaminD == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, Measure.mcg.convertTo(vitaminD, m),
                    0, false) + m.toShortString(ctx)
        }

        override fun getProteinPercentage(ctx: Context): String {
            return if (proteinPerDay == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(proteinPerDay / PROTEIN_DAILY * 100).toInt()
                .toString() + "%"
        }

        override suspend fun getProteinValue(ctx: Context): String? {
            return if (proteinPerDay == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, proteinPerDay,
                    2, false) + ctx.getString(StringResources.gramsShort)
        }

        override fun getSugarPercentage(ctx: Context): String {
            return if (sugar == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(sugar / SUGAR_DAILY * 100).toInt()
                .toString() + "%"
        }

        override suspend fun getSugarValue(ctx: Context): String? {
            return if (sugar == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, sugar,
                    2, false) + ctx.getString(StringResources.gramsShort)
        }

        override suspend fun getTotalCarbohydratePercent(ctx: Context): String? {
            return if (carbohydratePerDay == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(carbohydratePerDay / fetchRecommendedCrabohydrates(
                ctx) * 100).toInt()
                .toString() + "%"
        }

        override suspend fun getCarbsValue(ctx: Context): String? {
            return if (carbohydratePerDay == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, carbohydratePerDay,
                    2, false) + ctx.getString(StringResources.gramsShort)
        }

        /**
         * Always empty, because the meal stores no separate "other carbohydrate" value.
         */
        override fun getOtherCarbohydrateValue(ctx: Context): String {
            return ""
        }

        override fun getDietaryFiberPercent(ctx: Context): String {
            return if (fiber == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(fiber / FIBER_DAILY * 100).toInt()
                .toString() + "%"
        }

        override suspend fun getDietaryFiberValue(ctx: Context): String? {
            return if (fiber == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, fiber,
                    1, false) + ctx.getString(StringResources.gramsShort)
        }

        /**
         * Produces the same text as getDietaryFiberValue: one decimal place followed by grams.
         */
        override suspend fun getFiberValue(ctx: Context): String? {
            return if (fiber == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, fiber,
                    1, false) + ctx.getString(StringResources.gramsShort)
        }

        override fun getIronPercent(ctx: Context, m: Measure): String {
            return if (iron == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(iron / IRON_DAILY * 100).toInt()
                .toString() + "%"
        }

        /**
         * Stored milligrams are converted into the requested Measure, while getIronPercent divides
         * the unconverted milligrams.
         */
        override suspend fun getIronValue(ctx: Context, m: Measure): String? {
            return if (iron == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, Measure.mg.convertTo(iron, m),
                    2, false) + m.toShortString(ctx)
        }

        override fun getCalciumPercent(ctx: Context, m: Measure): String {
            return if (calcium == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(calcium / CALCIUM_DAILY * 100).toInt()
                .toString() + "%"
        }

        override suspend fun getCalciumValue(ctx: Context, m: Measure): String? {
            return if (calcium == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, Measure.mg.convertTo(calcium, m),
                    0, false) + m.toShortString(ctx)
        }

        /**
         * Uses roundToInt instead of Math.round, but the result is the same whole-number
         * percentage.
         */
        override fun getAddedSugarsPercent(ctx: Context): String {
            return if (addedSugars == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else (addedSugars / ADDED_SUGARS_DAILY * 100).roundToInt()
                .toString() + "%"
        }

        override suspend fun getAddedSugarsValue(ctx: Context): String? {
            return if (addedSugars == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, addedSugars,
                    2, false) + ctx.getString(StringResources.gramsShort)
        }

        override suspend fun getPotassiumPercent(ctx: Context, m: Measure): String? {
            return if (potassium == Double.MIN_VALUE) RecipeJournalEntry.dashPlaceholder() else Math.round(potassium / fetchRecommendedPotassium(
                ctx) * 100).toInt()
                .toString() + "%"
        }

        override suspend fun getPotassiumValue(ctx: Context, m: Measure): String? {
            return if (potassium == Double.MIN_VALUE) RecipeJournalEntry.emptyText() else GeneralUtilsHolder.generalUtils
                .printDoubleTrimZero(ctx, Measure.mg.convertTo(potassium, m),
                    2, false) + m.toShortString(ctx)
        }

        /**
         * Each call builds a new WidgetComponentProvider and asks again whether the user is in the
         * US; nothing is cached. The other fetchRecommended helpers below work the same way.
         */
        private suspend fun fetchRecommendedCrabohydrates(ctx: Context): Double {
            return if (WidgetComponentProvider().getUtilityHelper(ctx).isUS(ctx)) CARBS_TRUE else CARBS_FALSE
        }

        private suspend fun fetchRecommendedFat(ctx: Context): Double {
            return if (WidgetComponentProvider().getUtilityHelper(ctx).isUS(ctx)) FAT_TRUE else FAT_FALSE
        }

        private suspend fun fetchRecommendedSodium(ctx: Context): Double {
            return if (WidgetComponentProvider().getUtilityHelper(ctx).isUS(ctx)) SODIUM_TRUE else SODIUM_FALSE
        }

        private suspend fun fetchRecommendedPotassium(ctx: Context): Double {
            return if (WidgetComponentProvider().getUtilityHelper(ctx).isUS(ctx)) POTASSIUM_TRUE else POTASSIUM_FALSE
        }
    }

    /**
     * Parses a list response in which each "meal" element becomes a new Meal; the same meals list
     * is returned for serialization.
     */
    class MealCollection : BaseDomainObject() {
        var meals = ArrayList<Meal>()
            private set
        override fun addChildElementMapping(children: MutableCollection<ElementMapping>) {
            super.addChildElementMapping(children)

            children.add(object : ElementMapping {
                override fun getElementName(): String = "meal"

                override fun getElement(): XmlElement? {
                        // The meal is added to the list before it is returned, so the parser fills
                        // an object that already sits in meals and setElement has nothing to do.
                        val result = Meal()
                        meals.add(result)
                        return result
                    }

                override fun setElement(result: XmlElement) {}

                override fun findChildren(container: XmlElement): Array<XmlElement>? {
                    return meals.toTypedArray<XmlElement>()
                }
            })
        }

        override fun clear() {
            super.clear()
            // Assigns a new list rather than emptying the old one, so a reference to the previous
            // list keeps its meals.
            meals = ArrayList()
        }

        companion object {
            /**
             * Filters by the type's localOrdinal, sent as the "meal" parameter of the list
             * request.
             */
            suspend fun search(ctx: Context, type: IMealType): MealCollection {
                val result = MealCollection()
                result.populate(
                    ctx,
                    StringResources.mealListRequest,
                    arrayOf(
                        arrayOf(
                            "meal",
                            type.localOrdinal.toString()
                        )
                    ))

                return result
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Meal> = object : Parcelable.Creator<Meal> {
            override fun createFromParcel(source: Parcel): Meal {
                return Meal(source)
            }

            // Android fills the array with meals created by createFromParcel, so it starts as
            // nulls.
            override fun newArray(size: Int): Array<Meal?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The *_TRUE amounts are used when the utility helper reports a US user and the *_FALSE
         * amounts otherwise; the *_DAILY amounts below are fixed divisors for the remaining
         * percentages.
         */
        private const val FAT_TRUE = 78.0
        private const val FAT_FALSE = 70.0

        private const val CHOLESTEROL_DAILY = 300.0

        private const val SODIUM_TRUE = 2300.0
        private const val SODIUM_FALSE = 6.0

        private const val CARBS_TRUE = 275.0
        private const val CARBS_FALSE = 260.0

        private const val FIBER_DAILY = 28.0
        private const val SATURATED_FAT_DAILY = 20.0
        private const val VITAMIN_D_DAILY = 20.0
        private const val CALCIUM_DAILY = 1300.0
        private const val IRON_DAILY = 18.0

        private const val POTASSIUM_TRUE = 4700.0
        private const val POTASSIUM_FALSE = 2000.0

        private const val ENERGY_DAILY = 8400.0
        private const val SUGAR_DAILY = 90.0
        private const val ADDED_SUGARS_DAILY = 50.0
        private const val PROTEIN_DAILY = 50.0
        private const val VITAMIN_A_DAILY = 900.0
        private const val VITAMIN_C_DAILY = 90.0

        private const val TAG = "Meal"
        /**
         * Longest meal-type name shown in full by getSuitabilityString before it is cut and
         * followed by "...".
         */
        private const val SUITABILITY_MAX_CHARS = 20
        /**
         * Shared zero-length arrays, returned instead of allocating a new empty array each time.
         */
        private val EMPTY_ITEMS: Array<MealItem> = arrayOf()
        private val EMPTY_TYPES: Array<IMealType> = arrayOf()


        /**
         * Creates a fresh Meal and lets populate fill it from the meal request with the given id;
         * the returned object is always non-null, even if populate fills nothing.
         */
        suspend fun search(ctx: Context, mealId: Long): Meal {
            val result = Meal()
            result.populate(ctx, StringResources.mealRequest, arrayOf(
                arrayOf("mealid", mealId.toString()),
                arrayOf("fl", "4"),
            ))

            return result
        }

        /**
         * Returns executeBool's result for a "delete" action on the meal edit request.
         */
        suspend fun delete(ctx: Context, mealId: Long): Boolean =
            BaseDomainObject.executeBool(ctx, StringResources.mealEditRequest, arrayOf(
                arrayOf("action", "delete"),
                arrayOf("mealid", mealId.toString())
            ))

        /** Logs the saved meal to the diary's selected day. */
        suspend fun add(ctx: Context, mealId: Long, mealType: IMealType): Boolean =
            BaseDomainObject.executeBool(ctx, StringResources.mealEditRequest, arrayOf(
                arrayOf("action", "add"),
                arrayOf("mealid", mealId.toString()),
                arrayOf("meal", mealType.localOrdinal.toString())
            ), dateInt = GeneralUtilsHolder.generalUtils.getSelectedDateInt())

        /**
         * Unlike delete and add, this returns the raw response string from execute rather than a
         * boolean.
         */
        suspend fun save(ctx: Context, mealId: Long, title: String, description: String, mealTypes: Int): String =
            BaseDomainObject.execute(ctx, StringResources.mealEditRequest, arrayOf(
                arrayOf("action", "save"),
                arrayOf("mealid", mealId.toString()),
                arrayOf("title", title),
                arrayOf("description", description),
                arrayOf("mealtypes", mealTypes.toString())
            ))

        /**
         * The meal parameter here carries serverID, whereas add and MealCollection.search send
         * localOrdinal. The meal is taken from the diary's selected day.
         */
        suspend fun duplicate(ctx: Context, mealType: IMealType,
                              title: String, description: String, mealTypes: Int): String =
            BaseDomainObject.execute(ctx, StringResources.mealEditRequest, arrayOf(
                arrayOf("action", "duplicate"),
                arrayOf("meal", mealType.serverID.toString()),
                arrayOf("title", title),
                arrayOf("description", description),
                arrayOf("mealtypes", mealTypes.toString())
            ), authLevel = GeneralUtilsHolder.generalUtils.getSelectedDateInt())
    }
}
