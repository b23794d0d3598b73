/*
 * Holds one numbered instruction step of a recipe and moves it between the base class's property
 * form, Android parcels, and JSON through the nested Gson serializer. The setters, writeProperties
 * and the serializer share the number and description keys in the companion, which also exposes
 * them through getNumberKey and getDescriptionKey.
 */
package com.selrobex.android.cores.core_entity.domain

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RecipeStep : BaseDomainObject, Parcelable {
    var number: Int = 0
    var description: String?

    constructor(number: Int = 0, description: String? = null) : super() {
        this.number = number
        this.description = description
    }

    /**
     * Copies number and description into a new step, so later assignments on one step do not
     * change the other.
     */
    constructor(recipeStep: RecipeStep) : this(recipeStep.number, recipeStep.description)

    /**
     * The number is parsed with toInt, so non-numeric text throws NumberFormatException.
     */
    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map[NUMBER_KEY] = object : StringCallback {
            override fun onValue(value: String) {
                number = value.toInt()
            }
        }
        map[DESCRIPTION_KEY] = object : StringCallback {
            override fun onValue(value: String) {
                description = value
            }
        }
    }

    /**
     * Unlike the constructor default of 0, clearing sets number to Int.MIN_VALUE, so a cleared
     * step differs from a step numbered 0.
     */
    override fun clear() {
        super.clear()
        number = Int.MIN_VALUE
        description = null
    }

    override fun writeProperties(p: PropertyWriter) {
        super.writeProperties(p)
        p.writeProperty(NUMBER_KEY, number.toString())
        description?.let {
            p.writeProperty(DESCRIPTION_KEY, it)
        }
    }

    /**
     * True for both a null and an empty description.
     */
    val isDescriptionEmpty: Boolean
        get() {
            return TextUtils.isEmpty(description)
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes number and then description, the order in which CREATOR reads them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(number)
            writeString(description)
        }
    }

    companion object {
        private const val NUMBER_KEY = "number"
        private const val DESCRIPTION_KEY = "description"

        fun getNumberKey(): String {
            return NUMBER_KEY
        }

        fun getDescriptionKey(): String {
            return DESCRIPTION_KEY
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RecipeStep> = object : Parcelable.Creator<RecipeStep> {
            override fun createFromParcel(parcel: Parcel): RecipeStep {
                return RecipeStep(parcel.readInt(), parcel.readString())
            }

            override fun newArray(i: Int): Array<RecipeStep?> {
                return arrayOfNulls(i)
            }
        }
    }

    class RecipeStepSerializer :
        JsonSerializer<RecipeStep> {
        /**
         * A null source gives an empty object. Otherwise a null description is added as JSON null,
         * while writeProperties leaves it out.
         */
        override fun serialize(
            src: RecipeStep?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()
            src?.let {
                jsonObject.addProperty(getNumberKey(), src.number)
                jsonObject.addProperty(getDescriptionKey(), src.description)
            }
            return jsonObject
        }
    }
}
