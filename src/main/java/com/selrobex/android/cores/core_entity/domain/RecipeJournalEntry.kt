/*
 * Represents one logged recipe or food in the diary and moves it between parcels, content-provider
 * rows and the server sync. Nutrient amounts are scaled from a Recipe's per-portion values, stored
 * per entry, and formatted by the inner NutritionalValuesPresenter, which reads the entry's
 * current fields and divides by fixed or region-dependent daily values. The StateFlag enum drives
 * sync: local saves mark an entry Pending or IsSaveSending, deletions mark it Delete or
 * IsDeleteSending, and when a server day arrives each local entry's flag decides whether its row
 * is replaced by the server copy, removed, or reverted for the next upload. The companion object
 * holds the database side: fromCursor reads rows, insertEntry, updateToDb and saveToDb write them,
 * and date queries feed the upload. The parcel write and read order and the integer codes in the
 * flag column must stay in step across all these paths.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.abstract_entity.RecipeNutritionEntry
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.NamedItem
import com.selrobex.android.cores.core_entity.FoodWithNutritionalValues
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_provider.RecipeJournalEntry2
import com.selrobex.android.navigators.navigator_impl.CameFromSourceEnumMappingKey
import com.selrobex.android.navigators.navigator_impl.CameFromSourceRegistry
import rounding.RoundingUtils
import java.util.HashMap
import kotlin.math.min

/**
 * An entry has two ids: the local row id and the server entryId. An entryId of 0 means the server
 * has not assigned one yet, and saveToDb, deleteEntry and updateToDb branch on that.
 */
open class RecipeJournalEntry() : AbstractJournalEntry(), BaseDomainObject.Displayable, MealEntry,
    RecipeNutritionEntry, NamedItem {

    /**
     * Filled from recipe.title by updateFromRecipe and stored in the description column; clear
     * resets it to the empty string.
     */
    open var fullDescription: String? = null

    /**
     * Starts as the empty string, but fromCursor and the parcel can still set it to null, which
     * getDisplayTitle and differsFrom both handle.
     */
    private var name: String? = ""
    override fun getName(): String? = name
    open fun setName(name: String?) {
        this.name = name
    }

    /**
     * The brand or manufacturer text; it is stored in the manufacturer column.
     */
    open var sourceDescription: String? = null
    /**
     * Copied from recipe.getServingSize() by updateFromRecipe and kept in its own column.
     */
    open var servingDescription: String? = null
    open var imageUrl: String? = null
    /**
     * Private so that writes from outside go through setDateInt. The date queries compare it as a
     * plain integer (<, =, >=, DESC ordering), and deleteEntry compares it with todayDateInt.
     */
    private var dateInt: Int = 0
    open var ordinal: Int = 0
    open var sequenceNumber: Int = 0

    /**
     * New entries start Live. saveToDb moves any entry that is not IsSaveSending to Pending. In
     * the row and the parcel it is stored as getCustomOrdinal's code, not as its name.
     */
    var stateFlag: StateFlag = StateFlag.Live

    /**
     * Use this for retrieving the food nutrition values for servings.
     */
    val nutritionalValuesPresenter: NutritionalValuesPresenter = NutritionalValuesPresenter()
    /**
     * Not written to the parcel or to the row, so entries from fromCursor or copyViaParcel have it
     * null until updateFromRecipe or assignRecipe sets it; the non-recipe branch of
     * getPortionAmountWithUnit then returns "".
     */
    var recipe: Recipe? = null

    /**
     * Where the food was found when it was logged, for example "recentlyeaten".
     */
    var pendingSyncText: String = ""

    /**
     * The entry's comment is its brand text, so it reads and writes sourceDescription.
     */
    var comment: String?
        get() = sourceDescription
        set(value) {
            sourceDescription = value
        }

    /**
     * this() runs first, so all field initializers have run before readFromParcel overwrites the
     * fields with the parcel values.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * The interface members map onto plain fields: the count is recipePortionID, the ratio is
     * energyPerEntry and the last-modified value is recipeID.
     */
    override fun getCount(): Long = recipePortionID
    override fun getDateInt(): Int = dateInt
    open fun setDateInt(dateInt: Int) {
        this.dateInt = dateInt
    }

    /**
     * A null name yields "" so the title is never null.
     */
    override fun getDisplayTitle(): String = name ?: ""
    override fun getMealType(): IMealType = meal
    open fun setMealType(mealType: IMealType) {
        meal = mealType
    }

    /**
     * Returns the dash placeholder for every entry.
     */
    override fun getSubtitle(): String = dashPlaceholder()

    override fun getAmount(): Double {
        return portionAmount
    }

    override fun getRecipe(): AbstractRecipe.RecipeSource {
        return recipeSource
    }

    override fun getRatio(): Double = energyPerEntry

    override fun getLastModified(): Long = recipeID

    /**
     * Gives the same text as the presenter's portion amount with unit, so it depends on isRecipe
     * and, on the non-recipe branch, on an attached recipe.
     */
    override suspend fun loadDetails(context: Context): String =
        nutritionalValuesPresenter.getPortionAmountWithUnit(context)

    /**
     * MealType.All counts as "no meal chosen"; isPendingAndSpecified and isEditable both require a
     * real meal.
     */
    open fun isMealSpecified(): Boolean = MealType.All != getMealType()

    /**
     * Reads fields in exactly the order writeToParcel writes them; any field added to one must be
     * added at the same position in the other. meal is written as localOrdinal and read with
     * MealType.fromOrdinal, so those two must agree. recipe and pendingSyncText are not carried.
     */
    protected open fun readFromParcel(`in`: Parcel) {
        id = `in`.readLong()
        entryId = `in`.readLong()
        recipeID = `in`.readLong()
        recipePortionID = `in`.readLong()
        meal = MealType.fromOrdinal(`in`.readInt())
        energyPerEntry = `in`.readDouble()
        fatPerEntry = `in`.readDouble()
        proteinPerEntry = `in`.readDouble()
        carbohydratePerEntry = `in`.readDouble()
        pointsPerEntry = `in`.readDouble()
        cholesterolPerEntry = `in`.readDouble()
        sodiumPerEntry = `in`.readDouble()
        fiberPerEntry = `in`.readDouble()
        sugarPerEntry = `in`.readDouble()
        netCarbsPerEntry = `in`.readDouble()
        rdiPerEntry = `in`.readDouble()
        portionAmount = `in`.readDouble()
        recipeSource = AbstractRecipe.RecipeSource.fromOrdinal(`in`.readInt())
        fullDescription = `in`.readString()
        name = `in`.readString()
        sourceDescription = `in`.readString()
        servingDescription = `in`.readString()
        imageUrl = `in`.readString()
        // Goes through the open setter, so a subclass overriding setDateInt sees the parcel value.
        setDateInt(`in`.readInt())
        ordinal = `in`.readInt()
        sequenceNumber = `in`.readInt()
        // fromOrdinal throws IllegalStateException for a code outside 0 to 6, so a corrupted
        // parcel fails here rather than yielding a wrong flag.
        stateFlag = StateFlag.fromOrdinal(`in`.readInt())
        saturatedFatPerPortion = `in`.readDouble()
        polyunsaturatedFatPerPortion = `in`.readDouble()
        monounsaturatedFatPerPortion = `in`.readDouble()
        transFatPerPortion = `in`.readDouble()
        potassiumPerPortion = `in`.readDouble()
        vitaminAPerPortion = `in`.readDouble()
        vitaminCPerPortion = `in`.readDouble()
        calciumPerPortion = `in`.readDouble()
        ironPerPortion = `in`.readDouble()
        vitaminDPerPortion = `in`.readDouble()
        addedSugars = `in`.readDouble()
        isFromAiAssistant = `in`.readInt()
    }

    /**
     * True only for Delete. An entry whose delete is in flight is IsDeleteSending and is reported
     * by isDeleteSending instead.
     */
    open val isDeleted: Boolean
        get() = StateFlag.Delete == stateFlag
    /**
     * Pending alone is not enough. For example, a Pending entry with meal All gives false.
     */
    open val isPendingAndSpecified: Boolean
        get() = isPending && isMealSpecified()

    open val isPending: Boolean
        get() = StateFlag.Pending == stateFlag
    /**
     * Example: a Live entry logged to Lunch is editable, the same entry with meal All is not, and
     * any entry in Delete or IsDeleteSending is not, whatever its meal.
     */
    open val isEditable: Boolean
        get() = StateFlag.Delete != stateFlag && StateFlag.IsDeleteSending != stateFlag && isMealSpecified()

    open val isDeleteSending: Boolean
        get() = StateFlag.IsDeleteSending == stateFlag

    open val isSaveSending: Boolean
        get() = StateFlag.IsSaveSending == stateFlag

    /** Waiting to be saved on the server (or its save was being sent). */
    fun isSaving(): Boolean = isPending || isSaveSending

    /** Waiting to be deleted on the server. */
    fun isDeleting(): Boolean = isDeleted

    /** Its delete was being sent when the last upload stopped. */
    fun isRemoving(): Boolean = isDeleteSending

    /** Marks the entry as being sent for saving and writes it; false when the write failed. */
    suspend fun saveLocally(context: Context, sessionGuid: String): Boolean {
        // The flag is set before the write so that the stored row records that a save is in
        // flight. resetSendingEntries or the server reply later moves it on. sessionGuid is only
        // reported, as original_storage, when the write throws.
        stateFlag = StateFlag.IsSaveSending
        return updateToDb(context, this, true, sessionGuid)
    }

    /** Marks the entry as being sent for deleting and writes it; false when the write failed. */
    suspend fun deleteLocally(context: Context, sessionGuid: String): Boolean {
        // As in saveLocally, but the row is marked IsDeleteSending, which the server reply turns
        // into removal of the row or back into Delete.
        stateFlag = StateFlag.IsDeleteSending
        return updateToDb(context, this, true, sessionGuid)
    }

    /**
     * Returns false only when meal, portionAmount, recipePortionID and date are equal and the
     * names match. Example: " Soup" and "soup" on the same day with the same portion compare equal
     * after trim and case-insensitive comparison, so the result is false.
     */
    fun differsFrom(entry: RecipeJournalEntry?): Boolean {
        if (entry == null) {
            return true
        }
        // portionAmount is compared with == on doubles, so 1.0 and 0.9999999 count as different.
        if (meal == entry.meal && portionAmount == entry.portionAmount &&
            recipePortionID == entry.recipePortionID
        ) {
            // When this name is null, the entries differ if the other entry has a name or the
            // dates differ.
            val name = name ?: return entry.name != null || getDateInt() != entry.getDateInt()
            // With a non-null name, a date change alone makes the entries differ.
            if (getDateInt() != entry.getDateInt()) {
                return true
            }
            // A null name on the other entry compares as "", so a blank name here (for example "
            // ") matches it.
            val otherName = entry.name?.trim() ?: ""
            return !name.trim().equals(otherName, true)
        }
        return true
    }

    /**
     * Adds setters for the three text fields on top of the parent's map. The keys match the names
     * writeProperties uses for these fields.
     */
    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["fullDescription"] = object : StringCallback {
            override fun onValue(value: String) {
                fullDescription = value
            }

        }

        map["name"] = object : StringCallback {
            override fun onValue(value: String) {
                name = value
            }

        }

        map["servingDescription"] = object : StringCallback {
            override fun onValue(value: String) {
                servingDescription = value
            }
        }
    }

    /**
     * The parent's fields are reset first, then this class's name and description.
     */
    public override fun clear() {
        super.clear()
        name = ""
        // This must come after the name is reset, so that the full description is also reset to
        // the empty string.
        fullDescription = name
    }

    /**
     * Only attaches the recipe; nutrients and descriptions are left as they are (see
     * updateFromRecipe for that).
     */
    fun assignRecipe(mRecipe: Recipe) {
        this.recipe = mRecipe
    }

    /**
     * Example: a recipe with portions gives portion recipePortionID with amount 1.0. A recipe
     * without portions gives a null portion with amount 0.01. The entry's own portionAmount is not
     * used here.
     */
    suspend fun getServingDescription(context: Context, recipe: Recipe): String {
        // Recipes without portions are described with a fixed 0.01 amount and no portion
        val portion = if (recipe.hasNoPortions()) null else recipe.getPortion(recipePortionID)
        val amount = if (recipe.hasNoPortions()) 0.01 else 1.0
        // A null result from the serving description becomes an empty string.
        return MealPlan.getManualServingDescription(context, recipe, portion, amount) ?: ""
    }

    /**
     * Does nothing when recipe is null. The portionId and portionAmount arguments only drive the
     * nutrient scaling; this.recipePortionID and this.portionAmount keep what the caller set, and
     * create sets them before calling.
     */
    suspend fun updateFromRecipe(
        context: Context,
        recipe: Recipe?,
        portionId: Long,
        portionAmount: Double,
        description: String?
    ) {
        if (recipe == null) return
        // A null portion is replaced by the recipe's default portion only for the amount
        // calculation below.
        val portion = recipe.getPortion(portionId)
        var adjustedPortionAmount = portionAmount
        // Recipes with a source let it convert the requested amount. Without a source the amount
        // is used as passed. Only this adjusted value reaches updateNutritionalFacts.
        if (recipe.source != null) {
            adjustedPortionAmount = (recipe.source as AbstractRecipe.RecipeSource)
                .calculatePortionAmount(recipe, portion ?: recipe.getDefaultPortion(), adjustedPortionAmount)
        }
        // Identity and text come from the recipe before the nutrients are recomputed; the recipe
        // is attached last.
        recipeID = recipe.id
        if (recipe.source != null) {
            recipeSource = recipe.source as AbstractRecipe.RecipeSource
        }
        // The manufacturer name becomes sourceDescription, which is also what comment returns.
        sourceDescription = recipe.getManufacturerName()
        servingDescription = recipe.getServingSize()
        fullDescription = recipe.title
        updateNutritionalFacts(context, recipe, adjustedPortionAmount)
        this.recipe = recipe
    }

    /**
     * Each nutrient is the recipe's per-portion value times portionAmount, rounded to a fixed
     * number of places. Fat, carbs, sugar, protein and net carbs keep 2 places, fiber keeps 1,
     * sodium and cholesterol keep 0, and the fats, minerals and vitamins from saturated fat on
     * keep 3.
     */
    suspend fun updateNutritionalFacts(context: Context, recipe: Recipe, portionAmount: Double) {
        val generalUtils = GeneralUtilsHolder.generalUtils
        // Example: 250 energy per portion × 1.5 = 375.0, rounded to 0 places for calories; with
        // kilojoules on, 3 places are kept.
        val value = recipe.energyPerPortion * portionAmount
        val utilities = WidgetComponentProvider().getUtilityHelper(context)
        // Energy keeps 3 decimal places in kilojoules and 0 otherwise.
        energyPerEntry =
            generalUtils.roundTo(value, if (utilities.isKilojoules(context)) 3 else 0)
        fatPerEntry = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.fatPerPortion * portionAmount), 2
        )
        sodiumPerEntry = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.sodiumPerPortion * portionAmount), 0
        )
        carbohydratePerEntry = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.carbohydratePerPortion * portionAmount), 2
        )
        cholesterolPerEntry = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.cholesterolPerPortion * portionAmount), 0
        )
        sugarPerEntry =
            GeneralUtilsHolder.generalUtils.roundTo((recipe.sugarPerPortion * portionAmount), 2)
        fiberPerEntry =
            GeneralUtilsHolder.generalUtils.roundTo((recipe.fiberPerPortion * portionAmount), 1)
        proteinPerEntry =
            GeneralUtilsHolder.generalUtils.roundTo((recipe.proteinPerPortion * portionAmount), 2)
        // The recipe computes net carbs for the amount itself, so no multiplication by
        // portionAmount happens here.
        netCarbsPerEntry =
            GeneralUtilsHolder.generalUtils.roundTo(recipe.getNetCarbohydrate(portionAmount), 2)
        // The per-portion fields below hold already-scaled per-entry amounts despite their names,
        // exactly like the PerEntry fields above.
        saturatedFatPerPortion = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.saturatedFatPerPortion * portionAmount), 3
        )
        polyunsaturatedFatPerPortion = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.polyunsaturatedFatPerPortion * portionAmount), 3
        )
        monounsaturatedFatPerPortion = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.monounsaturatedFatPerPortion * portionAmount), 3
        )

        transFatPerPortion = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.transFatPerPortion * portionAmount), 3
        )

        potassiumPerPortion = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.potassiumPerPortion * portionAmount),3
        )

        vitaminAPerPortion = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.vitaminAPerPortion * portionAmount),3
        )

        vitaminCPerPortion = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.vitaminCPerPortion * portionAmount),3
        )

        calciumPerPortion = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.calciumPerPortion * portionAmount),  3
        )

        ironPerPortion = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.ironPerPortion * portionAmount), 3
        )

        vitaminDPerPortion = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.vitaminDPerPortion * portionAmount), 3
        )

        addedSugars = GeneralUtilsHolder.generalUtils.roundTo(
            (recipe.addedSugarsPerPortion * portionAmount), 3
        )
    }

    /**
     * Scales each per-portion value of the recipe by the entry's own portionAmount and rounds it,
     * with the same places per nutrient as updateNutritionalFacts: for example fat 3.337 × 2 =
     * 6.674 is stored as 6.67, and sodium is kept whole.
     */
    suspend fun updateNutritionalEntryFacts(context: Context, recipe: Recipe) {
        updateNutritionalFacts(context, recipe, portionAmount)
    }

    /**
     * Meal, source and state flag are stored as integers, so whatever reads these rows must map
     * them back the same way. The brand text goes into the manufacturer column, and the image
     * url, ordinal and sequence number into the search columns, where fromCursor reads them.
     */
    open fun toContentValues(): ContentValues {
        // The local id is not put: rows are addressed by getUriWithId or assigned a new id on
        // insert. pointsPerEntry and rdiPerEntry travel in the parcel but have no column here, so
        // an entry read back with fromCursor keeps their defaults.
        val values = ContentValues()
        values.put(RecipeJournalEntry2.entryId, entryId)
        values.put(RecipeJournalEntry2.dateInt, dateInt)
        values.put(RecipeJournalEntry2.recipeId, recipeID)
        // meal is written as localOrdinal, and fromCursor reads it with MealType.fromOrdinal, so
        // those two must match.
        values.put(RecipeJournalEntry2.meal, meal.localOrdinal)
        values.put(RecipeJournalEntry2.name, name)
        values.put(RecipeJournalEntry2.description, fullDescription)
        values.put(RecipeJournalEntry2.source, recipeSource.ordinal)
        values.put(RecipeJournalEntry2.cholesterol, cholesterolPerEntry)
        values.put(RecipeJournalEntry2.sodium, sodiumPerEntry)
        values.put(RecipeJournalEntry2.fat, fatPerEntry)
        values.put(RecipeJournalEntry2.carb, carbohydratePerEntry)
        values.put(RecipeJournalEntry2.fiber, fiberPerEntry)
        values.put(RecipeJournalEntry2.sugar, sugarPerEntry)
        values.put(RecipeJournalEntry2.netCarb, netCarbsPerEntry)
        values.put(RecipeJournalEntry2.protein, proteinPerEntry)
        values.put(RecipeJournalEntry2.energy, energyPerEntry)
        values.put(RecipeJournalEntry2.portionId, recipePortionID)
        values.put(RecipeJournalEntry2.portionAmount, portionAmount)
        // The stored flag is the getCustomOrdinal code, which fromCursor and the flag-based
        // selections read back.
        values.put(RecipeJournalEntry2.flag, stateFlag.getCustomOrdinal())
        values.put(RecipeJournalEntry2.manufacturer, sourceDescription)
        values.put(RecipeJournalEntry2.servingDescription, servingDescription)
        values.put(RecipeJournalEntry2.searchExpression, imageUrl)
        values.put(RecipeJournalEntry2.searchPageNo, ordinal)
        values.put(RecipeJournalEntry2.searchIndex, sequenceNumber)
        values.put(RecipeJournalEntry2.saturatedFatPerPortion, saturatedFatPerPortion)
        values.put(RecipeJournalEntry2.polyunsaturatedFatPerPortion, polyunsaturatedFatPerPortion)
        values.put(RecipeJournalEntry2.monounsaturatedFatPerPortion, monounsaturatedFatPerPortion)
        values.put(RecipeJournalEntry2.transFatPerPortion, transFatPerPortion)
        values.put(RecipeJournalEntry2.potassiumPerPortion, potassiumPerPortion)
        values.put(RecipeJournalEntry2.vitaminAPerPortion, vitaminAPerPortion)
        values.put(RecipeJournalEntry2.vitaminCPerPortion, vitaminCPerPortion)
        values.put(RecipeJournalEntry2.calciumPerPortion, calciumPerPortion)
        values.put(RecipeJournalEntry2.ironPerPortion, ironPerPortion)
        values.put(RecipeJournalEntry2.vitaminDPerPortion, vitaminDPerPortion)
        values.put(RecipeJournalEntry2.addedSugars, addedSugars)
        values.put(RecipeJournalEntry2.isFromAiAssistant, isFromAiAssistant)
        return values
    }

    /**
     * Makes an independent copy by writing the entry to a Parcel and reading it back, so only the
     * fields in writeToParcel survive: recipe and pendingSyncText are not copied. An unreadable
     * result throws IllegalAccessError.
     */
    fun copyViaParcel(): RecipeJournalEntry {
        var parcel: Parcel? = null
        try {
            parcel = Parcel.obtain()
            // writeParcelable writes the class name followed by writeToParcel's data, and
            // readParcelable uses that class name to find the matching CREATOR.
            parcel!!.writeParcelable(this, 0)
            // Rewinds to the start so the read sees the data just written.
            parcel.setDataPosition(0)
            // From API 33 the typed readParcelable overload is used; older releases fall through
            // to the deprecated one below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return parcel.readParcelable(
                    javaClass.classLoader,
                    javaClass
                )
                    ?: throw IllegalAccessError("Error during unmarshalling")
            }
            @Suppress("DEPRECATION")
            return parcel.readParcelable<RecipeJournalEntry>(javaClass.classLoader)
                ?: throw IllegalAccessError("Error during unmarshalling")
        } finally {
            // Recycled in finally so the Parcel goes back to the pool even when reading throws.
            parcel?.recycle()
        }
    }

    /**
     * Null text fields are left out. stateFlag is written by its enum name, which
     * StateFlag.fromName can turn back into a flag.
     */
    public override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.apply {
            fullDescription?.let { writeProperty("fullDescription", it) }
            name?.let { writeProperty("name", it) }
            servingDescription?.let { writeProperty("servingDescription", it) }
            writeProperty("stateFlag", stateFlag.toString())
        }
    }

    /**
     * Field order here defines the parcel format read by readFromParcel; the two must change
     * together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(entryId)
        dest.writeLong(recipeID)
        dest.writeLong(recipePortionID)
        // meal goes out as localOrdinal and recipeSource as its enum ordinal, matching the
        // fromOrdinal calls in readFromParcel.
        dest.writeInt(meal.localOrdinal)
        dest.writeDouble(energyPerEntry)
        dest.writeDouble(fatPerEntry)
        dest.writeDouble(proteinPerEntry)
        dest.writeDouble(carbohydratePerEntry)
        dest.writeDouble(pointsPerEntry)
        dest.writeDouble(cholesterolPerEntry)
        dest.writeDouble(sodiumPerEntry)
        dest.writeDouble(fiberPerEntry)
        dest.writeDouble(sugarPerEntry)
        dest.writeDouble(netCarbsPerEntry)
        dest.writeDouble(rdiPerEntry)
        dest.writeDouble(portionAmount)
        dest.writeInt(recipeSource.ordinal)
        dest.writeString(fullDescription)
        dest.writeString(name)
        dest.writeString(sourceDescription)
        dest.writeString(servingDescription)
        dest.writeString(imageUrl)
        dest.writeInt(dateInt)
        dest.writeInt(ordinal)
        dest.writeInt(sequenceNumber)
        // The flag is written as getCustomOrdinal's code, the value StateFlag.fromOrdinal expects.
        dest.writeInt(stateFlag.getCustomOrdinal())
        dest.writeDouble(saturatedFatPerPortion)
        dest.writeDouble(polyunsaturatedFatPerPortion)
        dest.writeDouble(monounsaturatedFatPerPortion)
        dest.writeDouble(transFatPerPortion)
        dest.writeDouble(potassiumPerPortion)
        dest.writeDouble(vitaminAPerPortion)
        dest.writeDouble(vitaminCPerPortion)
        dest.writeDouble(calciumPerPortion)
        dest.writeDouble(ironPerPortion)
        dest.writeDouble(vitaminDPerPortion)
        dest.writeDouble(addedSugars)
        dest.writeInt(isFromAiAssistant)
    }

    /**
     * No file descriptors are written, so there are no special contents to report.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * An inner class, so every getter reads the entry's fields at the moment it is called rather
     * than a copy taken at construction. A value equal to Double.MIN_VALUE marks a missing
     * nutrient: missing percentages show emptyText(), missing values dashPlaceholder().
     */
    inner class NutritionalValuesPresenter : FoodWithNutritionalValues {
        /**
         * Example: energyPerEntry 500 gives 500 / 2000 × 100 = 25, shown as "25%". The energy
         * daily value is the same whatever the energy unit.
         */
        override fun getEnergyPercentage(context: Context): String {
            // Double.MIN_VALUE, the smallest positive double, marks a missing value and is matched
            // exactly, so a real 0.0 still prints "0%".
            return if (this@RecipeJournalEntry.energyPerEntry == Double.MIN_VALUE) {
                emptyText()
            } else {
                "${
                    Math.round(
                        this@RecipeJournalEntry.energyPerEntry / ENERGY_DAILY_VALUE * 100
                    ).toInt()
                }%"
            }
        }

        /**
         * Example: fat 14 gives 14 / 78 × 100 = 17.9, shown as "18%" in the US, and 14 / 70 × 100
         * = 20, shown as "20%" elsewhere (see fetchRecommendedFat).
         */
        override suspend fun getFatPercent(context: Context): String {
            return if (this@RecipeJournalEntry.fatPerEntry == Double.MIN_VALUE) {
                emptyText()
            } else {
                "${
                    Math.round(
                        this@RecipeJournalEntry.fatPerEntry / fetchRecommendedFat(
                            context
                        ) * 100
                    ).toInt()
                }%"
            }
        }

        // With cholesterolPerEntry 60 and a daily value of 300, the result is 60 / 300 * 100 = 20,
        // shown as "20%". Math.round returns a Long that toInt narrows.
        override fun getCholesterolPercent(context: Context): String {
            return if (this@RecipeJournalEntry.cholesterolPerEntry == Double.MIN_VALUE) {
                emptyText()
            } else {
                "${Math.round(this@RecipeJournalEntry.cholesterolPerEntry / CHOLESTEROL_DAILY_VALUE * 100).toInt()}%"
            }
        }

        /**
         * Example: fiberPerEntry 7 gives 7 / 28 × 100 = 25, shown as "25%".
         */
        override fun getDietaryFiberPercent(context: Context): String {
            return if (this@RecipeJournalEntry.fiberPerEntry == Double.MIN_VALUE) {
                emptyText()
            } else {
                "${Math.round(this@RecipeJournalEntry.fiberPerEntry / FIBER_DAILY_VALUE * 100).toInt()}%"
            }
        }

        /**
         * The measure argument is not used: the stored calcium is divided by 1300 as it is.
         * Example: 260 gives 20%.
         */
        override fun getCalciumPercent(
            context: Context,
            measure: Measure
        ): String {
            return if (this@RecipeJournalEntry.calciumPerPortion == Double.MIN_VALUE) {
                emptyText()
            } else {
                "${Math.round(this@RecipeJournalEntry.calciumPerPortion / CALCIUM_DAILY_VALUE * 100).toInt()}%"
            }
        }

        /**
         * As with calcium, measure is ignored. Example: ironPerPortion 9 gives 9 / 18 × 100 = 50,
         * shown as "50%".
         */
        override fun getIronPercent(
            context: Context,
            measure: Measure
        ): String {
            return if (this@RecipeJournalEntry.ironPerPortion == Double.MIN_VALUE) {
                emptyText()
            } else {
                "${Math.round(this@RecipeJournalEntry.ironPerPortion / IRON_DAILY_VALUE * 100).toInt()}%"
            }
        }

        /**
         * Two decimals followed by the gr_value string. Missing values get the dash, not the empty
         * text the percentages use.
         */
        override suspend fun getCarbsValue(context: Context): String {
            return if (this@RecipeJournalEntry.carbohydratePerEntry == Double.MIN_VALUE) {
                dashPlaceholder()
            } else {
                printValue(
                    context,
                    this@RecipeJournalEntry.carbohydratePerEntry,
                    2
                ) + context.getString(StringResources.gr_value)
            }
        }

        override suspend fun getCholesterolValue(context: Context): String {
            return if (this@RecipeJournalEntry.cholesterolPerEntry == Double.MIN_VALUE) {
                dashPlaceholder()
            } else {
                printValue(
                    context,
                    this@RecipeJournalEntry.cholesterolPerEntry,
                    0
                ) + context.getString(StringResources.mg_value)
            }
        }

        /**
         * Gives the same text as getFiberValue: one decimal with the gr_value suffix.
         */
        override suspend fun getDietaryFiberValue(context: Context): String {
            return if (this@RecipeJournalEntry.fiberPerEntry == Double.MIN_VALUE) {
                dashPlaceholder()
            } else {
                printValue(
                    context,
                    this@RecipeJournalEntry.fiberPerEntry,
                    1
                ) + context.getString(StringResources.gr_value)
            }
        }

        override suspend fun getFiberValue(context: Context): String {
            return if (this@RecipeJournalEntry.fiberPerEntry == Double.MIN_VALUE) {
                dashPlaceholder()
            } else {
                printValue(
                    context,
                    this@RecipeJournalEntry.fiberPerEntry,
                    1
                ) + context.getString(StringResources.gr_value)
            }
        }

        override suspend fun getAddedSugarsValue(context: Context): String {
            return if (this@RecipeJournalEntry.addedSugars == Double.MIN_VALUE) {
                dashPlaceholder()
            } else {
                printValue(
                    context,
                    this@RecipeJournalEntry.addedSugars,
                    2
                ) + context.getString(StringResources.gr_value)
            }
        }

        /**
         * Example: 25 g of added sugars gives 25 / 50 × 100 = 50, shown as "50%".
         */
        override fun getAddedSugarsPercent(context: Context): String {
            return if (this@RecipeJournalEntry.addedSugars == Double.MIN_VALUE) {
                emptyText()
            } else {
                "${RoundingUtils.roundToInt(this@RecipeJournalEntry.addedSugars / ADDED_SUGARS_DAILY_VALUE * 100)}%"
            }
        }

        /**
         * Calcium is stored in milligrams and converted to the requested measure before printing
         * with no decimals; the suffix comes from that measure.
         */
        override suspend fun getCalciumValue(
            context: Context,
            measure: Measure
        ): String {
            return if (this@RecipeJournalEntry.calciumPerPortion == Double.MIN_VALUE) {
                dashPlaceholder()
            } else {
                val convertedValue = Measure.mg.convertTo(
                    this@RecipeJournalEntry.calciumPerPortion,
                    measure
                )
                val formattedCalciumValue = printValue(
                    context,
                    convertedValue,
                    0
                )
                val measureSymbol = measure.toShortString(context)
                "$formattedCalciumValue$measureSymbol"
            }
        }

        /**
         * Two decimals plus the gram abbreviation; a missing value gives the dash through
         * noValueText.
         */
        override suspend fun getProteinValue(context: Context): String {
            if (proteinPerEntry == Double.MIN_VALUE)
                return noValueText()
            return "${printValue(context, proteinPerEntry, 2)}${context.getString(
                StringResources.gram_abbreviation
            )}"
        }

        /**
         * Example: proteinPerEntry 10 gives 10 / 50 × 100 = 20, shown as "20%".
         */
        override fun getProteinPercentage(context: Context): String {
            if (proteinPerEntry == Double.MIN_VALUE)
                return noPercentText()
            return "${Math.round(proteinPerEntry / PROTEIN_DAILY_VALUE * 100).toInt()}%"
        }

        /**
         * Converts from milligrams to the requested measure and prints two decimals with that
         * measure's symbol.
         */
        override suspend fun getIronValue(context: Context, measure: Measure): String {
            if (ironPerPortion == Double.MIN_VALUE)
                return noValueText()
            return "${printValue(
                context,
                Measure.mg.convertTo(ironPerPortion, measure),
                2
            )}${measure.toShortString(context)}"
        }

        /**
         * Reads the kilojoule setting on each call. With calories preferred the result is the
         * rounded number alone, for example 249.6 gives "250". Otherwise the same rounded
         * energyPerEntry is followed by a space and the energy_kcal_unit string.
         */
        override suspend fun getKcalValue(context: Context): String {
            val isCaloryValuePreferred = !WidgetComponentProvider().getUtilityHelper(context).isKilojoules(context)
            if (isCaloryValuePreferred) {
                if (energyPerEntry == Double.MIN_VALUE)
                    return noValueText()
                return Math.round(energyPerEntry).toInt().toString()
            } else {
                if (energyPerEntry == Double.MIN_VALUE)
                    return noValueText()
                return "${Math.round(energyPerEntry).toInt()} ${context.getString(StringResources.energy_kcal_unit)}"
            }
        }

        /**
         * energyPerEntry is passed through EnergyMeasure.toKilojoules, rounded to a whole number
         * and followed by the kilojoule unit string.
         */
        override fun getKjsValue(context: Context) =
            if (energyPerEntry == Double.MIN_VALUE)
                noValueText()
            else
                "${Math.round(EnergyMeasure.toKilojoules(energyPerEntry)).toInt()} ${context.getString(
                    StringResources.energy_kj_unit
                )}"

        override suspend fun getMonounsaturatedValue(context: Context): String {
            if (monounsaturatedFatPerPortion == Double.MIN_VALUE)
                return noValueText()
            return "${printValue(
                context,
                monounsaturatedFatPerPortion,
                3
            )}${context.getString(StringResources.gram_abbreviation)}"
        }

        override suspend fun getPolyunsaturatedFatValue(context: Context): String {
            if (polyunsaturatedFatPerPortion == Double.MIN_VALUE)
                return noValueText()
            return "${printValue(
                context,
                polyunsaturatedFatPerPortion,
                3
            )}${context.getString(StringResources.gram_abbreviation)}"
        }

        /**
         * Converts from milligrams to the requested measure and prints two decimals with that
         * measure's symbol.
         */
        override suspend fun getPotassiumValue(context: Context, measure: Measure): String {
            if (potassiumPerPortion == Double.MIN_VALUE)
                return noValueText()
            return "${printValue(
                context,
                Measure.mg.convertTo(potassiumPerPortion, measure),
                2
            )}${measure.toShortString(context)}"
        }

        /**
         * measure is not used: the stored value is divided by a region-dependent daily value.
         * Example: 470 gives 470 / 4700 × 100 = 10 in the US, shown as "10%", and 470 / 3500 × 100
         * ≈ 13.4, shown as "13%", elsewhere.
         */
        override suspend fun getPotassiumPercent(context: Context, measure: Measure): String {
            if (potassiumPerPortion == Double.MIN_VALUE)
                return noPercentText()
            val potassium = potassiumPerPortion
            val dr = fetchRecommendedPotassium(context)
            return "${Math.round(potassium / dr
                .toDouble() * 100).toInt()}%"
        }

        /**
         * Example: sodiumPerEntry 400 gives 400 / 0.4 = 1000 mg of salt, which is then converted
         * to grams and printed with two decimals.
         */
        override suspend fun getSaltValue(context: Context): String {
            if (sodiumPerEntry == Double.MIN_VALUE)
                return noValueText()
            // salt amount is the sodium amount divided by 0.4, shown in grams
            return "${printValue(
                context,
                Measure.mg.convertTo(sodiumPerEntry / 0.4, Measure.g),
                2
            )}${context.getString(StringResources.gram_abbreviation)}"
        }

        /**
         * Gives the empty string for every entry.
         */
        override fun getOtherCarbohydrateValue(context: Context): String {
            return ""
        }

        /**
         * When isRecipe is true, the text counts portions. Otherwise the text is a serving
         * description that needs the attached recipe.
         */
        override suspend fun getPortionAmountWithUnit(context: Context): String {
            if(isRecipe) {
                // An amount of exactly 1.0 uses the singular string. Any other amount is printed
                // with at most two decimals and trailing zeros trimmed, for example 1.50 becomes
                // "1.5", inside portions_format.
                val portionAmountValue =
                    if (portionAmount == 1.0) context.getString(StringResources.one_portion)
                    else String.format(
                        context.getString(StringResources.portions_format),
                        GeneralUtilsHolder.generalUtils.printDoubleTrimZero(
                            context,
                            portionAmount,
                            2,
                            false
                        )
                    )
                return portionAmountValue
            } else {
                // Without an attached recipe (for example after fromCursor) the result is "".
                val recipe = this@RecipeJournalEntry.recipe
                val amount =
                    when {
                        recipe == null -> return ""
                        // Per-100 recipes store the amount in units and describe it per hundred,
                        // so 250 becomes 2.5 with no portion; other recipes use the amount as
                        // stored with portion recipePortionID.
                        recipe.isPer100Amount() -> portionAmount / 100.0
                        else -> portionAmount
                    }
                val measureSummary = MealPlan.getManualServingDescription(
                    context = context,
                    recipe = recipe,
                    portion = if (!recipe.isPer100Amount()) recipe.getPortion(recipePortionID) else null,
                    d1 = amount
                )
                return measureSummary ?: ""
            }
        }

        /**
         * Example: saturated fat 4 gives 4 / 20 × 100 = 20, shown as "20%".
         */
        override fun getSaturatedFatPercent(context: Context): String {
            return if (saturatedFatPerPortion == Double.MIN_VALUE) emptyText()
            else "${Math.round(saturatedFatPerPortion / SATURATED_FAT_DAILY_VALUE * 100).toInt()}%"
        }

        override suspend fun getSaturatedFatValue(context: Context): String {
            return if (saturatedFatPerPortion == Double.MIN_VALUE) dashPlaceholder()
            else printValue(context, saturatedFatPerPortion, 3) + context.getString(
                StringResources.gramsShort)
        }

        /**
         * In the US or Canada the stored sodium is divided by the sodium daily value, so 460 gives
         * 20%. Elsewhere the value is converted with convertConsideringEmpty, divided by 0.4 and
         * multiplied by 400, then divided by 6 × 400 = 2400.
         */
        override suspend fun getSodiumPercent(context: Context): String {
            return if (sodiumPerEntry == Double.MIN_VALUE) emptyText()
            else {
                val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
                // Either the sodium value as stored, or the salt amount in grams turned back into milligrams of sodium
                val sodiumMiligram = if (utilityHelper.isUSOrCanada(context)) sodiumPerEntry else Measure.mg.convertConsideringEmpty(
                    sodiumPerEntry, Measure.g) / 0.4 * SODIUM_SHARE_OF_SALT_MG_PER_G
                "${Math.round(sodiumMiligram / fetchRecommendedSodium(context) * 100).toInt()}%"
            }
        }

        /**
         * Printed as a whole number of milligrams.
         */
        override suspend fun getSodiumValue(context: Context): String {
            return if (sodiumPerEntry == Double.MIN_VALUE) dashPlaceholder()
            else printValue(context, sodiumPerEntry, 0) + context.getString(
                StringResources.milligramsShort)
        }

        /**
         * Example: sugar 18 gives 18 / 90 × 100 = 20, shown as "20%".
         */
        override fun getSugarPercentage(context: Context): String {
            return if (sugarPerEntry == Double.MIN_VALUE) emptyText()
            else "${Math.round(sugarPerEntry / SUGAR_REFERENCE_INTAKE * 100).toInt()}%"
        }

        override suspend fun getSugarValue(context: Context): String {
            return if (sugarPerEntry == Double.MIN_VALUE) dashPlaceholder()
            else printValue(context, sugarPerEntry, 2) + context.getString(
                StringResources.gramsShort)
        }

        // The carbohydrate target is fetched per context, while sugar, saturated fat and the
        // vitamins divide by fixed daily values.
        override suspend fun getTotalCarbohydratePercent(context: Context): String {
            return if (carbohydratePerEntry == Double.MIN_VALUE) emptyText()
            else "${Math.round(carbohydratePerEntry / fetchRecommendedCrabohydrates(context) * 100).toInt()}%"
        }

        override suspend fun getTotalFatValue(context: Context): String {
            return if (fatPerEntry == Double.MIN_VALUE) dashPlaceholder()
            else printValue(context, fatPerEntry, 2) + context.getString(
                StringResources.gramsShort)
        }

        override suspend fun getTransFatValue(context: Context): String {
            return if (transFatPerPortion == Double.MIN_VALUE) dashPlaceholder()
            else printValue(context, transFatPerPortion, 3) + context.getString(
                StringResources.gramsShort)
        }

        /**
         * Example: vitamin A 180 gives 180 / 900 × 100 = 20, shown as "20%"; the value getter
         * prints it with the microgram symbol.
         */
        override fun getVitaminApercent(context: Context): String {
            return if (vitaminAPerPortion == Double.MIN_VALUE) emptyText()
            else "${Math.round(vitaminAPerPortion / VITAMIN_A_DAILY_VALUE * 100).toInt()}%"
        }

        override suspend fun getVitaminAvalue(context: Context): String {
            return if (vitaminAPerPortion == Double.MIN_VALUE) dashPlaceholder()
            else printValue(context, vitaminAPerPortion, 0) + Measure.mcg.toShortString(
                context)
        }

        /**
         * Example: vitamin C 18 gives 18 / 90 × 100 = 20, shown as "20%".
         */
        override fun getVitaminCpercent(context: Context): String {
            return if (vitaminCPerPortion == Double.MIN_VALUE) emptyText()
            else "${Math.round(vitaminCPerPortion / VITAMIN_C_DAILY_VALUE * 100).toInt()}%"
        }

        override suspend fun getVitaminCvalue(context: Context): String {
            return if (vitaminCPerPortion == Double.MIN_VALUE) dashPlaceholder()
            else printValue(context, vitaminCPerPortion, 1) + context.getString(
                StringResources.milligramsShort)
        }

        /**
         * measure is ignored; the stored value is divided by 20, so 4 gives "20%".
         */
        override fun getVitaminDpercent(context: Context, measure: Measure): String {
            return if (vitaminDPerPortion == Double.MIN_VALUE) emptyText()
            else
                "${Math.round(vitaminDPerPortion / VITAMIN_D_DAILY_VALUE * 100).toInt()}%"
        }

        /**
         * Converts from micrograms to the requested measure and prints no decimals with that
         * measure's symbol.
         */
        override suspend fun getVitaminDvalue(context: Context, measure: Measure): String {
            if (vitaminDPerPortion == Double.MIN_VALUE) return noValueText()
            val scaledValue = printValue(context, Measure.mcg.convertTo(vitaminDPerPortion, measure), 0)
            val unit = measure.toShortString(context)
            return "$scaledValue$unit"
        }

        /**
         * Example: 52 g of carbs gives 52 / 260 × 100 = 20, shown as "20%", when the NetCarbs
         * column bit is set, and 52 / 275 × 100 ≈ 18.9, shown as "19%", when it is not.
         */
        suspend fun fetchRecommendedCrabohydrates(context: Context): Double {
            // The journal column setting is a bit mask; the AND isolates the NetCarbs bit, so
            // other enabled columns do not affect the choice.
            val useNetCarbs = (WidgetComponentProvider().getUtilityHelper(context).getJournalColumns(context) and JournalColumn.NetCarbs.bit) != 0
            return if (useNetCarbs) CARBOHYDRATE_REFERENCE_INTAKE else CARBOHYDRATE_DAILY_VALUE
        }

        // The utility helper decides which of the two daily reference values applies
        private suspend fun fetchRecommendedFat(context: Context): Double {
            return if (WidgetComponentProvider().getUtilityHelper(context).isUS(context)) {
                FAT_DAILY_VALUE
            } else {
                FAT_REFERENCE_INTAKE
            }
        }

        private suspend fun fetchRecommendedPotassium(context: Context): Double {
            return if (WidgetComponentProvider().getUtilityHelper(context).isUS(context)) {
                POTASSIUM_DAILY_VALUE
            } else {
                POTASSIUM_REFERENCE_INTAKE
            }
        }

        /**
         * Outside the US the reference is derived from salt: 6 g × 400 mg per gram = 2400 mg of
         * sodium.
         */
        private suspend fun fetchRecommendedSodium(context: Context): Double {
            return if (WidgetComponentProvider().getUtilityHelper(context).isUS(context)) {
                SODIUM_DAILY_VALUE
            } else {
                SALT_REFERENCE_INTAKE * SODIUM_SHARE_OF_SALT_MG_PER_G
            }
        }

        /**
         * Every displayed amount goes through printRoundedAmount with the decimals given by the
         * caller.
         */
        private suspend fun printValue(context: Context, value: Double, decimals: Int): String =
            GeneralUtilsHolder.generalUtils.printRoundedAmount(context, value, decimals).toString()

        /**
         * The noValueText and noPercentText helpers return the same texts as dashPlaceholder and
         * emptyText respectively.
         */
        private fun noValueText(): String = dashPlaceholder()

        private fun noPercentText(): String = emptyText()
    }

    /**
     * Sync state of an entry. Pending, Failed and Planned keep the default no-op
     * processUpdateFromServer, so a server day leaves them alone. Live, Delete and the two sending
     * states each reconcile the local row with the server day in their own way.
     */
    enum class StateFlag {
        Pending,
        Live {
            // A synced entry that the server day no longer contains was removed on the server, so
            // its row and queued image go. If the day still contains it, the server copy
            // overwrites the row.
            override suspend fun processUpdateFromServer(
                ctx: Context,
                serverDay: RecipeJournalDay,
                localEntry: RecipeJournalEntry
            ) {
                if (!serverDay.containsEntry(localEntry)) {
                    deleteEntryRow(ctx, localEntry)
                    RecipeJournalEntryImageQueue.deleteById(ctx, localEntry.id)
                    return
                }
                replaceLocalEntryWithServerEntry(ctx, serverDay, localEntry)
            }
        },
        /**
         * Shows the failed icon and the resave text and hides the recipe icon completely (GONE),
         * unlike the default, which may keep its space.
         */
        Failed {
            override fun setViewsVisibility(
                progressIcon: View,
                failedIcon: View,
                recipeIconView: View,
                isRecipe: Boolean,
                resaveThisItemText: View
            ) {
                progressIcon.visibility = View.GONE
                failedIcon.visibility = View.VISIBLE
                recipeIconView.visibility = View.GONE
                resaveThisItemText.visibility = View.VISIBLE
            }
        },
        /**
         * Opens planned entries for editing. It sends the plan entry and its local id instead of
         * the diary entryId and waits for a result with request code 1001.
         */
        Planned {
            override suspend fun mealRowClicked(
                rowAction: IntentLauncher,
                entry: RecipeJournalEntry,
                progressIcon: View,
                failedIcon: View,
                tag: String
            ) {
                val intent = Intent()
                intent.putExtra("foods_recipe_id", entry.recipeID)
                intent.putExtra("foods_entry_title", entry.name)
                intent.putExtra("foods_meal_type_local_id", entry.meal.localOrdinal)
                intent.putExtra("foods_portion_id", entry.recipePortionID)
                intent.putExtra("foods_portion_amount", entry.portionAmount)
                intent.putExtra("is_from_edit_planned_entry", true)
                // The cast throws ClassCastException unless entries flagged Planned are
                // MealPlanEntry instances.
                val planEntry = entry as MealPlanEntry
                intent.putExtra("meal_plan_edit_entry", planEntry)
                intent.putExtra("foods_entry_local_id", planEntry.id)

                // Logged before navigating; it only reports entries whose recipe source is All.
                logAllMealTypeEntry(rowAction.context, entry)

                // Non-MD sources open an activity for a result, and MD sources go through
                // startServiceForResult, each with its own came_from mapping.
                if (AbstractRecipe.RecipeSource.MD != entry.recipeSource) {
                    intent.putExtra(
                        "foods_meal_type_local_id",
                        entry.meal.localOrdinal
                    )
                    intent.putExtra(
                        "came_from",
                        CameFromSourceRegistry.getInstance().getSource(CameFromSourceEnumMappingKey.FoodInfoFramentFoodJournalUnverified)
                    )
                    rowAction.startActivityForResult(intent, 1001)
                } else {
                    intent.putExtra(
                        "foods_meal_type_local_id",
                        entry.meal.localOrdinal
                    )
                    intent.putExtra(
                        "came_from",
                        CameFromSourceRegistry.getInstance().getSource(CameFromSourceEnumMappingKey.RecipeDetailsHostFragmentFoodJournalUnverified)
                    )
                    rowAction.startServiceForResult(intent, 1001)
                }
            }
        },
        /**
         * A local delete waiting for upload. The row is removed only once the server day no longer
         * holds the entry; otherwise it stays Delete so a later upload sends the delete again.
         */
        Delete {
            override suspend fun processUpdateFromServer(
                ctx: Context,
                serverDay: RecipeJournalDay,
                localEntry: RecipeJournalEntry
            ) {
                if (!serverDay.containsEntry(localEntry)) {
                    deleteEntryRow(ctx, localEntry)
                    RecipeJournalEntryImageQueue.deleteById(ctx, localEntry.id)
                }
            }
        },
        /**
         * A save whose reply has arrived. If the server day holds the entry, the server copy
         * replaces the row. If the day lists it as deleted, the row and its image are removed.
         * Otherwise the entry goes back to Pending to be sent again.
         */
        IsSaveSending {
            override suspend fun processUpdateFromServer(
                ctx: Context,
                serverDay: RecipeJournalDay,
                localEntry: RecipeJournalEntry
            ) {
                if (serverDay.containsEntry(localEntry)) {
                    replaceLocalEntryWithServerEntry(ctx, serverDay, localEntry)
                    return
                }
                if (serverDay.hasDeletedEntry(localEntry)) {
                    deleteEntryRow(ctx, localEntry)
                    RecipeJournalEntryImageQueue.deleteById(ctx, localEntry.id)
                    return
                }
                // The flag change is made on the in-memory entry and then written, so the next
                // getUnsyncedEntryDates query finds it.
                localEntry.stateFlag = Pending
                updateToDb(ctx, localEntry)
            }
        },
        /**
         * A delete whose reply has arrived. If the entry has gone from the server day, the row and
         * its image are removed; if it is still there, the flag returns to Delete for another
         * attempt.
         */
        IsDeleteSending {
            override suspend fun processUpdateFromServer(
                ctx: Context,
                serverDay: RecipeJournalDay,
                localEntry: RecipeJournalEntry
            ) {
                if (!serverDay.containsEntry(localEntry)) {
                    deleteEntryRow(ctx, localEntry)
                    RecipeJournalEntryImageQueue.deleteById(ctx, localEntry.id)
                    return
                }
                localEntry.stateFlag = Delete
                updateToDb(ctx, localEntry)
            }
        };

        /**
         * These codes are what the flag column and the parcel hold. They equal the declaration
         * order, and the queries in the companion object compare the column with
         * StateFlag.X.ordinal, so reordering the constants would break those queries.
         */
        fun getCustomOrdinal(): Int {
            return when(this) {
                Pending -> 0
                Live -> 1
                Failed -> 2
                Planned -> 3
                Delete -> 4
                IsSaveSending -> 5
                IsDeleteSending -> 6
            }
        }

        companion object StateFlagLookup {
            /**
             * Inverse of getCustomOrdinal; any other number throws IllegalStateException, which
             * fromCursor and readFromParcel let propagate.
             */
            fun fromOrdinal(ordinal: Int) = when(ordinal) {
                0 -> Pending
                1 -> Live
                2 -> Failed
                3 -> Planned
                4 -> Delete
                5 -> IsSaveSending
                6 -> IsDeleteSending
                else -> throw IllegalStateException("Unknown Ordinal")
            }

            /**
             * Reads back the names writeProperties writes; an unknown name makes valueOf throw
             * IllegalArgumentException.
             */
            fun fromName(value: String) = valueOf(value)
        }

        /**
         * Default for every state except Failed: progress, failed icon and resave text are hidden.
         * A non-recipe entry gets INVISIBLE so the icon keeps its layout space.
         */
        open fun setViewsVisibility(
            progressIcon: View,
            failedIcon: View,
            recipeIconView: View,
            isRecipe: Boolean,
            resaveThisItemText: View
        ) {
            progressIcon.visibility = View.GONE
            failedIcon.visibility = View.GONE
            resaveThisItemText.visibility = View.GONE
            recipeIconView.visibility = if(isRecipe) View.VISIBLE else View.INVISIBLE
        }

        // Reports entries whose recipe source is All, with the serialized entry split into chunks
        open suspend fun logAllMealTypeEntry(
            context: Context?,
            entry: RecipeJournalEntry
        ) {
            // Only entries whose recipeSource is All are reported; every other entry returns here
            // without logging.
            if (AbstractRecipe.RecipeSource.All != entry.recipeSource) {
                return
            }

            val hashMap = HashMap<String, String?>()
            val entrySerialized = entry.serialize()

            // The serialized entry is split into pieces of at most 1000 characters, keyed by their
            // start offset. Example: 2500 characters give entry0 (1000), entry1000 (1000) and
            // entry2000 (500).
            val chunkSize = 1000
            val length = entrySerialized.length
            var i = 0
            while (i < length) {
                val subString = entrySerialized.substring(i, min(length, i + chunkSize))
                hashMap["entry$i"] = subString
                i += chunkSize
            }

            // The user id is added only when a context is given and stored credentials exist.
            context?.let {
                val credentials = Credentials.load(it)
                credentials?.let {
                    hashMap["user"] = it.userId().toString()
                }
            }

            hashMap["dateInt"] = entry.getDateInt().toString()

            // Reported as a non-fatal IllegalStateException together with the chunks, the user and
            // the date.
            LoggerHolder.logger.reportWithExtras(LOG_TAG, hashMap,
                IllegalStateException("Entry with wrong source")
            )
        }

        /**
         * Shared tap handling for non-Planned states. It packs the ids, meal, portion and the
         * whole entry as a Parcelable into an Intent, logs All-source entries, then opens food
         * info for non-MD sources or recipe details for MD.
         */
        open suspend fun mealRowClicked(
            rowAction: IntentLauncher,
            entry: RecipeJournalEntry,
            progressIcon: View,
            failedIcon: View,
            tag: String
        ) {
            val intent = Intent()
            intent.putExtra("foods_recipe_id", entry.recipeID)
            intent.putExtra("foods_entry_id", entry.entryId)
            intent.putExtra("foods_entry_local_id", entry.id)
            intent.putExtra("foods_entry_title", entry.name)
            intent.putExtra("foods_meal_type_local_id", entry.meal.localOrdinal)
            intent.putExtra("foods_portion_id", entry.recipePortionID)
            intent.putExtra("foods_portion_amount", entry.portionAmount)
            // The entry is marshalled through writeToParcel, so the attached recipe and
            // pendingSyncText do not reach the receiver.
            intent.putExtra("parcelable_food_entry", entry)

            logAllMealTypeEntry(rowAction.context, entry)

            // MD entries go through startService and all others through startActivity; neither
            // path waits for a result, unlike Planned.
            if (AbstractRecipe.RecipeSource.MD != entry.recipeSource) {
                intent.putExtra(
                    "foods_meal_type_local_id",
                    entry.meal.localOrdinal
                )
                fun getFoodInfoFragmentMapping() =
                    CameFromSourceRegistry.getInstance().getSource(CameFromSourceEnumMappingKey.FoodInfoFragmentFoodJournal)

                intent.putExtra(
                    "came_from",
                    getFoodInfoFragmentMapping()
                )
                rowAction.startActivity(intent)
            } else {
                intent.putExtra(
                    "foods_meal_type_local_id",
                    entry.meal.localOrdinal
                )
                fun getHostFragmentMapping() =
                    CameFromSourceRegistry.getInstance().getSource(CameFromSourceEnumMappingKey.RecipeDetailsHostFragmentFoodJournal)

                intent.putExtra(
                    "came_from",
                    getHostFragmentMapping()
                )
                rowAction.startService(intent)
            }
        }

        /**
         * No-op by default, so entries in Pending, Failed and Planned keep their rows and flags
         * when a server day is applied.
         */
        open suspend fun processUpdateFromServer(
            ctx: Context,
            serverDay: RecipeJournalDay,
            localEntry: RecipeJournalEntry
        ) {}
    }

    /**
     * Divisors for the presenter's percentage getters: each shows value / constant × 100, rounded.
     */
    companion object {
        // Reference daily intake values
        private val FAT_DAILY_VALUE: Double = 78.0
        private val FAT_REFERENCE_INTAKE: Double = 70.0
        private val CHOLESTEROL_DAILY_VALUE: Double = 300.0
        private val SODIUM_DAILY_VALUE: Double = 2300.0
        /**
         * Salt reference in grams; fetchRecommendedSodium turns it into milligrams of sodium with
         * SODIUM_SHARE_OF_SALT_MG_PER_G.
         */
        private val SALT_REFERENCE_INTAKE: Double = 6.0
        // Sodium is 40% of salt by mass, so 1 g of salt holds 400 mg of sodium.
        private val SODIUM_SHARE_OF_SALT_MG_PER_G: Double = 400.0
        private val CARBOHYDRATE_DAILY_VALUE: Double = 275.0
        private val CARBOHYDRATE_REFERENCE_INTAKE: Double = 260.0
        private val FIBER_DAILY_VALUE: Double = 28.0
        private val SATURATED_FAT_DAILY_VALUE: Double = 20.0
        private val VITAMIN_D_DAILY_VALUE: Double = 20.0
        private val CALCIUM_DAILY_VALUE: Double = 1300.0
        private val IRON_DAILY_VALUE: Double = 18.0
        private val POTASSIUM_DAILY_VALUE: Double = 4700.0
        private val POTASSIUM_REFERENCE_INTAKE: Double = 3500.0
        private val ENERGY_DAILY_VALUE: Double = 2000.0
        private val ENERGY_DAILY_VALUE_KJ: Double = 8400.0
        private val SUGAR_REFERENCE_INTAKE: Double = 90.0
        private val PROTEIN_DAILY_VALUE: Double = 50.0
        private val ADDED_SUGARS_DAILY_VALUE: Double = 50.0
        private val VITAMIN_A_DAILY_VALUE: Double = 900.0
        private val VITAMIN_C_DAILY_VALUE: Double = 90.0
        /**
         * DASH marks a missing amount and EMPTY a missing percentage; see dashPlaceholder and
         * emptyText.
         */
        private val DASH: String = "-"
        private val EMPTY: String = ""
        private val LOG_TAG: String = "RecipeJournalEntry"

        @JvmField
        val CREATOR: Parcelable.Creator<RecipeJournalEntry> = object : Parcelable.Creator<RecipeJournalEntry> {
            override fun createFromParcel(`in`: Parcel): RecipeJournalEntry {
                return RecipeJournalEntry(`in`)
            }

            override fun newArray(size: Int): Array<RecipeJournalEntry?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Sets identity, date, meal, name and the serving id and count first, then lets
         * updateFromRecipe fill recipe id, source, descriptions and nutrients. portionAmount keeps
         * recipeServingCount even when the recipe source adjusts the amount used for the
         * nutrients.
         */
        suspend fun create(
            context: Context,
            dateInt: Int,
            id: Long,
            entryId: Long,
            recipe: Recipe,
            mealType: IMealType,
            entryName: String,
            recipeServingId: Long,
            recipeServingCount: Double
        ) = RecipeJournalEntry().also { rje ->
            rje.id = id
            // The companion object can assign the private dateInt directly, bypassing setDateInt.
            rje.dateInt = dateInt
            rje.entryId = entryId
            rje.meal = mealType
            rje.name = entryName
            rje.recipePortionID = recipeServingId
            rje.portionAmount = recipeServingCount
            rje.updateFromRecipe(context, recipe, recipeServingId, recipeServingCount, entryName)
        }

        /**
         * Maps one row to an entry without moving the cursor. Every column looked up must be in
         * the result; a missing one makes getColumnIndex return -1 and the getter then fails.
         * recipe stays null.
         */
        fun fromCursor(cursor: Cursor) =
            RecipeJournalEntry().also {
                it.id = cursor.getLong(cursor.getColumnIndex(RecipeJournalEntry2.id))
                it.entryId = cursor.getLong(cursor.getColumnIndex(RecipeJournalEntry2.entryId))
                it.dateInt = cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.dateInt))
                it.recipeID = cursor.getLong(cursor.getColumnIndex(RecipeJournalEntry2.recipeId))
                // Reverse of toContentValues' meal.localOrdinal; the two mappings must agree.
                it.meal =
                    MealType.fromOrdinal(cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.meal)))
                it.name = cursor.getString(cursor.getColumnIndex(RecipeJournalEntry2.name))
                it.fullDescription = cursor.getString(cursor.getColumnIndex(RecipeJournalEntry2.description))
                it.recipeSource = AbstractRecipe.RecipeSource.fromOrdinal(cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.source)))
                it.cholesterolPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.cholesterol))
                it.sodiumPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.sodium))
                it.fatPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.fat))
                it.carbohydratePerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.carb))
                it.fiberPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.fiber))
                it.sugarPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.sugar))
                it.netCarbsPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.netCarb))
                it.proteinPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.protein))
                it.energyPerEntry = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.energy))
                it.recipePortionID = cursor.getLong(cursor.getColumnIndex(RecipeJournalEntry2.portionId))
                it.portionAmount = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.portionAmount))
                // The flag column holds the StateFlag codes of getCustomOrdinal, the same values
                // the selections below compare against.
                it.stateFlag = StateFlag.fromOrdinal(cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.flag)))
                it.sourceDescription = cursor.getString(cursor.getColumnIndex(RecipeJournalEntry2.manufacturer))
                it.servingDescription = cursor.getString(cursor.getColumnIndex(RecipeJournalEntry2.servingDescription))
                it.imageUrl = cursor.getString(cursor.getColumnIndex(RecipeJournalEntry2.searchExpression))
                it.ordinal = cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.searchPageNo))
                it.sequenceNumber = cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.searchIndex))
                it.saturatedFatPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.saturatedFatPerPortion))
                it.polyunsaturatedFatPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.polyunsaturatedFatPerPortion))
                it.monounsaturatedFatPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.monounsaturatedFatPerPortion))
                it.transFatPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.transFatPerPortion))
                it.potassiumPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.potassiumPerPortion))
                it.vitaminAPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.vitaminAPerPortion))
                it.vitaminCPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.vitaminCPerPortion))
                it.calciumPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.calciumPerPortion))
                it.ironPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.ironPerPortion))
                it.vitaminDPerPortion = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.vitaminDPerPortion))
                it.addedSugars = cursor.getDouble(cursor.getColumnIndex(RecipeJournalEntry2.addedSugars))
                it.isFromAiAssistant = cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.isFromAiAssistant))
            }

        /** Shown for a missing percentage. */
        fun emptyText(): String = EMPTY

        /** Shown for a missing value. */
        fun dashPlaceholder(): String = DASH

        /**
         * Deletes every row dated strictly before dateInt; rows on dateInt itself are kept.
         */
        fun deleteEntriesByDate(ctx: Context, dateInt: Int) {
            ctx.contentResolver.delete(
                RecipeJournalEntry2.contentUri,
                "${RecipeJournalEntry2.dateInt}<?",
                arrayOf("$dateInt")
            )
        }

        // Lets each local entry's state flag apply the update received from the server.
        private suspend fun updateDeleteLocalEntries(
            context: Context,
            day: RecipeJournalDay,
            localDay: RecipeJournalDay?
        ) {
            // Without a local day there is nothing to reconcile.
            if (localDay == null) {
                return
            }
            // Each local entry's current flag chooses how the server day is applied to it (see the
            // StateFlag overrides).
            for (entry in localDay.entries2) {
                entry.stateFlag.processUpdateFromServer(context, day, entry)
            }
        }

        /**
         * Server entries that the local day does not contain are inserted; insertEntry gives each
         * one its new local id.
         */
        private fun insertUnmatchedEntries(
            c: Context,
            serverDay: RecipeJournalDay,
            localDay: RecipeJournalDay
        ) {
            serverDay.entries2.forEach {
                if (!localDay.containsEntry(it)) {
                    insertEntry(c, it)
                }
            }
        }

        /**
         * Returns nothing; on success the new row id is written back to entry.id, and when insert
         * returns null the id is left unchanged.
         */
        fun insertEntry(c: Context, entry: RecipeJournalEntry) {
            val contentResolver = c.contentResolver
            val uri = contentResolver.insert(
                RecipeJournalEntry2.secondaryContentUri,
                entry.toContentValues()
            )
            // The new row id is the second path segment of the returned uri
            uri?.let { entry.id = uri.pathSegments[1].toLong() }
        }

        /**
         * The server copy takes over the local row: it gets the local id, becomes Live and is
         * written over the row. If the server day has no entry with that entryId, nothing is
         * written.
         */
        private suspend fun replaceLocalEntryWithServerEntry(
            c: Context,
            serverDay: RecipeJournalDay,
            entry: RecipeJournalEntry
        ) {
            // Matching is by server entryId, so a local entry with entryId 0 can only match a
            // server entry with entryId 0.
            val matchingLocalEntry = serverDay.findEntryByEntryId(entry.entryId)
            matchingLocalEntry?.let {
                matchingLocalEntry.id = entry.id
                matchingLocalEntry.stateFlag = StateFlag.Live
                updateToDb(c, matchingLocalEntry)
            }
        }

        /**
         * The argument is passed to loadEntryById, which matches it against the local id column.
         * An entry known to the server is only marked Delete for upload, while one never sent is
         * removed at once; the user stat is decremented in both cases.
         */
        suspend fun deleteEntry(context: Context, entryId: Long) {
            val rje = loadEntryById(context, entryId)?.also {
                // entryId > 0 means the server has the entry, so its deletion must be uploaded
                // before the row can go.
                if (it.entryId > 0L) {
                    it.stateFlag = StateFlag.Delete
                    updateToDb(context, it)
                } else {
                    deleteEntryRow(context, it)
                }

                RecipeJournalEntryUserStat.decrementStat(context, it)
            }

            // Runs even when no entry matched entryId: the recently eaten cache is due again.
            WidgetComponentProvider().getUtilityHelper(context).setUserStatCacheTime(context, 0L)

            rje?.let {
                // Checked after the entry is marked or removed, and Delete rows do not count, so a
                // future day whose last live entry was just deleted is treated as empty.
                val isEmpty = !hasPendingEntries(context, it.dateInt)
                // Only future dates are pruned from the widget data source; today and past days
                // keep their logged date.
                if (it.dateInt > GeneralUtilsHolder.generalUtils.todayDateInt && isEmpty) {
                    WidgetComponentProvider().getWidgetDataSource(context).pruneOrphanedFutureLoggedDate(it.dateInt)
                }
            }
        }

        /**
         * Removes the row by its local id. Any exception from the provider is caught here and not
         * rethrown, so callers get no sign of a failed delete.
         */
        fun deleteEntryRow(context: Context, deleteEntry: RecipeJournalEntry) {
            try {
                context.contentResolver.delete(
                    RecipeJournalEntry2.getUriWithId(deleteEntry.id.toString()), null, null
                )
            } catch (ex: Exception) {
            }
        }

        /**
         * Deletes by meal code, comparing the column with MealType.All.ordinal.
         */
        suspend fun deleteAllMealTypeEntries(context: Context) {
            val deletedRowCount = context.contentResolver.delete(
                RecipeJournalEntry2.contentUri,
                "${RecipeJournalEntry2.meal}=?",
                arrayOf(MealType.All.ordinal.toString())
            )

            // The recently eaten cache is reset only when at least one row was actually deleted.
            if (deletedRowCount > 0) {
                WidgetComponentProvider().getUtilityHelper(context).setUserStatCacheTime(context, 0L)
            }
        }

        /**
         * Looks up the row by server entryId and returns its recipeID. No match, a null cursor or
         * any exception gives RecipeJournalEntryImageQueue.noId. The cursor is closed in finally
         * on every path.
         */
        fun getRecipeIdByEntryId(ctx: Context, entryId: Long): Long {
            var cursor: Cursor? = null
            try {
                cursor = ctx.contentResolver.query(
                    RecipeJournalEntry2.contentUri,
                    null,
                    "${RecipeJournalEntry2.entryId}=$entryId",
                    null, null
                )

                // moveToFirst returns false for an empty result, which makes takeIf yield null and
                // the result noId.
                return cursor
                    ?.takeIf { it.moveToFirst() }
                    ?.let(::fromCursor)
                    ?.recipeID
                    ?: RecipeJournalEntryImageQueue.noId
            } catch (ex: Exception) {

            } finally {
                if (cursor?.isClosed == false) {
                    cursor.close()
                }
            }

            return RecipeJournalEntryImageQueue.noId
        }

        /**
         * True when the date has at least one row that is neither Delete nor IsDeleteSending, so
         * Live entries count too. Errors and a null cursor give false.
         */
        fun hasPendingEntries(ctx: Context, dateInt: Int): Boolean {
            var cursor: Cursor? = null
            try {
                // The selection arguments use the enum ordinal, which equals the getCustomOrdinal
                // code stored in the flag column.
                cursor = ctx.contentResolver.query(
                    RecipeJournalEntry2.contentUri, null,
                    "${RecipeJournalEntry2.dateInt}=? AND " +
                            "${RecipeJournalEntry2.flag}!=? AND ${RecipeJournalEntry2.flag}!=?",
                    arrayOf(
                        dateInt.toString(),
                        StateFlag.Delete.ordinal.toString(),
                        StateFlag.IsDeleteSending.ordinal.toString()
                    ),
                    null
                )

                return cursor?.let {
                    it.moveToFirst()
                } ?: false
            } catch (ex: Exception) {

            } finally {
                if (cursor?.isClosed == false) cursor.close()
            }

            return false
        }

        /**
         * True when the date has a save or delete in flight (IsSaveSending or IsDeleteSending),
         * for example after an upload was interrupted.
         */
        fun hasSavingEntries(ctx: Context, dateInt: Int): Boolean {
            var cursor: Cursor? = null
            try {
                cursor = ctx.contentResolver.query(
                    RecipeJournalEntry2.contentUri, null,
                    "${RecipeJournalEntry2.dateInt}=? AND " +
                            "(${RecipeJournalEntry2.flag}=? OR ${RecipeJournalEntry2.flag}=?)",
                    arrayOf(
                        dateInt.toString(),
                        StateFlag.IsSaveSending.ordinal.toString(),
                        StateFlag.IsDeleteSending.ordinal.toString()
                    ),
                    null
                )

                return cursor?.let {
                    it.moveToFirst()
                } ?: false
            } catch (ex: Exception) {

            } finally {
                if (cursor?.isClosed == false) cursor.close()
            }

            return false
        }

        // Date ints from the given date onwards that still have entries not marked for deletion
        fun getActiveEntryDates(ctx: Context, fromDateInt: Int): List<Int> {
            val list = ArrayList<Int>()
            var cursor: Cursor? = null
            try {
                // Adds one element per matching row, newest date first, so a day with three live
                // entries appears three times.
                cursor = ctx.contentResolver.query(
                    RecipeJournalEntry2.contentUri,
                    null,
                    RecipeJournalEntry2.dateInt + ">=? AND " + RecipeJournalEntry2.flag + "!=? AND " + RecipeJournalEntry2.flag + "!=?",
                    arrayOf(
                        fromDateInt.toString(),
                        StateFlag.Delete.ordinal.toString(),
                        StateFlag.IsDeleteSending.ordinal.toString()
                    ),
                    RecipeJournalEntry2.dateInt + " DESC"
                )
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        list.add(cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.dateInt)))
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                // Dates read so far are still returned
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            return list
        }

        /** Whether the diary holds at least one entry on dateInt (the food streak counts only such days). */
        fun hasEntryForDate(ctx: Context, dateInt: Int): Boolean =
            RecipeJournalDay.getDay(ctx, dateInt)?.getEntriesArray()?.isNotEmpty() == true

        /**
         * Returns the first row whose local id matches, or null when no row matches or the query
         * throws. Because errors turn into null, updateToDb treats a failed read as a missing row.
         */
        fun loadEntryById(ctx: Context, id: Long): RecipeJournalEntry? {
            var entry: RecipeJournalEntry? = null
            var cursor: Cursor? = null
            try {
                cursor = ctx.contentResolver.query(
                    RecipeJournalEntry2.secondaryContentUri,
                    null,
                    RecipeJournalEntry2.id + "=" + id,
                    null,
                    null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    entry = fromCursor(cursor)
                }
            } catch (e: Exception) {
                return null
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            return entry
        }

        /** The dates with entries still to send, each once, newest first. */
        fun getPendingDates(ctx: Context): List<Int> = getUnsyncedEntryDates(ctx).distinct()

        /**
         * Before an upload: entries whose send was interrupted go back to the state they had
         * before sending, so this upload sends them again.
         */
        suspend fun preparePendingEntries(ctx: Context) {
            // Dates come from getPendingDates, so each date with unsynced rows is handled once.
            for (dateInt in getPendingDates(ctx)) {
                val day = RecipeJournalDay.getDay(ctx, dateInt) ?: continue
                // A day loaded with dateInt 0 gets the queried date so that resetSendingEntries
                // looks up the right day.
                if (day.dateInt == 0) day.dateInt = dateInt
                resetSendingEntries(ctx, day)
            }
        }

        // Date ints that have entries whose state is not yet Live
        fun getUnsyncedEntryDates(ctx: Context): List<Int> {
            val list = ArrayList<Int>()
            var cursor: Cursor? = null
            try {
                // Every flag except Live matches, including Failed, Planned and Delete. One date
                // is added per row, so a day with two Pending rows appears twice until
                // getPendingDates removes duplicates.
                cursor = ctx.contentResolver.query(
                    RecipeJournalEntry2.contentUri,
                    null,
                    RecipeJournalEntry2.flag + "!=?",
                    arrayOf(StateFlag.Live.ordinal.toString()),
                    RecipeJournalEntry2.dateInt + " DESC"
                )
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        list.add(cursor.getInt(cursor.getColumnIndex(RecipeJournalEntry2.dateInt)))
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                // Dates read so far are still returned
            } finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            return list
        }

        /**
         * Applies a day received from the server to the local rows. When the local database has no
         * such day, the method returns and none of the server entries are inserted.
         */
        suspend fun refreshDayEntries(context: Context, pseudoDay: RecipeJournalDay) {
            // dbDay is loaded once, so insertUnmatchedEntries compares against the entries as they
            // were before updateDeleteLocalEntries changed or removed rows.
            val dbDay: RecipeJournalDay = RecipeJournalDay.getDay(context, pseudoDay.dateInt) ?: return
            updateDeleteLocalEntries(context, pseudoDay, dbDay)
            insertUnmatchedEntries(context, pseudoDay, dbDay)
        }

        /**
         * Reverts interrupted sends: IsDeleteSending goes back to Delete and IsSaveSending to
         * Pending. Other flags are left as they are.
         */
        internal suspend fun resetSendingEntries(context: Context, pseudoDay: RecipeJournalDay) {
            val dbDay: RecipeJournalDay = RecipeJournalDay.getDay(context, pseudoDay.dateInt) ?: return
            dbDay.entries2.forEach { dbEntry ->
                if (dbEntry.isDeleteSending) {
                    dbEntry.stateFlag = StateFlag.Delete
                    updateToDb(context, dbEntry)
                } else if (dbEntry.isSaveSending) {
                    dbEntry.stateFlag = StateFlag.Pending
                    updateToDb(context, dbEntry)
                }
            }
        }

        /**
         * The local id decides between update and insert. Any entry that is not already
         * IsSaveSending becomes Pending, so even a Live or Failed entry is queued for upload
         * again. The user stat is updated afterwards on both paths.
         */
        suspend fun saveToDb(
            context: Context,
            entry: RecipeJournalEntry,
            denyIncreaseStreak: Boolean = false
        ) {
            val loggerEnabled = LoggerHolder.logger.isEnabled()
            val entryId = entry.id

            if (!entry.isSaveSending) {
                entry.stateFlag = StateFlag.Pending
            }

            // A non-zero local id means the row exists, so the entry is updated in place rather
            // than inserted again.
            if (entryId != 0L) {
                val logMessage = "DA inside entry id != 0"
                if (loggerEnabled) LoggerHolder.logger.debug(LOG_TAG, logMessage)
                updateToDb(context, entry)
            } else {
                val logMessage = "DA inside entry id = 0"
                if (loggerEnabled) LoggerHolder.logger.debug(LOG_TAG, logMessage)

                // Only new inserts may raise the food streak, and callers can suppress it with
                // denyIncreaseStreak.
                if (!denyIncreaseStreak) {
                    val widgetDataSource =
                        WidgetComponentProvider().getWidgetDataSource(context)
                    widgetDataSource.tryIncreaseFoodStreakCounter(entry.dateInt, false)
                }
                insertEntry(context, entry)
            }

            RecipeJournalEntryUserStat.updateStat(context, entry)
        }

        /**
         * For entries already accepted by the server. The streak update runs first and is awaited;
         * the entry is then inserted as Live and counted in the stats. The final updateToDb is
         * launched in GlobalScope, so this method returns before that write finishes.
         */
        suspend fun saveVerifiedEntryToDb(ctx: Context, entry: RecipeJournalEntry) {
            // coroutineScope waits for everything started inside it before the insert below runs.
            coroutineScope {
                val widgetDataSource = WidgetComponentProvider().getWidgetDataSource(ctx)

                val currentDateInt = entry.dateInt
                // the second argument is its default, false
                widgetDataSource.tryIncreaseFoodStreakCounter(currentDateInt, false)
            }
            entry.stateFlag = StateFlag.Live
            insertEntry(ctx, entry)
            RecipeJournalEntryUserStat.updateStat(ctx, entry)
            // By now insertEntry has set the new id, so updateToDb finds the row and rewrites it.
            GlobalScope.launch { updateToDb(ctx, entry) }
        }

        /**
         * Writes the entry over its existing row. Returns true after a successful update, after
         * inserting a missing server-known entry as Delete, or when no row exists and the entry
         * has no server id. Any exception gives false.
         */
        suspend fun updateToDb(context: Context, recipeJournalEntry: RecipeJournalEntry, logInfo: Boolean = false, sendingRequest: String? = null): Boolean {
            try {
                // The current row is read first; loadEntryById returns null both for a missing row
                // and for a failed read.
                val dbEntry: RecipeJournalEntry? = loadEntryById(context, recipeJournalEntry.id)
                // Keeps the server id when the in-memory copy lacks it, so the update does not
                // write entryId 0 over a synced row.
                if (dbEntry != null && recipeJournalEntry.entryId == 0L && dbEntry.entryId > 0L) {
                    recipeJournalEntry.entryId = dbEntry.entryId
                }
                // The server knows this entry but no local row exists. A row is inserted as
                // Delete, and the caller's entry is changed to Delete too, so the next upload
                // deletes it on the server.
                if (dbEntry == null && recipeJournalEntry.entryId > 0L) {
                    recipeJournalEntry.stateFlag = StateFlag.Delete
                    context.contentResolver.insert(RecipeJournalEntry2.secondaryContentUri, recipeJournalEntry.toContentValues())
                    return true
                }
                // With no row and no server id there is nothing to update, and the method still
                // returns true.
                if (dbEntry != null) {
                    context.contentResolver.update(
                        RecipeJournalEntry2.getUriWithId(recipeJournalEntry.id.toString()),
                        recipeJournalEntry.toContentValues(),
                        null,
                        null
                    )
                }
                return true
            } catch (e: Exception) {
                // With logInfo set, a report with the user id, local id, state, free storage and
                // sendingRequest is sent before the method falls through to return false.
                if (logInfo) {
                    val map = hashMapOf<String, String?>()
                    val userId = Credentials.load(context)?.userId()?.toString() ?: "-"
                    map["userid"] = userId
                    map["entry_id"] = recipeJournalEntry.id.toString()
                    map["entry_state"] = recipeJournalEntry.stateFlag.toString()
                    map["storage"] = GeneralUtilsHolder.generalUtils.getAvailableStorageText(context)
                    map["original_storage"] = sendingRequest
                    map["exception"] = e.message ?: ""
                    LoggerHolder.logger.reportWithExtras(LOG_TAG, map, IllegalStateException("BulkSave Db Error"))
                } else {
                    // Without logInfo the failure is silent and only the false result signals it.
                    return false
                }
            }
            return false
        }
    }
}
