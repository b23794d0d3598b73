/*
 * Holds one recipe photo's addresses, ids and texts, and moves them between the server's keyed
 * values, Android parcels and photo action requests. Server values come in by key through the
 * setters that addValueSetters registers, and go out through writeProperties, which uses the same
 * lowercase keys. writeToParcel and the parcel constructor carry the same seven fields in one
 * fixed order. setDefault and remove both send a photo action built from this object's id and the
 * recipe id the caller passes in.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.R.string as StringResources

/**
 * A photo of a recipe: its thumbnail and full-size image addresses and the server's image id.
 */
class RecipeImageData() : BaseDomainObject(), Parcelable {
    var id: Long = 0
    var recipeId: Long = 0
    var thumbImage: String? = null
    var fullimage: String? = null
    var lowResImage: String? = null
    var nickname: String? = null
    var comment: String? = null

    /**
     * The third argument is the image id; recipeId stays 0.
     */
    constructor(thumbImage: String?, fullImage: String?, id: Long) : this() {
        this.thumbImage = thumbImage
        this.fullimage = fullImage
        this.id = id
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other shifts every field after the change.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        recipeId = parcel.readLong()
        thumbImage = parcel.readString()
        fullimage = parcel.readString()
        lowResImage = parcel.readString()
        nickname = parcel.readString()
        comment = parcel.readString()
    }

    /**
     * Without a full-size address the thumbnail stands for it; a set address is kept.
     */
    fun initFullImage() {
        // Example: fullimage null and thumbImage "a.jpg" give fullimage "a.jpg"; an empty or null
        // thumbnail leaves fullimage unchanged.
        if (fullimage.isNullOrEmpty() && !thumbImage.isNullOrEmpty()) {
            fullimage = thumbImage
        }
    }

    /** Makes this image the recipe's default photo on the server. */
    suspend fun setDefault(context: Context, recipeId: Long): Boolean =
        executeBool(context, StringResources.path_recipe_action, photoAction("photosetdefault", recipeId))

    /** Deletes this image from the recipe on the server. */
    suspend fun remove(context: Context, recipeId: Long): Boolean =
        executeBool(context, StringResources.path_recipe_action, photoAction("photodelete", recipeId))

    /**
     * Each inner array is one name and value pair; the recipe id comes from the argument, not from
     * the recipeId field.
     */
    private fun photoAction(action: String, recipeId: Long): Array<Array<String>> = arrayOf(
        arrayOf("action", action),
        arrayOf("fl", "5"),
        arrayOf("prid", recipeId.toString()),
        arrayOf("imageid", id.toString())
    )

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["id"] = object : StringCallback {
            override fun onValue(value: String) {
                // Text that is not a whole number makes toLong throw NumberFormatException.
                id = value.toLong()
            }
        }
        map["recipeid"] = object : StringCallback {
            override fun onValue(value: String) {
                recipeId = value.toLong()
            }
        }
        map["thumbimage"] = object : StringCallback {
            override fun onValue(value: String) {
                thumbImage = value
            }
        }
        map["fullimage"] = object : StringCallback {
            override fun onValue(value: String) {
                fullimage = value
            }
        }
        map["lowresimage"] = object : StringCallback {
            override fun onValue(value: String) {
                lowResImage = value
            }
        }
        map["nickname"] = object : StringCallback {
            override fun onValue(value: String) {
                nickname = value
            }
        }
        map["comment"] = object : StringCallback {
            override fun onValue(value: String) {
                comment = value
            }
        }
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        // id and recipeid are written every time, 0 included.
        writer.writeProperty("id", id.toString())
        writer.writeProperty("recipeid", recipeId.toString())
        writePropertiesNonEmpty(writer, "thumbimage", thumbImage)
        writePropertiesNonEmpty(writer, "fullimage", fullimage)
        writePropertiesNonEmpty(writer, "lowresimage", lowResImage)
        writePropertiesNonEmpty(writer, "nickname", nickname)
        writePropertiesNonEmpty(writer, "comment", comment)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(recipeId)
        // writeString and readString carry a null string as null, so unset addresses come back
        // null.
        dest.writeString(thumbImage)
        dest.writeString(fullimage)
        dest.writeString(lowResImage)
        dest.writeString(nickname)
        dest.writeString(comment)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecipeImageData> = object : Parcelable.Creator<RecipeImageData> {
            override fun createFromParcel(source: Parcel): RecipeImageData = RecipeImageData(source)
            // Returns an array of nulls of the given size.
            override fun newArray(size: Int): Array<RecipeImageData?> = arrayOfNulls(size)
        }
    }
}
