/*
 * Models a prep-and-cook time filter chip in minutes, with the lower bound exposed as the display
 * order and the upper bound as the id through DisplayableDto. The display text picks one of three
 * string resources based on the lower bound. Equality and hashing use only the lower bound. The
 * Parcel stores from and then to. The serializer emits from and to, leaving out any bound that is
 * not positive.
 */
package com.selrobex.android.cores.core_network.dto

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.R.string as StringIds
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOPrepAndCookTimeMinutesChipModel(private val from: Int = 0, private val to: Int = 0): DisplayableDto,
    Parcelable {

    override fun getId(): Int {
        return to
    }

    override fun getDisplayOrder(): Int {
        return from
    }

    /**
     * For example, from 1 and to 14 shows time_less_than with "15", and from 15 and to 30 shows
     * time_range with "15" and "30". From 61 shows time_more_than with "60". Any other lower
     * bound, including 0 and 45, takes the last branch.
     */
    override fun getDisplayText(isShort: Boolean, context: Context): String {
        return if (displayOrder == 1) {
            context.getString(StringIds.time_less_than, (id + 1).toString())
        } else if ((displayOrder == 15) || (displayOrder == 30)) {
            context.getString(StringIds.time_range, displayOrder.toString(), id.toString())
        } else {
            context.getString(StringIds.time_more_than, (displayOrder - 1).toString())
        }
    }

    /**
     * Two chips with the same lower bound are equal even if their upper bounds differ. hashCode
     * returns the same field, so the two stay consistent.
     */
    override fun equals(o: Any?): Boolean {
        return (o is DTOPrepAndCookTimeMinutesChipModel) && (o.displayOrder == displayOrder)
    }

    override fun hashCode(): Int {
        return displayOrder
    }

    /**
     * createFromParcel reads these back in the same order: from, then to.
     */
    override fun writeToParcel(dest: Parcel, flags: Int){
        dest.apply {
            writeInt(from)
            writeInt(to)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class DTOPrepAndCookTimeMinutesRangeSerializer: JsonSerializer<DTOPrepAndCookTimeMinutesChipModel> {
        override fun serialize(
            src: DTOPrepAndCookTimeMinutesChipModel?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            return JsonObject().also { convertedJSONProperties ->

                src?.let {

                    // A default chip with both bounds at 0 serializes to an empty object.
                    if (it.displayOrder > 0) {
                        convertedJSONProperties.addProperty("from", it.displayOrder)
                    }
                    if (it.id > 0) {
                        convertedJSONProperties.addProperty("to", it.id)
                    }
                }
            }
        }
    }

    class PrepAndCookTimeCreator: Parcelable.Creator<DTOPrepAndCookTimeMinutesChipModel>{
        override fun createFromParcel(parcel: Parcel): DTOPrepAndCookTimeMinutesChipModel {
            return DTOPrepAndCookTimeMinutesChipModel(
                from = parcel.readInt(),
                to = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<DTOPrepAndCookTimeMinutesChipModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DTOPrepAndCookTimeMinutesChipModel> = PrepAndCookTimeCreator()
    }
}
