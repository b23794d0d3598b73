/*
 * Holds a published meal plan: the source plan and user ids, a user name, calories, a description
 * and the full MealPlan. createMealPlanFromCatalogue turns it into a new MealPlan that records
 * where it came from. The parcel order is id, refMealPlanId, refFacebookUserId, refUserName,
 * calories, description, then the nested MealPlan's fields, and CREATOR reads them back in that
 * order.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.abstract_entity.MealPlanCatalogue
import com.selrobex.android.cores.core_common_utils.abstract_entity.Publishable

class PublishedMealPlan(
    override var id: Long = 0,
    open var refMealPlanId: Long = 0L,
    open var refFacebookUserId: Long = 0L,
    open var refUserName: String = "",
    open var calories: Int = 0,
    open var description: String = "",
    var mealPlan: MealPlan = MealPlan()
) : BaseMealPlan(), Parcelable, Publishable {

    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeLong(id)
        writeLong(refMealPlanId)
        writeLong(refFacebookUserId)
        writeString(refUserName)
        writeInt(calories)
        writeString(description)
        // The nested plan writes its fields straight into the same parcel rather than as a wrapped
        // Parcelable, so CREATOR must read it last with MealPlan.CREATOR and not with
        // readParcelable.
        mealPlan.writeToParcel(dest, flags)
    }

    /**
     * Builds on mealPlan.duplicate(), sets the given remote id and guid, and attaches a new
     * MealPlanPublishedInfo that points at this published plan and the catalogue, with
     * modifiedFromPublished false. For example, published id 12 in catalogue 5 gives referenceId
     * 12 and catalogueId 5, so isIdentified is true.
     */
    override fun createMealPlanFromCatalogue(
        mealPlanCatalogue: MealPlanCatalogue,
        mealPlanId: Long,
        guid: String
    ): MealPlan = mealPlan.duplicate().apply {
        this.mealPlanIdRemote = mealPlanId
        this.guid = guid
        this.publishedInfo = MealPlanPublishedInfo(
            modifiedFromPublished = false,
            referenceId = this@PublishedMealPlan.id,
            calories = this@PublishedMealPlan.calories,
            catalogueId = mealPlanCatalogue.id,
            displayProperty = mealPlanCatalogue.displayProperty
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PublishedMealPlan> = object :Parcelable.Creator<PublishedMealPlan> {
            // Null strings are read back as empty strings, which keeps refUserName and description
            // non-null.
            override fun createFromParcel(parcel: Parcel) = PublishedMealPlan(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString() ?: "",
                parcel.readInt(),
                parcel.readString() ?: "",
                MealPlan.CREATOR.createFromParcel(parcel)
            )
            override fun newArray(size: Int): Array<out PublishedMealPlan?>  = arrayOfNulls(size)
        }
    }
}
