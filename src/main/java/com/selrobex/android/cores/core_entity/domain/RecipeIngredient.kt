/*
 * Models one ingredient line of a recipe: its own id, the recipe and portion ids it links to, its
 * text fields and a portion amount. An instance can be filled from string callbacks keyed by
 * lowercase property names, written out through a PropertyWriter, packed into and read back from a
 * Parcel, or serialized to JSON by Gson. saveIngredient and deleteIngredient send key/value pairs
 * to the recipe action path through BaseDomainObject.execute and count only the exact reply "True"
 * as success. The two update methods change fields in place; the portion variant also rebuilds the
 * description and reports whether anything changed.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.selrobex.android.R
import java.io.Serializable
import java.lang.reflect.Type

/**
 * Every parameter has a default of zero or null, so RecipeIngredient() gives an empty instance
 * that the value setters can then fill.
 */
class RecipeIngredient(
    var id: Long = 0,
    var associatedRecipeId: Long = 0,
    var portionId: Long = 0,
    var title: String? = null,
    var description: String? = null,
    var portionDescription: String? = null,
    var portionAmount: Double = 0.0
) : BaseDomainObject(), Serializable, Parcelable {

    /**
     * Copies each field one by one; the copy is a separate object, so isSameIngredient returns
     * false for it and its source.
     */
    constructor(recipeIngredient: RecipeIngredient) : this(
        id = recipeIngredient.id,
        associatedRecipeId = recipeIngredient.associatedRecipeId,
        portionId = recipeIngredient.portionId,
        title = recipeIngredient.title,
        description = recipeIngredient.description,
        portionDescription = recipeIngredient.portionDescription,
        portionAmount = recipeIngredient.portionAmount
    )

    /**
     * Takes non-null strings and always sets id to 0.
     */
    constructor(
        associatedRecipeId: Long,
        portionId: Long,
        title: String,
        description: String,
        portionDescription: String,
        portionAmount: Double
    ) : this(
        id = 0,
        associatedRecipeId = associatedRecipeId,
        portionId = portionId,
        title = title,
        description = description,
        portionDescription = portionDescription,
        portionAmount = portionAmount
    )

    /**
     * Joins the given portion text and the current title with a space, for example "2 cups" and
     * "flour" give "2 cups flour"; a null portion text gives just the title, and if both are null
     * the result is the empty string.
     */
    private fun prepareDescription(portionDescription: String?): String {
        val s = StringBuilder()
        if (null != portionDescription) {
            s.append(portionDescription).append(" ")
        }
        if (null != title) {
            s.append(title)
        }
        return s.toString()
    }

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        // ID is already lowercase, so it needs no lowercase call to match the other keys.
        map[ID] = object : StringCallback {
            override fun onValue(value: String) {
                id = value.toLong()
            }
        }
        map[ASSOCIATEDRECIPEID.lowercase()] = object : StringCallback {
            override fun onValue(value: String) {
                associatedRecipeId = value.toLong()
            }
        }
        map[TITLE.lowercase()] = object : StringCallback {
            override fun onValue(value: String) {
                title = value
            }
        }
        map[DESCRIPTION.lowercase()] = object : StringCallback {
            override fun onValue(value: String) {
                description = value
            }
        }
        map[PORTIONID.lowercase()] = object : StringCallback {
            override fun onValue(value: String) {
                portionId = value.toLong()
            }
        }
        map[PORTIONAMOUNT.lowercase()] = object : StringCallback {
            override fun onValue(value: String) {
                portionAmount = value.toDouble()
            }
        }
        map[PORTIONDESCRIPTION.lowercase()] = object : StringCallback {
            override fun onValue(value: String) {
                portionDescription = value
            }
        }
    }

    override fun clear() {
        super.clear()
        // id is left unchanged by clear, while the other ids become Long.MIN_VALUE, which
        // writeProperties would then write out as text.
        portionId = java.lang.Long.MIN_VALUE
        associatedRecipeId = java.lang.Long.MIN_VALUE
        portionDescription = null
        description = null
        title = null
        // Double.MIN_VALUE is the smallest positive double (about 4.9e-324), not a negative
        // number, so a cleared amount is still above zero.
        portionAmount = Double.MIN_VALUE
    }

    override fun describeContents(): Int {
        return 0
    }

    public override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        // The numeric fields are always written as text, for example 1.5 as "1.5", while the three
        // strings are written only when they are not null.
        writer.writeProperty(ID.lowercase(), id.toString())
        writer.writeProperty(ASSOCIATEDRECIPEID.lowercase(), associatedRecipeId.toString())
        val title = this.title
        if (null != title) {
            writer.writeProperty(TITLE.lowercase(), title)
        }
        val description = this.description
        if (null != description) {
            writer.writeProperty(DESCRIPTION.lowercase(), description)
        }
        val portionDescription = this.portionDescription
        if (null != portionDescription) {
            writer.writeProperty(PORTIONDESCRIPTION.lowercase(), portionDescription)
        }
        writer.writeProperty(PORTIONAMOUNT.lowercase(), portionAmount.toString())
        writer.writeProperty(PORTIONID.lowercase(), portionId.toString())
    }

    /**
     * The write order of three longs, three strings and one double must match the read order in
     * CREATOR.createFromParcel exactly, or the fields come back shifted.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(associatedRecipeId)
        dest.writeLong(portionId)
        dest.writeString(title)
        dest.writeString(description)
        dest.writeString(portionDescription)
        dest.writeDouble(portionAmount)
    }

    /**
     * prid carries the id of the given recipe, while rid carries this ingredient's own
     * associatedRecipeId, so the two can differ. A null title is sent as an empty string.
     */
    suspend fun saveIngredient(ctx: Context, recipe: Recipe): Boolean {
        val p = ArrayList<Array<String>>()
        p.add(arrayOf("action", "ingredientsave"))
        p.add(arrayOf("fl", "5"))
        p.add(arrayOf("prid", recipe.id.toString()))
        p.add(arrayOf("rid", associatedRecipeId.toString()))
        p.add(arrayOf("iid", id.toString()))
        p.add(arrayOf("entryname", title ?: ""))
        p.add(arrayOf("portionid", portionId.toString()))
        p.add(arrayOf("portionamount", portionAmount.toString()))

        val responseString = BaseDomainObject.execute(
            ctx,
            R.string.path_recipe_action,
            p.toTypedArray()
        )
        // The comparison is exact and case-sensitive, so "true", "TRUE" or a null reply all count
        // as failure.
        return "True" == responseString
    }

    /**
     * Only the ingredient id and the given recipe's id are sent, in that order, along with the
     * action and fl pairs.
     */
    suspend fun deleteIngredient(ctx: Context, recipe: Recipe): Boolean {
        val p = ArrayList<Array<String>>()
        p.add(arrayOf("action", "ingredientdelete"))
        p.add(arrayOf("fl", "5"))
        p.add(arrayOf("iid", id.toString()))
        p.add(arrayOf("prid", recipe.id.toString()))

        val responseString = BaseDomainObject.execute(
            ctx,
            R.string.path_recipe_action,
            p.toTypedArray()
        )
        return "True" == responseString
    }

    override fun toString(): String {
        return this.title ?: ""
    }

    /**
     * Compares identity, not content: two instances with equal fields, such as a copy made by the
     * copy constructor, are not the same ingredient.
     */
    fun isSameIngredient(ingredient: RecipeIngredient): Boolean {
        return this === ingredient
    }

    // Returns true when the portion id, amount or description differs from the current one
    fun update(
        portionId: Long,
        portionAmount: Double,
        portionDescription: String
    ): Boolean {
        // Amounts are compared exactly, and the portion text is compared ignoring case, so "1 Cup"
        // against "1 cup" counts as no change. A current null portion text never equals the
        // non-null new one, so it counts as a change.
        val result = this.portionId != portionId || this.portionAmount != portionAmount || !this.portionDescription.equals(portionDescription, ignoreCase = true)
        this.portionId = portionId
        this.portionAmount = portionAmount
        this.portionDescription = portionDescription
        // The description is rebuilt even when nothing changed, so any earlier description text is
        // replaced by the portion text plus the current title.
        description = prepareDescription(portionDescription)
        return result
    }

    /**
     * Copies every field except id, so this instance keeps its identity and id, and it takes the
     * new description as given rather than rebuilding it.
     */
    fun update(newIngredient: RecipeIngredient) {
        associatedRecipeId = newIngredient.associatedRecipeId
        portionId = newIngredient.portionId
        title = newIngredient.title
        description = newIngredient.description
        portionDescription = newIngredient.portionDescription
        portionAmount = newIngredient.portionAmount
    }

    class RecipeIngredientSerializer : JsonSerializer<RecipeIngredient> {
        override fun serialize(src: RecipeIngredient?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            val rootObject = JsonObject()
            if (src != null) {
                // These JSON keys keep the mixed-case constants such as "associatedRecipeId",
                // unlike the lowercase keys used by the setters and writeProperties. Null strings
                // become JSON null, and ids and amount become JSON numbers.
                val idKey = RecipeIngredient.idKey
                rootObject.addProperty(idKey, src.id)
                val associatedRecipeIdKey = RecipeIngredient.associatedRecipeIdKey
                rootObject.addProperty(associatedRecipeIdKey, src.associatedRecipeId)
                val portionIdKey = RecipeIngredient.portionIdKey
                rootObject.addProperty(portionIdKey, src.portionId)
                val titleKey = RecipeIngredient.titleKey
                rootObject.addProperty(titleKey, src.title)
                val descriptionKey = RecipeIngredient.descriptionKey
                rootObject.addProperty(descriptionKey, src.description)
                val portionDescriptionKey = RecipeIngredient.portionDescriptionKey
                rootObject.addProperty(portionDescriptionKey, src.portionDescription)
                val portionAmountKey = RecipeIngredient.portionAmountKey
                rootObject.addProperty(portionAmountKey, src.portionAmount)
            }
            return rootObject
        }
    }

    companion object {
        private const val ID: String = "id"
        private const val ASSOCIATEDRECIPEID: String = "associatedRecipeId"
        private const val PORTIONID: String = "portionId"
        private const val TITLE: String = "title"
        private const val DESCRIPTION: String = "description"
        private const val PORTIONDESCRIPTION: String = "portionDescription"
        private const val PORTIONAMOUNT: String = "portionAmount"

        /**
         * These getters expose the private key constants outside the companion, as the serializer
         * above uses them.
         */
        val associatedRecipeIdKey: String
            get() = ASSOCIATEDRECIPEID
        val descriptionKey: String
            get() = DESCRIPTION
        val idKey: String
            get() = ID
        val portionAmountKey: String
            get() = PORTIONAMOUNT
        val portionDescriptionKey: String
            get() = PORTIONDESCRIPTION
        val portionIdKey: String
            get() = PORTIONID
        val titleKey: String
            get() = TITLE

        @JvmField
        val CREATOR: Parcelable.Creator<RecipeIngredient> = object : Parcelable.Creator<RecipeIngredient> {
            override fun createFromParcel(parcel: Parcel): RecipeIngredient {
                // Kotlin evaluates named arguments in the order written, so the fields are read in
                // the same order writeToParcel wrote them; readString may return null, which the
                // nullable string fields accept.
                return RecipeIngredient(
                    id = parcel.readLong(),
                    associatedRecipeId = parcel.readLong(),
                    portionId = parcel.readLong(),
                    title = parcel.readString(),
                    description = parcel.readString(),
                    portionDescription = parcel.readString(),
                    portionAmount = parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<RecipeIngredient?> {
                return arrayOfNulls(size)
            }
        }
    }
}
