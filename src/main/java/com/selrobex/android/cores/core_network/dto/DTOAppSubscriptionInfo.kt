/*
 * Holds a subscription id and a data string. Parceling writes them as two strings in a fixed
 * order. The nested save serializer, which DTOAppSubscription's save serializer also calls, writes
 * "id" and "data" only when each is non-null and non-empty, so two empty fields give {}.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOAppSubscriptionInfo(
    var subscriptionId: String? = null,
    var data: String? = null
) : Parcelable {

    /**
     * Reads the two strings in the order writeToParcel writes them; either may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    companion object {
        @JvmStatic
        val idKey = "id"
        @JvmStatic
        val dataKey = "data"

        @JvmField
        val CREATOR = object : Parcelable.Creator<DTOAppSubscriptionInfo> {
            override fun createFromParcel(parcel: Parcel): DTOAppSubscriptionInfo {
                return DTOAppSubscriptionInfo(parcel)
            }

            override fun newArray(size: Int): Array<DTOAppSubscriptionInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subscriptionId)
        parcel.writeString(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    class DTOAppSubscriptionSaveSerializer : JsonSerializer<DTOAppSubscriptionInfo> {

        /**
         * TextUtils.isEmpty is true for both null and a zero-length string, so the two cases are
         * treated alike.
         */
        private fun isEmptyText(text: String?): Boolean {
            return TextUtils.isEmpty(text)
        }

        override fun serialize(
            src: DTOAppSubscriptionInfo,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()

            src.let {
                val id = src.subscriptionId
                // Example: subscriptionId = null and data = "x" produce {"data":"x"}.
                if (!isEmptyText(id))
                    jsonObject.addProperty(idKey, id)

                val data = src.data
                if (!isEmptyText(data))
                    jsonObject.addProperty(dataKey, data)
            }

            return jsonObject
        }

    }

}
