/*
 * Represents a recipe journal entry placed in a meal plan, adding the owning plan's local id, a
 * position and a sequence id. It converts in three ways: to and from a Parcel, to ContentValues
 * for the content provider, and from a cursor row. The parcel methods must read and write in the
 * same order: superclass fields first, then the three fields declared here. replaceAll clears a
 * plan's rows and re-inserts each entry through insert2, which stores the new row id back on the
 * entry. copy clones an entry by writing it to a parcel and reading it back.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import app.recipe.widget.RecipeData
import com.selrobex.android.cores.core_common_utils.abstract_entity.ParcelableEntity
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_provider.MealPlanEntryColumns

open class MealPlanEntry : RecipeJournalEntry, RecipeData, ParcelableEntity {

    /**
     * Local id of the owning meal plan row, stored in columnMealPlanLocalId; replaceAll overwrites
     * it on every entry it inserts.
     */
    open var mealPlanId: Long = 0
    /**
     * Stored in and read from the day-of-week column.
     */
    open var position: Int = 0
    /**
     * Carried through parcels only; neither toContentValues nor fromCursor has a column for it.
     */
    open var sequenceId: Long = 0

    constructor() : super()

    /**
     * Passes every argument unchanged to the superclass updateFromRecipe.
     */
    override suspend fun setRefRecipe(
        context: Context,
        mRecipe: Recipe,
        portionId: Long,
        portionAmount: Double,
        portionDescription: String
    ) {
        super.updateFromRecipe(
            context,
            mRecipe,
            portionId,
            portionAmount,
            portionDescription
        )
    }

    /**
     * Assigns directly, so null is kept as null.
     */
    override fun setMyServingDescription(myServingDescription: String?) {
        servingDescription = myServingDescription
    }

    /**
     * Used by CREATOR, and so by copy and by Android when unparcelling.
     */
    constructor(parcel: Parcel) : super(parcel)

    /**
     * Must mirror writeToParcel exactly: superclass data, then long, int, long. Reordering either
     * side shifts every later value.
     */
    override fun readFromParcel(parcel: Parcel) {
        super.readFromParcel(parcel)
        mealPlanId = parcel.readLong()
        position = parcel.readInt()
        sequenceId = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeLong(mealPlanId)
        dest.writeInt(position)
        dest.writeLong(sequenceId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares only ids, and accepts any RecipeJournalEntry. Two unsaved entries with id 0 are
     * therefore equal, while null or a non-journal object gives false.
     */
    override fun equals(other: Any?): Boolean {
        return id == (other as? RecipeJournalEntry)?.id
    }

    /**
     * Derived only from id, so equal ids give equal hashes, as equals requires. For example, id 5
     * gives 15.
     */
    override fun hashCode(): Int {
        return (id * 3).toInt()
    }

    /**
     * The column pairing here must match fromCursor. For example, imageUrl goes to the
     * search-expression column and sourceDescription to the manufacturer column. sequenceId and
     * the local id are not written.
     */
    override fun toContentValues(): ContentValues {
        val values = ContentValues()

        values.put(MealPlanEntryColumns.columnEntryId, entryId)
        values.put(MealPlanEntryColumns.columnRecipeId, recipeID)
        values.put(MealPlanEntryColumns.columnMeal, meal.localOrdinal)
        values.put(MealPlanEntryColumns.columnName, name)
        values.put(MealPlanEntryColumns.columnDescription, fullDescription)
        values.put(MealPlanEntryColumns.columnSource, recipeSource.ordinal)
        values.put(MealPlanEntryColumns.columnCholesterol, cholesterolPerEntry)
        values.put(MealPlanEntryColumns.columnSodium, sodiumPerEntry)
        values.put(MealPlanEntryColumns.columnFat, fatPerEntry)
        values.put(MealPlanEntryColumns.columnCarb, carbohydratePerEntry)
        values.put(MealPlanEntryColumns.columnFiber, fiberPerEntry)
        values.put(MealPlanEntryColumns.columnSugar, sugarPerEntry)
        values.put(MealPlanEntryColumns.columnNetCarb, netCarbsPerEntry)
        values.put(MealPlanEntryColumns.columnProtein, proteinPerEntry)
        values.put(MealPlanEntryColumns.columnEnergy, energyPerEntry)
        values.put(MealPlanEntryColumns.columnPortionId, recipePortionID)
        values.put(MealPlanEntryColumns.columnPortionAmount, portionAmount)
        values.put(MealPlanEntryColumns.columnManufacturer, sourceDescription)
        values.put(MealPlanEntryColumns.columnServingDescription, servingDescription)
        values.put(MealPlanEntryColumns.columnSearchExpression, this.imageUrl)
        values.put(MealPlanEntryColumns.columnSearchIndex, this.ordinal)
        values.put(MealPlanEntryColumns.columnSearchPageNo, this.sequenceNumber)
        values.put(MealPlanEntryColumns.columnMealPlanLocalId, this.mealPlanId)
        values.put(MealPlanEntryColumns.columnDayOfWeek, this.position)

        return values
    }

    // Copies the entry by writing it to a parcel and reading it back.
    open fun copy(): MealPlanEntry {
        // The parcel comes from the shared pool and is recycled once the clone has been read.
        val wrapper = Parcel.obtain()
        this.writeToParcel(wrapper, 0)
        // Rewinds to the start, since reading begins at the current position, which is after the
        // written data.
        wrapper.setDataPosition(0)
        val clone = CREATOR.createFromParcel(wrapper)
        wrapper.recycle()

        return clone!!
    }

    /**
     * insert2 sets id to 0 when the insert returns no Uri, so a failed insert still reads as not
     * persisted.
     */
    open val isPersisted: Boolean
        get() = id > 0

    companion object {
        /**
         * Builds an entry from a recipe. name is also passed to setRefRecipe as the portion
         * description. position and sequenceId are assigned after the recipe update.
         */
        suspend fun create(
            context: Context,
            dateInt: Int, id: Long, entryId: Long, recipe: Recipe,
            meal: IMealType,
            name: String,
            portionId: Long,
            portionAmount: Double,
            position: Int,
            sequenceId: Long
        ): MealPlanEntry {
            val mpe = MealPlanEntry()
            mpe.id = id
            mpe.dateInt = dateInt
            mpe.entryId = entryId
            mpe.meal = meal
            mpe.name = name
            mpe.recipePortionID = portionId
            mpe.portionAmount = portionAmount

            mpe.setRefRecipe(context, recipe, portionId, portionAmount, name)

            mpe.position = position
            mpe.sequenceId = sequenceId

            return mpe
        }

        /**
         * Both copy and Android's parcel machinery build instances through this creator.
         */
        @JvmField val CREATOR: Parcelable.Creator<MealPlanEntry> = object : Parcelable.Creator<MealPlanEntry> {
            override fun createFromParcel(source: Parcel): MealPlanEntry {
                return MealPlanEntry(source)
            }

            override fun newArray(size: Int): Array<MealPlanEntry?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Creates a meal plan entry from the current row of a database cursor.
         *
         * User is responsible for closing the cursor.
         *
         * @param cursor
         * The database cursor
         * @return A usable meal plan entry created from the passed in cursor.
         */
        fun fromCursor(cursor: Cursor): MealPlanEntry {
            // Every column read below must be in the cursor's projection, since getColumnIndex
            // returns -1 for a missing column. The cursor must already be positioned on a row.
            val mpe = MealPlanEntry()

            mpe.id = cursor.getLong(cursor.getColumnIndex(MealPlanEntryColumns.columnLocalId))
            mpe.entryId = cursor.getLong(cursor.getColumnIndex(MealPlanEntryColumns.columnEntryId))
            mpe.recipeID = cursor.getLong(cursor.getColumnIndex(MealPlanEntryColumns.columnRecipeId))
            mpe.mealPlanId = cursor.getLong(cursor.getColumnIndex(MealPlanEntryColumns.columnMealPlanLocalId))
            mpe.position = cursor.getInt(cursor.getColumnIndex(MealPlanEntryColumns.columnDayOfWeek))
            // Meal is stored as localOrdinal by toContentValues and mapped back through
            // MealType.fromOrdinal.
            mpe.meal = MealType.fromOrdinal(cursor.getInt(cursor.getColumnIndex(MealPlanEntryColumns.columnMeal)))
            mpe.name = cursor.getString(cursor.getColumnIndex(MealPlanEntryColumns.columnName))
            mpe.fullDescription = cursor.getString(cursor.getColumnIndex(MealPlanEntryColumns.columnDescription))
            // recipeSource is stored as its ordinal, so the enum order must stay stable for saved
            // rows to read back correctly.
            mpe.recipeSource = AbstractRecipe.RecipeSource.fromOrdinal(
                cursor.getInt(cursor.getColumnIndex(
                MealPlanEntryColumns.columnSource)))
            mpe.recipePortionID = cursor.getLong(cursor.getColumnIndex(MealPlanEntryColumns.columnPortionId))
            mpe.portionAmount = cursor.getDouble(cursor.getColumnIndex(MealPlanEntryColumns.columnPortionAmount))
            mpe.servingDescription = cursor.getString(cursor.getColumnIndex(MealPlanEntryColumns.columnServingDescription))
            mpe.sourceDescription = cursor.getString(cursor.getColumnIndex(MealPlanEntryColumns.columnManufacturer))
            mpe.cholesterolPerEntry = cursor.getDouble(cursor.getColumnIndex(MealPlanEntryColumns.columnCholesterol))
            mpe.sodiumPerEntry = cursor.getDouble(cursor.getColumnIndex(MealPlanEntryColumns.columnSodium))
            mpe.fatPerEntry = cursor.getDouble(cursor.getColumnIndex(MealPlanEntryColumns.columnFat))
            mpe.carbohydratePerEntry = cursor.getDouble(cursor.getColumnIndex(MealPlanEntryColumns.columnCarb))
            mpe.fiberPerEntry = cursor.getDouble(cursor.getColumnIndex(MealPlanEntryColumns.columnFiber))
            mpe.sugarPerEntry = cursor.getDouble(cursor.getColumnIndex(MealPlanEntryColumns.columnSugar))
            mpe.netCarbsPerEntry = cursor.getDouble(cursor.getColumnIndex(MealPlanEntryColumns.columnNetCarb))
            mpe.proteinPerEntry = cursor.getDouble(cursor.getColumnIndex(MealPlanEntryColumns.columnProtein))
            mpe.energyPerEntry = cursor.getDouble(cursor.getColumnIndex(MealPlanEntryColumns.columnEnergy))
            mpe.imageUrl = cursor.getString(cursor.getColumnIndex(MealPlanEntryColumns.columnSearchExpression))
            mpe.ordinal = cursor.getInt(cursor.getColumnIndex(MealPlanEntryColumns.columnSearchIndex))
            mpe.sequenceNumber=(cursor.getInt(cursor.getColumnIndex(MealPlanEntryColumns.columnSearchPageNo)))

            return mpe
        }

        /**
         * Deletes every row of this plan, then inserts the entries one at a time. An empty list
         * leaves the plan with no rows. The delete and the inserts are separate resolver calls,
         * and each entry's id is updated by insert2.
         */
        fun replaceAll(context: Context, entries: List<MealPlanEntry>, mealPlanId: Long) {
            context.contentResolver.delete(MealPlanEntryColumns.contentUri, MealPlanEntryColumns.columnMealPlanLocalId + "=?", arrayOf(mealPlanId.toString()))
            entries.forEach {
                it.mealPlanId=(mealPlanId)
                insert2(context, it)
            }
        }

        fun insert2(ctx: Context, entry: MealPlanEntry): Long {
            val result = ctx.contentResolver.insert(MealPlanEntryColumns.contentUri, entry.toContentValues())
            // Takes the second path segment of the returned Uri as the row id. For a path of
            // /entries/42 the segments are [entries, 42], giving 42. A null Uri gives 0, and a
            // non-numeric segment throws NumberFormatException.
            val id = if (result != null) java.lang.Long.parseLong(result.pathSegments[1]) else 0L
            entry.id = id
            return id
        }
    }
}
