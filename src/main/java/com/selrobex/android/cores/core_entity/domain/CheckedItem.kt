/*
 * Holds one checklist entry (a typed key, quantity, portion count, food and meal ids, weight,
 * calories, portion text, a display identity and a checked flag) and passes it between Android
 * components as a Parcelable. Values arrive through one of the constructors or the setters. Type
 * and key have no setters, so after construction only unparcelling changes them. writeToParcel and
 * readFromParcel must handle the fields in the same order, because a Parcel stores no field names.
 * CREATOR sends unparcelling to the Parcel constructor.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_entity.enums.CheckedItemType

class CheckedItem(): Parcelable {

    /**
     * Null unless a typed constructor or a parcel sets it; a null type is written as 0, so after a
     * round trip its value is whatever CheckedItemType.fromOrdinal(0) returns.
     */
    private var type: CheckedItemType? = null
    private var key: String? = null
    private var quantity: Int = 0
    private var portionCount: Int = 0
    private var foodId: Long = 0
    private var mealId: Long = 0
    private var weightGrams: Double = 0.0
    private var checked: Boolean = false
    private var identity: BaseDomainObject.Displayable? = null
    private var calories: Double = 0.0
    private var portionDescription: String? = null

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * Leaves every numeric field at 0 and identity and portionDescription null; callers fill them
     * through the setters.
     */
    constructor(type: CheckedItemType, key: String): this() {
        this.type = type
        this.key = key
        this.checked = false
    }

    /**
     * Takes no calories or identity; those stay 0 and null until setCalories and setIdentity are
     * called.
     */
    constructor(type: CheckedItemType, key: String, quantity: Int, portionCount: Int, foodId: Long, mealId: Long, weightGrams: Double, portionDescription: String): this() {
        this.type = type
        this.key = key
        this.quantity = quantity
        this.portionCount = portionCount
        this.foodId = foodId
        this.mealId = mealId
        this.weightGrams = weightGrams
        this.portionDescription = portionDescription
        this.checked = false
    }


    /**
     * Reads in exactly the order writeToParcel writes: identity, type ordinal, key, quantity,
     * portionCount, foodId, mealId, weightGrams, calories, portionDescription, checked; any
     * reordering misaligns every later field.
     */
    private fun readFromParcel(parcel: Parcel) {
        // The Displayable class loader is used to build the nested parcelable; an identity written
        // as null reads back as null.
        identity = parcel.readParcelable<BaseDomainObject.Displayable>(BaseDomainObject.Displayable::class.java.classLoader)
        type = CheckedItemType.fromOrdinal(parcel.readInt())
        key = parcel.readString()
        quantity = parcel.readInt()
        portionCount = parcel.readInt()
        foodId = parcel.readLong()
        mealId = parcel.readLong()
        weightGrams = parcel.readDouble()
        calories = parcel.readDouble()
        portionDescription = parcel.readString()
        // Checked travels as an int; 1 means true and any other value reads as false.
        checked = parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Identity goes first, and the incoming flags are not passed on to it.
        parcel.writeParcelable(identity, 0)
        parcel.writeInt(if (type == null) 0 else type!!.ordinal)
        parcel.writeString(key)
        parcel.writeInt(quantity)
        parcel.writeInt(portionCount)
        parcel.writeLong(foodId)
        parcel.writeLong(mealId)
        parcel.writeDouble(weightGrams)
        parcel.writeDouble(calories)
        parcel.writeString(portionDescription)
        parcel.writeInt(if (checked) 1 else 0)
    }

    override fun describeContents(): Int { return 0 }


    fun getIdentity(): BaseDomainObject.Displayable? { return identity }
    fun getKey(): String? { return key }
    fun getWeightGrams(): Double { return weightGrams }
    fun getCalories(): Double { return calories }
    fun getPortionDescription(): String? { return portionDescription }
    fun getMealId(): Long { return mealId }
    fun getFoodId(): Long { return foodId }
    fun getPortionCount(): Int { return portionCount }
    fun getQuantity(): Int { return quantity }
    fun getType(): CheckedItemType? { return type }

    fun setChecked(value: Boolean) { checked = value }
    fun isChecked(): Boolean { return checked }
    fun setIdentity(value: BaseDomainObject.Displayable?) { identity = value }
    fun setWeightGrams(value: Double) { weightGrams = value }
    fun setCalories(value: Double) { calories = value }
    fun setPortionDescription(value: String?) { portionDescription = value }
    fun setMealId(value: Long) { mealId = value }
    fun setFoodId(value: Long) { foodId = value }
    fun setPortionCount(value: Int) { portionCount = value }
    fun setQuantity(value: Int) { quantity = value }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CheckedItem> = object : Parcelable.Creator<CheckedItem> {
            override fun createFromParcel(`in`: Parcel): CheckedItem {
                return CheckedItem(`in`)
            }

            // Slots start null and are filled by the caller.
            override fun newArray(size: Int): Array<CheckedItem?> {
                return arrayOfNulls(size)
            }
        }
    }

}
