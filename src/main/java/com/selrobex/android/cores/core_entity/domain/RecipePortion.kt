/*
 * Describes one portion size of a recipe (id, sequence number, gram weight, default amount and
 * three description texts) and converts it between formats. String-keyed setters and
 * writeProperties handle the property form, and the nested Gson deserializer and serializer handle
 * JSON; all of them use the key constants in the companion. Identity rests on the id alone: equals
 * and hashCode ignore every other field. clear returns all fields to the values a new instance
 * starts with.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.Serializable
import java.lang.reflect.Type

class RecipePortion : BaseDomainObject(), Serializable {
    var id: Long = 0
    var seqNo: Int = 0
    var gramWeight: Double = 0.0
    var defaultAmount: Double = 0.0
    var description: String? = null
    var singleDescription: String? = null
    var multipleDescription: String? = null

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["id"] = object : StringCallback {
            override fun onValue(value: String) {
                id = value.toLong()
            }
        }
        map[SEQNO] = object : StringCallback {
            override fun onValue(value: String) {
                seqNo = value.toInt()
            }
        }
        map[DESCRIPTION] = object : StringCallback {
            override fun onValue(value: String) {
                description = value
            }
        }
        map[SINGLEDESCRIPTION] = object : StringCallback {
            override fun onValue(value: String) {
                singleDescription = value
            }
        }
        map[MULTIPLEDESCRIPTION] = object : StringCallback {
            override fun onValue(value: String) {
                multipleDescription = value
            }
        }
        map[GRAMWEIGHT] = object : StringCallback {
            override fun onValue(value: String) {
                gramWeight = value.toDouble()
            }
        }
        map[DEFAULTAMOUNT] = object : StringCallback {
            override fun onValue(value: String) {
                defaultAmount = value.toDouble()
            }
        }
    }

    /**
     * Runs the base class reset first, then sets each field back to its declared default, so a
     * cleared portion matches a newly built one.
     */
    override fun clear() {
        super.clear()
        id = 0
        seqNo = 0
        defaultAmount = 0.0
        gramWeight = 0.0
        multipleDescription = null
        singleDescription = null
        description = null
    }

    /**
     * Two portions are equal when their ids match, even if other fields differ. For example, two
     * portions with id 7 but gram weights 30.0 and 50.0 are equal.
     */
    override fun equals(obj: Any?): Boolean {
        return obj != null && obj is RecipePortion && id == obj.id
    }

    /**
     * Uses the low 32 bits of the id, which keeps it consistent with equals because equal ids
     * always give equal hashes. Ids 1 and 4294967297 both hash to 1 but remain unequal.
     */
    override fun hashCode(): Int {
        return id.toInt()
    }

    /**
     * The four numeric fields are always written, and each description is written only when it is
     * non-null.
     */
    override fun writeProperties(p: PropertyWriter) {
        super.writeProperties(p)
        p.writeProperty(ID, id.toString())
        p.writeProperty(SEQNO, seqNo.toString())
        p.writeProperty(GRAMWEIGHT, gramWeight.toString())
        p.writeProperty(DEFAULTAMOUNT, defaultAmount.toString())
        description?.let { p.writeProperty(DESCRIPTION, it) }
        singleDescription?.let { p.writeProperty(SINGLEDESCRIPTION, it) }
        multipleDescription?.let { p.writeProperty(MULTIPLEDESCRIPTION, it) }
    }

    class RecipePortionDeserializer :
        JsonDeserializer<RecipePortion> {
        /**
         * Starts from a default portion and overwrites only the fields whose JSON value passes
         * hasValue, so absent keys keep their defaults. A null json returns the default portion. A
         * non-object value makes asJsonObject throw IllegalStateException.
         */
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): RecipePortion {
            val recipePortion = RecipePortion()
            if (json != null) {
                val jsonObject = json.asJsonObject
                val idValue = jsonObject[ID]
                if (GeneralUtilsHolder.generalUtils.hasValue(idValue)) {
                    // asLong, asInt and asDouble throw when the value is not numeric, for example
                    // the string "x".
                    recipePortion.id = idValue.asLong
                }
                val seqNoValue = jsonObject[SEQNO]
                if (GeneralUtilsHolder.generalUtils.hasValue(seqNoValue)) {
                    recipePortion.seqNo = seqNoValue.asInt
                }

                val gramWeightValue = jsonObject[GRAMWEIGHT]
                if (GeneralUtilsHolder.generalUtils.hasValue(gramWeightValue)) {
                    recipePortion.gramWeight = gramWeightValue.asDouble
                }

                val defaultAmount = jsonObject[DEFAULTAMOUNT]
                if (GeneralUtilsHolder.generalUtils.hasValue(defaultAmount)) {
                    recipePortion.defaultAmount = defaultAmount.asDouble
                }

                val descriptionValue = jsonObject[DESCRIPTION]
                if (GeneralUtilsHolder.generalUtils.hasValue(descriptionValue)) {
                    recipePortion.description = descriptionValue.asString
                }

                val singleDescriptionValue = jsonObject[SINGLEDESCRIPTION]
                if (GeneralUtilsHolder.generalUtils.hasValue(singleDescriptionValue)) {
                    recipePortion.singleDescription = singleDescriptionValue.asString
                }

                val multipleDescriptionValue = jsonObject[MULTIPLEDESCRIPTION]
                if (GeneralUtilsHolder.generalUtils.hasValue(multipleDescriptionValue)) {
                    recipePortion.multipleDescription = multipleDescriptionValue.asString
                }
            }
            return recipePortion
        }
    }

    class RecipePortionSerializer :
        JsonSerializer<RecipePortion> {
        /**
         * A null source gives an empty JSON object. Otherwise every key is added, and a null
         * description becomes JSON null through addProperty, whereas writeProperties leaves it
         * out.
         */
        override fun serialize(
            src: RecipePortion?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()
            src?.let {
                jsonObject.addProperty(ID, src.id)
                jsonObject.addProperty(SEQNO, src.seqNo)
                jsonObject.addProperty(GRAMWEIGHT, src.gramWeight)
                jsonObject.addProperty(DEFAULTAMOUNT, src.defaultAmount)
                jsonObject.addProperty(DESCRIPTION, src.description)
                jsonObject.addProperty(SINGLEDESCRIPTION, src.singleDescription)
                jsonObject.addProperty(MULTIPLEDESCRIPTION, src.multipleDescription)
            }

            return jsonObject
        }
    }

    companion object {
        private const val MULTIPLEDESCRIPTION = "multipleDescription"
        private const val SINGLEDESCRIPTION = "singleDescription"
        private const val DESCRIPTION = "description"
        private const val DEFAULTAMOUNT = "defaultAmount"
        private const val GRAMWEIGHT = "gramWeight"
        private const val SEQNO = "seqNo"
        private const val ID = "id"
    }
}
