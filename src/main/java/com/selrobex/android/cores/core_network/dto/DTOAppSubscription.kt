/*
 * Wraps an optional DTOAppSubscriptionInfo for parceling and for JSON saving. Parceling writes a
 * presence int (0 absent, 1 present) before the info's own fields, and the Parcel constructor
 * mirrors it. The save serializer delegates to DTOAppSubscriptionInfo's serializer and nests that
 * output under "subscriptionInfo". It leaves out the key when the info is null, so a null info
 * gives {}.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOAppSubscription(
    var subscriptionInfo: DTOAppSubscriptionInfo? = null
) : Parcelable {

    /**
     * A zero flag means nothing else was written for the info, so no strings are read. Otherwise
     * the info's two strings follow and are consumed by DTOAppSubscriptionInfo(parcel).
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else DTOAppSubscriptionInfo(parcel)
    )

    companion object {
        @JvmStatic
        val subscriptionInfoKey = "subscriptionInfo"

        @JvmField
        val CREATOR = object : Parcelable.Creator<DTOAppSubscription> {
            override fun createFromParcel(parcel: Parcel): DTOAppSubscription {
                return DTOAppSubscription(parcel)
            }

            override fun newArray(size: Int): Array<DTOAppSubscription?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (subscriptionInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writes the info's fields inline in this same parcel, right after the flag, which is
            // the layout the Parcel constructor expects.
            subscriptionInfo?.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class DTOAppSubscriptionSaveSerializer : JsonSerializer<DTOAppSubscription> {
        override fun serialize(
            src: DTOAppSubscription,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()
            src.let { srcSubscriptionRequest ->
                val subscriptionInfo = srcSubscriptionRequest.subscriptionInfo
                if (subscriptionInfo != null) {
                    val appSubscriptionInfoSaveSerializer = DTOAppSubscriptionInfo.DTOAppSubscriptionSaveSerializer()
                    // Called directly instead of through context. This output therefore does not
                    // depend on which adapter, if any, the Gson instance has registered for
                    // DTOAppSubscriptionInfo.
                    val subscriptionInfoJSONObject = appSubscriptionInfoSaveSerializer.serialize(subscriptionInfo, DTOAppSubscriptionInfo::class.java, context)
                    jsonObject.add(subscriptionInfoKey,subscriptionInfoJSONObject)
                }
            }
            return jsonObject
        }

    }

}
