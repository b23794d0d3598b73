/*
 * Holds a fat-per-portion percent range and turns it into chip text, a Parcel and a Gson JSON
 * object. The lower bound serves as display order and the upper bound as id, and the other members
 * read the bounds back only through those two getters. An upper bound of 55 or more shows and
 * serializes as 100.
 */
package com.selrobex.android.cores.core_network.dto

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import com.selrobex.android.R.string as AppResources2

class DTOFatPerPortionPercentChipModel
constructor(private val from: Int, private val to: Int) :
    ChipModel, Parcelable {
    override fun getDisplayOrder(): Int = from
    override fun getId(): Int = to

    // Bounds are kept in percent, one step being 5 percent
    val fromServings: Int
        get() = displayOrder / 5

    val toServings: Int
        get() = id / 5

    override fun getDisplayText(isAmount: Boolean, context: Context): String {
        val text = context.getString(AppResources2.fatPerPortionLabel)
        // Bounds 10 and 60 give the label followed by " 10-100%".
        return ("$text " + displayOrder) + "-" + cappedTo + "%"
    }
    override fun equals(obj: Any?): Boolean {
        // Equality and hashCode both rest on the lower bound alone, so models that share a lower
        // bound are equal whatever their upper bounds are.
        return obj is DTOFatPerPortionPercentChipModel && obj.displayOrder == displayOrder
    }

    override fun hashCode(): Int {
        return displayOrder
    }

    // An upper bound of 55 or more is treated as 100
    private val cappedTo : Int
        get() = if (id >= 55) 100 else id

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the lower bound and then the upper bound. createFromParcel reads them in this
        // same order, so the two must change together.
        dest.writeInt(displayOrder)
        dest.writeInt(id)
    }

    class ParcelCreator : Parcelable.Creator<DTOFatPerPortionPercentChipModel> {
        override fun createFromParcel(source: Parcel): DTOFatPerPortionPercentChipModel {
            val from = source.readInt()
            val to = source.readInt()
            return DTOFatPerPortionPercentChipModel(from, to)
        }

        override fun newArray(size: Int): Array<DTOFatPerPortionPercentChipModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DTOFatPerPortionPercentChipModel> = ParcelCreator()

        // Builds a model from step indices
        fun createScaled(
            range: Int,
            rangeDenominator: Int
        ): DTOFatPerPortionPercentChipModel {
            // Indices 2 and 4 give the range 10 to 20, which is the inverse of fromServings and
            // toServings.
            val from = range * 5
            val to = rangeDenominator * 5
            return DTOFatPerPortionPercentChipModel(from, to)
        }
    }

    class DTOFatPerPortionPercentRangeSerializer : JsonSerializer<DTOFatPerPortionPercentChipModel> {
        override fun serialize(src: DTOFatPerPortionPercentChipModel?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
            val jObj = JsonObject()
            if (src != null) {
                // A bound of zero or less is left out, so bounds 0 and 60 serialize as {"to":100}
                // only. A null source gives an empty object.
                if (src.displayOrder > 0)
                    jObj.addProperty("from", src.displayOrder)
                if (src.id > 0)
                    jObj.addProperty("to", src.cappedTo)
            }

            return jObj
        }
    }
}
