/*
 * Carries a purchase token and its original JSON, and parcels both strings in a fixed order.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

class PurchaseDetails() : Parcelable {
    var purchaseToken: String? = null
    var originalJson: String? = null
    constructor(purchaseToken: String?, originalJson: String?) : this() {
        this.purchaseToken = purchaseToken
        this.originalJson = originalJson
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(purchaseToken)
        dest.writeString(originalJson)
    }

    companion object CREATOR: Creator<PurchaseDetails> {
        override fun createFromParcel(parcel: Parcel): PurchaseDetails {
            // Kotlin evaluates these arguments left to right, so the token is read first, matching
            // the write order; swapping them would exchange the fields.
            return PurchaseDetails(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<PurchaseDetails?> {
            return arrayOfNulls(size)
        }
    }
}
