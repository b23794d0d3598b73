/*
 * Wraps an optional AppSubscriptionInfo so it can be passed through Android Parcels. writeToParcel
 * writes a 0/1 presence flag and then lets AppSubscriptionInfo write its own fields, while CREATOR
 * reads that flag first and rebuilds the info only when it is 1. applyPurchase changes the held
 * info in place.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable

class AppSubscription(var subscriptionInfo: AppSubscriptionInfo? = AppSubscriptionInfo()) : BaseEntity(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sets both fields on the existing info object; when subscriptionInfo is null the safe calls
     * do nothing and the purchase is dropped.
     */
    fun applyPurchase(purchaseToken: String, originalJson: String) {
        subscriptionInfo?.purchaseToken = purchaseToken
        subscriptionInfo?.originalJson = originalJson
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A 0 flag marks a null info with no further data, so the reader must check this int
        // before reading any fields.
        if (subscriptionInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            subscriptionInfo!!.writeToParcel(parcel, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppSubscription> = object : Parcelable.Creator<AppSubscription> {
            override fun createFromParcel(parcel: Parcel): AppSubscription? {
                // Reads the presence int first to mirror writeToParcel; a 0 gives an
                // AppSubscription whose subscriptionInfo is null, not the default empty info.
                return AppSubscription(
                    if (parcel.readInt() == 0) null else AppSubscriptionInfo.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(i: Int): Array<AppSubscription?> {
                return arrayOfNulls(i)
            }
        }
    }
}
