/*
 * Holds a nullable purchase token and its raw JSON and writes them to a Parcel as two strings.
 * CREATOR reads them back in the same order, so the order of writes and reads must stay matched.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable

class AppSubscriptionInfo(
    var purchaseToken: String? = null,
    var originalJson: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(purchaseToken)
        parcel.writeString(originalJson)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppSubscriptionInfo> = object : Parcelable.Creator<AppSubscriptionInfo> {
            override fun createFromParcel(parcel: Parcel): AppSubscriptionInfo? {
                // Kotlin evaluates arguments left to right, so the first readString fills
                // purchaseToken and the second fills originalJson.
                return AppSubscriptionInfo(parcel.readString(), parcel.readString())
            }

            override fun newArray(i: Int): Array<AppSubscriptionInfo?> {
                return arrayOfNulls(i)
            }
        }
    }
}
