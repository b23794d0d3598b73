package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.RecipeNutritionEntry
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.model.MealPlan
import java.util.HashMap

open class RecipeJournalEntry : AbstractJournalEntry, BaseDomainObject.Displayable, MealEntry,
    RecipeNutritionEntry {

    private var fullDescription: String? = null
    private var name: String? = ""
    private var sourceDescription: String? = null
    private var servingDescription: String? = null
    private var imageUrl: String? = null
    private var dateInt: Int = 0
    private var ordinal: Int = 0
    private var sequenceNumber: Int = 0
    var stateFlag: StateFlag = StateFlag.Live
    private val nutritionalValuesPresenter: NutritionalValuesPresenter = NutritionalValuesPresenter()
    private var recipe: Recipe? = null
    var pendingSyncText: String = ""

    constructor() : super()

    open fun getName(): String? = name

    /**
     * The count reported for this entry is the recipe portion id.
     */
    override fun getCount(): Long = recipePortionID
    override fun getDateInt(): Int = dateInt
    open fun getFullDescription(): String? = fullDescription
    open fun getServingDescription(): String? = servingDescription
    override fun getDisplayTitle(): String = getName().toString()
    override fun getMealType(): IMealType = meal
    override fun getSubtitle(): String = getEntryDescription().toString()
    open fun getImageUrl(): String? = imageUrl
    open fun getOrdinal(): Int = ordinal
    open fun getSequenceNumber(): Int = sequenceNumber
    /**
     * MealType.All marks an entry with no specific meal.
     */
    open fun isMealSpecified(): Boolean = MealType.All != getMealType()

    /**
     * Fields are read in a fixed order, so whatever writes this parcel must write the same types
     * in the same order. One missing or extra value shifts every later field.
     */
    protected open fun readFromParcel(`in`: Parcel) {
        id = `in`.readLong()
        entryId = `in`.readLong()
        recipeID = `in`.readLong()
        recipePortionID = `in`.readLong()
        // Enums travel as ordinals, so reordering the constants of MealType, RecipeSource or
        // StateFlag changes how stored parcels are read back.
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
        setFullDescription(`in`.readString())
        setName(`in`.readString())
        setSourceDescription(`in`.readString())
        setServingDescription(`in`.readString())
        setImageUrl(`in`.readString())
        setDateInt(`in`.readInt())
        setOrdinal(`in`.readInt())
        setSequenceNumber(`in`.readInt())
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
        setFromAiAssistant(`in`.readInt())
    }

    open val isDeleted: Boolean
        get() = StateFlag.Delete == stateFlag
    open val isPendingAndSpecified: Boolean
        get() = isPending && isMealSpecified()

    open val isPending: Boolean
        get() = StateFlag.Pending == stateFlag
    /**
     * An entry with no specific meal is never editable, whatever its state.
     */
    open val isEditable: Boolean
        get() = StateFlag.Delete != stateFlag && StateFlag.IsDeleteSending != stateFlag && isMealSpecified()

    open fun setFullDescription(fullDescription: String?) {
        this.fullDescription = fullDescription
    }

    open fun setSourceDescription(sourceDescription: String?) {
        this.sourceDescription = sourceDescription
    }

    open fun isDeleteSending(): Boolean = StateFlag.IsDeleteSending == stateFlag
    open fun setImageUrl(imageUrl: String?) {
        this.imageUrl = imageUrl
    }

    /**
     * A null argument always counts as different. When meal, portion amount and portion id all
     * match, the date and the trimmed, case-insensitive names decide. For example, " Soup" and
     * "soup" on the same date count as equal.
     */
    fun differsFrom(entry: RecipeJournalEntry?): Boolean {
        if (entry == null) {
            return true
        }
        // Portion amounts are compared with exact double equality, so 0.1 + 0.2 and 0.3 count as
        // different.
        if (meal == entry.meal && portionAmount == entry.portionAmount &&
            recipePortionID == entry.recipePortionID
        ) {
            // When this name is null, the entries differ only if the other entry has a name. The
            // date is not checked in that case.
            val name = getName() ?: return entry.getName() != null
            if (getDateInt() != entry.getDateInt()) {
                return true
            }
            val otherName = entry.getName()?.trim() ?: ""
            return !name.trim().equals(otherName, true)
        }
        return true
    }

    /**
     * The ratio is the entry's energy value.
     */
    override val ratio: Double
        get() = energyPerEntry

    /**
     * These keys are added after the parent's setters, so a matching key here replaces the
     * parent's callback.
     */
    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["fullDescription"] = object : StringCallback {
            override fun onValue(value: String) {
                setFullDescription(value)
            }

        }

        map["name"] = object : StringCallback {
            override fun onValue(value: String) {
                setName(value)
            }

        }

        map["servingDescription"] = object : StringCallback {
            override fun onValue(value: String) {
                setServingDescription(value)
            }
        }
    }

    open fun setSequenceNumber(sequenceNumber: Int) {
        this.sequenceNumber = sequenceNumber
    }

    open val isSaveSending: Boolean
        get() = StateFlag.IsSaveSending == stateFlag

    open fun setOrdinal(ordinal: Int) {
        this.ordinal = ordinal
    }

    open fun setServingDescription(servingDescription: String?) {
        this.servingDescription = servingDescription
    }

    public override fun clear() {
        super.clear()
        setName("")
        // This must come after setName, so that the full description is also reset to the empty
        // string.
        setFullDescription(getName())
    }

    fun assignRecipe(mRecipe: Recipe) {
        this.recipe = mRecipe
    }

    private suspend fun sendDelete(context: Context, value: String): Any? {
        // The flag is set before the submission starts, so isDeleteSending and isEditable reflect
        // the in-flight delete while it runs.
        stateFlag = StateFlag.IsDeleteSending
        return submitEntry(context, this, true, value)
    }

    private suspend fun sendSave(context: Context, value: String): Any? {
        // The flag is set before submitting, so isSaveSending is already true while the request
        // runs.
        stateFlag = StateFlag.IsSaveSending
        return submitEntry(context, this, true, value)
    }

    /**
     * This ignores the context and returns the stored description. A null description becomes the
     * text "null".
     */
    private suspend fun servingDescriptionText(context: Context): String =
        getServingDescription().toString()

    suspend fun getServingDescription(context: Context, recipe: Recipe): String {
        // Recipes without portions are described with a fixed 0.01 amount and no portion
        val portion = if (recipe.hasNoPortions()) null else recipe.getPortion(recipePortionID)
        val amount = if (recipe.hasNoPortions()) 0.01 else 1.0
        // A null result from describeServing becomes an empty string.
        return MealPlan.describeServing(context, recipe, portion, amount) ?: ""
    }

    suspend fun updateFromRecipe(
        context: Context,
        recipe: Recipe?,
        portionId: Long,
        portionAmount: Double,
        description: String?
    ) {
        // A null recipe leaves the entry untouched.
        if (recipe == null) return
        // If portionId is not found, the source converts the amount against the recipe's default
        // portion instead.
        val portion = recipe.getPortion(portionId)
        var adjustedPortionAmount = portionAmount
        // Without a recipe source, the amount is used as given and the previous recipeSource is
        // kept.
        if (recipe.source != null) {
            adjustedPortionAmount = (recipe.source as AbstractRecipe.RecipeSource)
                .calculatePortionAmount(recipe, portion ?: recipe.getDefaultPortion(), adjustedPortionAmount)
        }
        recipeID = recipe.id
        if (recipe.source != null) {
            recipeSource = recipe.source as AbstractRecipe.RecipeSource
        }
        setSourceDescription(recipe.manufacturerName)
        setServingDescription(recipe.servingSize)
        setFullDescription(recipe.title)
        // Nutrition is computed from the source-adjusted amount, not the raw portionAmount
        // argument.
        updateNutritionalFacts(context, recipe, adjustedPortionAmount)
        this.recipe = recipe
    }

    /**
     * Each value is the per-portion figure times portionAmount, rounded per nutrient. For example,
     * energy 333.3 × 1.5 = 499.95 becomes 500 when only whole numbers are kept.
     */
    suspend fun updateNutritionalFacts(context: Context, recipe: Recipe, portionAmount: Double) {
        val generalUtils = GeneralUtilsHolder.generalUtils
        val value = recipe.energyPerPortion * portionAmount
        val utilities = WidgetComponentProvider().getUtilityHelper(context)
        // Energy keeps 3 decimal places in high-precision mode and 0 otherwise.
        energyPerEntry =
            generalUtils.roundToPlaces(value, if (utilities.useHighPrecisionEnergy(context)) 3 else 0)
        fatPerEntry = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.fatPerPortion * portionAmount), 2
        )
        // Sodium and cholesterol are kept as whole numbers. Fiber keeps 1 place, the main macros
        // keep 2, and the remaining nutrients keep 3.
        sodiumPerEntry = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.sodiumPerPortion * portionAmount), 0
        )
        carbohydratePerEntry = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.carbohydratePerPortion * portionAmount), 2
        )
        cholesterolPerEntry = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.cholesterolPerPortion * portionAmount), 0
        )
        sugarPerEntry =
            GeneralUtilsHolder.generalUtils.roundToPlaces((recipe.sugarPerPortion * portionAmount), 2)
        fiberPerEntry =
            GeneralUtilsHolder.generalUtils.roundToPlaces((recipe.fiberPerPortion * portionAmount), 1)
        proteinPerEntry =
            GeneralUtilsHolder.generalUtils.roundToPlaces((recipe.proteinPerPortion * portionAmount), 2)
        // Net carbs are computed by the recipe from the amount rather than scaled here.
        netCarbsPerEntry =
            GeneralUtilsHolder.generalUtils.roundToPlaces(recipe.getNetCarbohydrate(portionAmount), 2)
        saturatedFatPerPortion = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.saturatedFatPerPortion * portionAmount), 3
        )
        polyunsaturatedFatPerPortion = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.polyunsaturatedFatPerPortion * portionAmount), 3
        )
        monounsaturatedFatPerPortion = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.monounsaturatedFatPerPortion * portionAmount), 3
        )

        transFatPerPortion = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.transFatPerPortion * portionAmount), 3
        )

        potassiumPerPortion = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.potassiumPerPortion * portionAmount),3
        )

        vitaminAPerPortion = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.vitaminAPerPortion * portionAmount),3
        )

        vitaminCPerPortion = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.vitaminCPerPortion * portionAmount),3
        )

        calciumPerPortion = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.calciumPerPortion * portionAmount),  3
        )

        ironPerPortion = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.ironPerPortion * portionAmount), 3
        )

        vitaminDPerPortion = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.vitaminDPerPortion * portionAmount), 3
        )

        addedSugars = GeneralUtilsHolder.generalUtils.roundToPlaces(
            (recipe.addedSugarsPerPortion * portionAmount), 3
        )
    }

    companion object {
        // Reference daily intake values
        private val FAT_DAILY_VALUE: Double = 78.0
        private val FAT_REFERENCE_INTAKE: Double = 70.0
        private val CHOLESTEROL_DAILY_VALUE: Double = 300.0
        private val SODIUM_DAILY_VALUE: Double = 2300.0
        private val SALT_REFERENCE_INTAKE: Double = 6.0
        private val CARBOHYDRATE_DAILY_VALUE: Double = 275.0
        private val CARBOHYDRATE_REFERENCE_INTAKE: Double = 260.0
        private val FIBER_DAILY_VALUE: Double = 28.0
        private val SATURATED_FAT_DAILY_VALUE: Double = 20.0
        private val VITAMIN_D_DAILY_VALUE: Double = 20.0
        private val CALCIUM_DAILY_VALUE: Double = 1300.0
        private val IRON_DAILY_VALUE: Double = 18.0
        private val POTASSIUM_DAILY_VALUE: Double = 4700.0
        private val ENERGY_DAILY_VALUE: Double = 2000.0
        private val ENERGY_DAILY_VALUE_KJ: Double = 8400.0
        private val SUGAR_REFERENCE_INTAKE: Double = 90.0
        private val PROTEIN_DAILY_VALUE: Double = 50.0
        private val ADDED_SUGARS_DAILY_VALUE: Double = 50.0
        private val VITAMIN_A_DAILY_VALUE: Double = 900.0
        private val VITAMIN_C_DAILY_VALUE: Double = 90.0
        private val DASH: String = "-"
        private val EMPTY: String = ""
        private val LOG_TAG: String = "RecipeJournalEntry"

        @JvmField
        val CREATOR: Parcelable.Creator<RecipeJournalEntry> = object : Parcelable.Creator<RecipeJournalEntry> {
            override fun createFromParcel(`in`: Parcel): RecipeJournalEntry {
                return RecipeJournalEntry(`in`)
            }

            // The returned array is filled with nulls.
            override fun newArray(size: Int): Array<RecipeJournalEntry?> {
                return arrayOfNulls(size)
            }
        }
    }
}
