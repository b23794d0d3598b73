/*
 * Represents a meal entry that adds a full description, a serving description and a name to the
 * journal-entry state it inherits. It moves that state three ways: through named string setters
 * and a property writer that use the same keys, through an Android Parcel, and through companion
 * calls that send save or delete requests to the meal-items edit URI. The Parcel constructor must
 * read values in exactly the order writeToParcel writes them. Name access goes through the open
 * getName and setName, so a subclass override sees every read and write of the name.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.recipe.widget.RecipeData
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import java.io.Serializable

open class MealItem : AbstractJournalEntry, Serializable, MealEntry, Parcelable, RecipeData {
    private var fullDescription: String? = null
    private var servingDescription: String? = null
    private var name: String? = null

    override fun setMyServingDescription(servingDescription: String) {

    }

    override suspend fun setRefRecipe(
        ctx: Context,
        recipe: Recipe,
        portionId: Long,
        portionAmount: Double,
        entryName: String
    ) {

    }

    // Meal items carry no date of their own
    override fun getDateInt(): Int = 0

    /**
     * Falls back to an empty string, so the title is never null even when no name has been set.
     */
    override fun getDisplayTitle(): String {
        return getName() ?: ""
    }

    fun getFullDescription(): String? {
        return fullDescription
    }

    fun getServingDescription(): String? {
        return servingDescription
    }

    override fun getName(): String? {
        return name
    }

    open fun setName(name: String?) {
        this.name = name
    }

    override fun getMealType(): IMealType? {
        return meal
    }

    open fun setMealType(mealType: IMealType) {
        meal = mealType
    }

    constructor() : super() {}

    /**
     * Base setters are registered first, so a key added here replaces a base entry with the same
     * name. The keys match those used in writeProperties. "name" goes through setName so that an
     * override still applies.
     */
    override fun addValueSetters(valueSetters: HashMap<String, StringValueSetter>)
    {
        super.addValueSetters(valueSetters);
        valueSetters["fullDescription"] = object: StringValueSetter
        {
            override fun onValue(value: String) {
                fullDescription = value
            }
        }
        valueSetters["name"] = object: StringValueSetter
        {
            override fun onValue(value: String) {
                setName(value)
            }
        }

        valueSetters["servingDescription"] = object: StringValueSetter
        {
            override fun onValue(value: String) {
                servingDescription = value
            }
        }
    }

    /**
     * Base state is reset first. The name is then cleared before fullDescription is taken from
     * getName, so fullDescription receives whatever getName returns after that reset.
     */
    override fun clear()
    {
        super.clear()
        setName(null)
        fullDescription = getName()
        servingDescription = null
    }

    /**
     * Null fields are skipped rather than written. When the output is read back through the value
     * setters, an absent key leaves that field as it was.
     */
    override fun writeProperties(writer: PropertyWriter)
    {
        super.writeProperties(writer)
        if (fullDescription != null)
            writer.writeProperty("fullDescription", fullDescription!!)

        val name = getName()
        if (name != null)
            writer.writeProperty("name", name)
        if (servingDescription != null)
            writer.writeProperty("servingDescription", servingDescription!!)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of these writes is the parcel format. The Parcel constructor reads the same values
     * in the same order, so adding, removing or moving one value means changing both places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fullDescription)
        dest.writeString(getName())
        dest.writeLong(id)
        dest.writeLong(entryId)
        dest.writeLong(getRecipeID())
        dest.writeLong(getRecipePortionID())
        dest.writeInt(meal.localOrdinal)
        dest.writeDouble(getEnergyPerEntry())
        dest.writeDouble(getFatPerEntry())
        dest.writeDouble(getProteinPerEntry())
        dest.writeDouble(getCarbohydratePerEntry())
        dest.writeDouble(pointsPerEntry)
        dest.writeDouble(getCholesterolPerEntry())
        dest.writeDouble(getSodiumPerEntry())
        dest.writeDouble(getFiberPerEntry())
        dest.writeDouble(getSugarPerEntry())
        dest.writeDouble(getNetCarbsPerEntry())
        dest.writeDouble(getRdiPerEntry())
        dest.writeDouble(getPortionAmount())
        dest.writeInt(recipeSource.ordinal)
        dest.writeString(servingDescription)
    }

    /**
     * Meal type and recipe source arrive as integers. A value of -1 selects All, and any other
     * value indexes the enum's values(); for example, 2 gives the third constant.
     */
    protected constructor(`in`: Parcel) : super() {
        fullDescription = `in`.readString()
        setName(`in`.readString())
        id = `in`.readLong()
        entryId = `in`.readLong()
        setRecipeID(`in`.readLong())
        setRecipePortionID(`in`.readLong())
        val tmpMeal: Int = `in`.readInt()
        meal = if (tmpMeal == -1) MealType.All else MealType.values()[tmpMeal]
        setEnergyPerEntry(`in`.readDouble())
        setFatPerEntry(`in`.readDouble())
        setProteinPerEntry(`in`.readDouble())
        setCarbohydratePerEntry(`in`.readDouble())
        pointsPerEntry = `in`.readDouble()
        setCholesterolPerEntry(`in`.readDouble())
        setSodiumPerEntry(`in`.readDouble())
        setFiberPerEntry(`in`.readDouble())
        setSugarPerEntry(`in`.readDouble())
        setNetCarbsPerEntry(`in`.readDouble())
        setRdiPerEntry(`in`.readDouble())
        setPortionAmount(`in`.readDouble())
        val tmpRecipeSource: Int = `in`.readInt()
        recipeSource = if (tmpRecipeSource == -1) AbstractRecipe.RecipeSource.All
            else AbstractRecipe.RecipeSource.values()[tmpRecipeSource]
        servingDescription = `in`.readString()
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<MealItem?> = object : Parcelable.Creator<MealItem?> {
            override fun createFromParcel(source: Parcel): MealItem? {
                return MealItem(source)
            }

            override fun newArray(size: Int): Array<MealItem?> {
                return arrayOfNulls(size)
            }
        }


        /**
         * Sends the delete action with the given id under the itemid key. Whatever execute returns
         * is handed back unchanged.
         */
        suspend fun deleteItem(
            context: Context,
            mealId: Long
        ): Any {
            return BaseDomainObject.execute(
                context,
                StringResources.EDIT_FOOD_MEAL_ITEMS_URI,
                arrayOf(
                    arrayOf("action", "delete"),
                    arrayOf("itemid", mealId.toString())
                )
            )
        }

        /**
         * Ids and the amount are sent as their toString text. The entry name has every leading and
         * trailing character at or below a space removed, so "  Oatmeal\n" is sent as "Oatmeal".
         */
        suspend fun saveItem(
            context: Context,
            mealId: Long,
            itemId: Long,
            recipeId: Long,
            entryName: String,
            portionId: Long,
            portionAmount: Double
        ): Any {
            return BaseDomainObject.execute(
                context,
                StringResources.EDIT_FOOD_MEAL_ITEMS_URI,
                arrayOf(
                    arrayOf("action", "save"),
                    arrayOf("mealid", java.lang.Long.toString(mealId)),
                    arrayOf("itemid", java.lang.Long.toString(itemId)),
                    arrayOf("rid", recipeId.toString()),
                    arrayOf("entryname", entryName.trim { it <= ' ' }),
                    arrayOf("portionid", portionId.toString()),
                    arrayOf("portionamount", portionAmount.toString())
                )
            )
        }
    }
}
