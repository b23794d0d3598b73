/*
 * Models a recipe type identified by a numeric id with an optional title, and moves it between
 * string-keyed property maps, JSON and Android parcels. addValueSetters and writeProperties use
 * the same "id" and "title" keys, so values written by one can be read back by the other. Parcel
 * writing and RecipeTypeCreator must keep the same field order. Equality and hashing use the id
 * alone.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.utils.ContentFetcher
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.Serializable
import java.lang.reflect.Type
import java.util.HashMap
import android.content.Context

class RecipeType(var id: Long = 0, var title: String? = null) : BaseDomainObject(), Serializable,
    Parcelable, ContentFetcher {

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        // The incoming string is parsed with toLong, so a non-numeric or out-of-range value throws
        // NumberFormatException instead of leaving id unchanged.
        map[ID] = object : StringCallback {
            override fun onValue(value: String) {
                id = value.toLong()
            }
        }
        map[TITLE] = object : StringCallback {
            override fun onValue(value: String) {
                title = value
            }
        }
    }

    /**
     * Resets to the constructor defaults, id 0 and no title, after the base class state is
     * cleared.
     */
    override fun clear() {
        super.clear()
        id = 0
        title = null
    }

    /**
     * Two recipe types with the same id are equal even if their titles differ, which matches
     * hashCode using only the id.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is RecipeType && other.id == id
    }

    /**
     * A missing title is shown as an empty string rather than null.
     */
    override suspend fun fetchDisplayedContent(context: Context): String? = title ?: ""

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty(ID, id.toString())
        // A null title writes no property, so a reader sees the key as absent rather than empty.
        title?.also { writer.writeProperty(TITLE, it) }
    }

    class RecipeTypeSerializer : JsonSerializer<RecipeType> {
        override fun serialize(
            src: RecipeType?,
            type: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val jo = JsonObject()
            // A null source gives an empty JSON object; a null title is still passed to
            // addProperty.
            src?.also {
                jo.addProperty(getIdKey(), it.id)
                jo.addProperty(getTitleKey(), it.title)
            }
            return jo
        }
    }

    class RecipeTypeCreator : Parcelable.Creator<RecipeType> {

        override fun createFromParcel(parcel: Parcel): RecipeType {
            // Reads id first and then title, the same order writeToParcel writes them; changing
            // one order without the other would mix up the fields.
            return RecipeType(parcel.readLong(), parcel.readString())
        }

        override fun newArray(size: Int): Array<RecipeType?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
    }

    companion object {
        private const val ID = "id"
        private const val TITLE = "title"

        @JvmField
        val CREATOR: Parcelable.Creator<RecipeType> = RecipeTypeCreator()

        fun getIdKey(): String {
            return ID
        }

        fun getTitleKey(): String {
            return TITLE
        }
    }
}
