/*
 * Keeps a meal plan record's id, timestamps, user name, type, description and embedded MealPlan.
 * createMealPlan returns a tagged result built from the embedded plan. Parceling writes the
 * record's own fields first and then hands the same parcel to MealPlan, so both directions must
 * keep that order.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.abstract_entity.MealPlanEntity
import com.selrobex.android.cores.core_common_utils.abstract_entity.MealPlanProvider

class MealPlanRecord(
    override var id: Long = 0L,
    var updatedTime: Long = 0L,
    var createdTime: Long = 0L,
    var refUserName: String = "",
    var typeId: Int = 0,
    var description: String = "",
    var mealPlan: MealPlan = MealPlan()
) : BaseEntity(), Parcelable, MealPlanProvider {

    /**
     * Calls setters on the result of mealPlan.duplicate() and returns it. The sync info packs ids
     * into time fields: a record with id 12 and typeId 3 and a catalogue with id 40 give startTime
     * 12, endTime 40 and position 3. Its isScheduled is then true, because both ids are positive.
     */
    override fun createMealPlan(
        mealPlanCatalogue: MealPlanEntity,
        remoteId: Long,
        guid: String
    ) = mealPlan.duplicate().apply {
        // Inside apply the receiver is the duplicated plan, so the record's own fields need the
        // this@MealPlanRecord qualifier.
        setRemoteId(remoteId)
        setExternalId(guid)
        setSyncInfo(MealPlanDisplayInfo(
            startTime = this@MealPlanRecord.id,
            endTime = mealPlanCatalogue.id,
            position = this@MealPlanRecord.typeId,
            displayProperty = mealPlanCatalogue.displayProperties
        ))
    }

    companion object CREATOR : Parcelable.Creator<MealPlanRecord> {
        override fun createFromParcel(parcel: Parcel): MealPlanRecord {
            return MealPlanRecord(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                MealPlan.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<MealPlanRecord?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeLong(updatedTime)
        parcel.writeLong(createdTime)
        parcel.writeString(refUserName)
        parcel.writeInt(typeId)
        parcel.writeString(description)
        mealPlan.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
