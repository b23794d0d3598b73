package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.content.Context
import android.os.Parcel
import app.factories.WidgetComponentProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.RecipeNutritionEntry
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_provider.RecipeJournalEntry2

/**
 * A food-journal entry for a recipe. It holds nutrition already scaled to its portion amount, and
 * is stored through the RecipeJournalEntry2 provider and passed around as a Parcelable.
 */
open class RecipeJournalEntry() : AbstractJournalEntry(), BaseDomainObject.Displayable, MealEntry, RecipeNutritionEntry {

    private var fullDescriptionValue: String? = null
    private var comment: String? = null
    private var servingDescriptionValue: String? = null
    private var searchExpressionValue: String? = null
    private var dateIntValue: Int = 0
    private var recipe: Recipe? = null
    private var name2: String? = ""
    /**
     * New entries start as Live.
     */
    private var stateFlag: StateFlag = StateFlag.Live
    private val nutritionalValuesPresenter = NutritionalValuesPresenter()
    private var description2: String = ""

    /**
     * Scales each per-portion value of the recipe by portionAmount and rounds it. Places differ
     * per nutrient: for example fat 3.337 × 2 = 6.674 is stored as 6.67, and sodium is kept whole.
     */
    suspend fun updateNutritionalEntryFacts(context: Context, recipe: Recipe) {
        val generalUtilsApi = GeneralUtilsHolder.generalUtils
        var energyPerEntry = recipe.energyPerPortion * portionAmount

        val utilityHelper = WidgetComponentProvider().getUtilityHelper(context)
        val isKJ =
            utilityHelper.isKilojoules(context)
        // Energy keeps 3 places in kilojoules and none in calories. For example 250.4 × 1.5 =
        // 375.6 is stored as 376 in calories but stays 375.6 in kilojoules.
        val roundPlaces = if (isKJ) 3 else 0
        energyPerEntry = generalUtilsApi.roundToPlaces(energyPerEntry, roundPlaces)

        this.setEnergyPerEntry(energyPerEntry)

        this.setFatPerEntry(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.fatPerPortion * portionAmount, 2
            )
        )
        this.setSodiumPerEntry(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.sodiumPerPortion * portionAmount, 0
            )
        )
        this.setCarbohydratePerEntry(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.carbohydratePerPortion * portionAmount, 2
            )
        )
        this.setCholesterolPerEntry(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.cholesterolPerPortion * portionAmount, 0
            )
        )
        this.setSugarPerEntry(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.sugarPerPortion * portionAmount, 2
            )
        )
        this.setFiberPerEntry(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.fiberPerPortion * portionAmount, 1
            )
        )
        this.setProteinPerEntry(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.proteinPerPortion * portionAmount, 2
            )
        )
        // Net carbs come from the recipe given the amount, not by multiplying a per-portion value
        // here.
        this.setNetCarbsPerEntry(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.getNetCarbohydrate(portionAmount), 2
            )
        )
        this.setSaturatedFatPerPortion(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.saturatedFatPerPortion * portionAmount, 3
            )
        )

        this.setPolyunsaturatedFatPerPortion(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.polyunsaturatedFatPerPortion * portionAmount, 3
            )
        )

        this.setMonounsaturatedFatPerPortion(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.monounsaturatedFatPerPortion * portionAmount, 3
            )
        )


        this.setTransFatPerPortion(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.transFatPerPortion * portionAmount, 3
            )
        )


        this.setPotassiumPerPortion(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.potassiumPerPortion * portionAmount, 3
            )
        )


        this.setVitaminAPerPortion(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.vitaminAPerPortion * portionAmount, 3
            )
        )


        this.setVitaminCPerPortion(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.vitaminCPerPortion * portionAmount, 3
            )
        )


        this.setCalciumPerPortion(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.calciumPerPortion * portionAmount, 3
            )
        )


        this.setIronPerPortion(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.ironPerPortion * portionAmount, 3
            )
        )

        this@RecipeJournalEntry.setVitaminDPerPortion(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.vitaminDPerPortion * portionAmount, 3
            )
        )

        this@RecipeJournalEntry.setAddedSugars(
            GeneralUtilsHolder.generalUtils.roundToPlaces(
                recipe.addedSugarsPerPortion * portionAmount, 3
            )
        )
    }

    open suspend fun refreshFromServer(context: Context, accessToken: String): Any? =
        refreshFromServerInternal(context, accessToken)

    override val lastModified: Long
        get() = recipeID


    open suspend fun refreshFromServerWithKey(context: Context, key: String): Any? =
        refreshFromServerWithKeyInternal(
            context,
            key
        )


    open fun setMealType(mealType: IMealType) {
        meal = mealType
    }

    override fun getRecipe(): AbstractRecipe.RecipeSource {
        return recipeSource
    }

    fun getFootnote(): String {
        return description2
    }

    open fun getComment(): String? {
        return comment
    }

    companion object {
        private val dailyCalorie: Double
        private val dailySugars: Double
        private val dailyTotalFat: Double
        private val dailyProtein: Double
        private val carbPerGram: Double
        private val dailySaturatedFat: Double
        private val dailyPolyunsaturatedFat: Double
        private val emptyText: String

        /**
         * Inserts each server entry that the local day does not already contain; entries it
         * already holds are skipped, so running this twice adds no duplicates.
         */
        private fun insertUnmatchedEntries(
            c: Context,
            serverDay: RecipeJournalDay,
            localDay: RecipeJournalDay
        ) {
            serverDay.getEntries2().forEach {
                if (!localDay.containsEntry(it)) {
                    insertEntry(c, it)
                }
            }
        }

        private fun insertEntry(c: Context, entry: RecipeJournalEntry) {
            val contentResolver = c.contentResolver
            val uri = contentResolver.insert(
                RecipeJournalEntry2.contentUri2,
                entry.toContentValues()
            )
            // The new row id is the second path segment of the returned uri
            uri?.let { entry.setId(uri.pathSegments[1].toLong()) }
        }

        /**
         * Looks up the server day's entry with the same entry id and gives it this entry's row id,
         * so the update targets the existing row. It is marked Live before writing. If no entry
         * matches, nothing is written.
         */
        private suspend fun replaceLocalEntryWithServerEntry(
            c: Context,
            serverDay: RecipeJournalDay,
            entry: RecipeJournalEntry
        ) {
            val matchingLocalEntry = serverDay.findEntryByEntryId(entry.getEntryId())
            matchingLocalEntry?.let {
                matchingLocalEntry.setId(entry.getId())
                matchingLocalEntry.setStateFlag(StateFlag.Live)
                RecipeJournalEntry.updateEntry(c, matchingLocalEntry)
            }
        }

    }

    /**
     * Meal, source and state flag are stored as integers, so whatever reads these rows must map
     * them back the same way. The comment text goes into the manufacturer column.
     */
    open fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(RecipeJournalEntry2.entryId, entryId)
        values.put(RecipeJournalEntry2.dateInt, dateInt)
        values.put(RecipeJournalEntry2.recipeId, recipeID)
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
        values.put(RecipeJournalEntry2.flag, stateFlag.customOrdinal)
        values.put(RecipeJournalEntry2.manufacturer, getComment())
        values.put(RecipeJournalEntry2.servingDescription, servingDescription)
        values.put(RecipeJournalEntry2.searchExpression, searchExpression)
        values.put(RecipeJournalEntry2.searchPageNo, searchTokenPageNo)
        values.put(RecipeJournalEntry2.searchIndex, searchTokenIndex)
        values.put(RecipeJournalEntry2.saturatedFat, saturatedFatPerPortion)
        values.put(RecipeJournalEntry2.polyunsaturatedFat, polyunsaturatedFatPerPortion)
        values.put(RecipeJournalEntry2.monounsaturatedFat, monounsaturatedFatPerPortion)
        values.put(RecipeJournalEntry2.transFat, transFatPerPortion)
        values.put(RecipeJournalEntry2.potassium, potassiumPerPortion)
        values.put(RecipeJournalEntry2.vitaminA, vitaminAPerPortion)
        values.put(RecipeJournalEntry2.vitaminC, vitaminCPerPortion)
        values.put(RecipeJournalEntry2.calcium, calciumPerPortion)
        values.put(RecipeJournalEntry2.iron, ironPerPortion)
        values.put(RecipeJournalEntry2.vitaminD, vitaminDPerPortion)
        values.put(RecipeJournalEntry2.addedSugars, addedSugars)
        values.put(RecipeJournalEntry2.isFromAiAssistant, isFromAiAssistant)
        return values
    }

    /**
     * Copies the entry by writing it into a Parcel and reading it back, so the copy holds only
     * what writeToParcel writes. If the read gives null, it throws IllegalAccessError instead of
     * returning null.
     */
    fun copyViaParcel(): RecipeJournalEntry {
        var parcel: Parcel? = null
        try {
            parcel = Parcel.obtain()
            parcel!!.writeParcelable(this, 0)
            // Rewinds to the start so the read sees the bytes just written; without this the read
            // starts past the end of the data.
            parcel.setDataPosition(0)
            if (GeneralUtilsHolder.generalUtils.hasSeenIntro()) {
                return parcel.readParcelable(
                    javaClass.classLoader,
                    javaClass
                )
                    ?: throw IllegalAccessError("Error during unmarshalling")
            }
            return parcel.readParcelable<RecipeJournalEntry>(javaClass.classLoader)
                ?: throw IllegalAccessError("Error during unmarshalling")
        } finally {
            // Runs even when reading throws, so the pooled Parcel is always given back.
            parcel?.recycle()
        }
    }

    open fun setDateInt(dateInt: Int) {
        this.dateIntValue = dateInt
    }

    open fun setName(name: String?) {
        this.name2 = name
    }

    /**
     * Null descriptions and name are left out; stateFlag is always written.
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
     * Field order here must match what readFromParcel reads back, since the Parcel constructor
     * relies on it. Adding, removing or reordering a write without the matching read shifts every
     * later value. pointsPerEntry and rdiPerEntry travel in the parcel but are not stored by
     * toContentValues.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(entryId)
        dest.writeLong(recipeID)
        dest.writeLong(recipePortionID)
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
        dest.writeString(getComment())
        dest.writeString(servingDescription)
        dest.writeString(searchExpression)
        dest.writeInt(dateInt)
        dest.writeInt(searchTokenPageNo)
        dest.writeInt(searchTokenIndex)
        dest.writeInt(stateFlag.customOrdinal)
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

    override suspend fun updateToDb(context: Context): Any? = updateToDbInternal(context)

    override fun getAmount(): Double {
        return portionAmount
    }

    fun getNutritionalValuesPresenter(): NutritionalValuesPresenter {
        return nutritionalValuesPresenter
    }

    /**
     * this() runs the field initializers first, then readFromParcel overwrites them with the
     * parcel's values.
     */
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
