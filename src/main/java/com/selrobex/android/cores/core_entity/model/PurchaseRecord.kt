/*
 * Wraps an optional PurchaseDetails and parcels it behind an int flag, 0 for null and 1 for
 * present, read back before the details themselves.
 */
package com.selrobex.android.cores.core_entity.model

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

class PurchaseRecord : BaseEntity, Parcelable {
    var receipt: PurchaseDetails?

    fun updateReceipt(purchaseToken: String, originalJson: String) {
        // When receipt is null both assignments are skipped and the new values are dropped.
        receipt?.purchaseToken = purchaseToken
        receipt?.originalJson = originalJson
    }

    /**
     * The default builds an empty PurchaseDetails, so only an explicit null gives a record without
     * one.
     */
    constructor(receipt: PurchaseDetails? = PurchaseDetails()) : super() {
        this.receipt = receipt
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (receipt == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            receipt?.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR: Creator<PurchaseRecord> {
        override fun createFromParcel(parcel: Parcel): PurchaseRecord {
            // Any nonzero flag is taken as present, so the details are read right after the flag.
            val receiptVal = if (parcel.readInt() == 0) {
                null
            } else {
                PurchaseDetails.CREATOR.createFromParcel(parcel)
            }
            return PurchaseRecord(receiptVal)
        }

        override fun newArray(size: Int): Array<PurchaseRecord?> {
            return arrayOfNulls(size)
        }
    }
}
