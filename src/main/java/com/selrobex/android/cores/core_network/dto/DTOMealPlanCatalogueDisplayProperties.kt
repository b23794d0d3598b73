/*
 * Holds the image URLs and colour codes for a catalogue and moves them along two routes: Gson JSON
 * through the nested deserializer and serializer, and Android Parcels through writeToParcel and
 * the companion CREATOR. Every field is a non-null string with "" as its empty value. JSON reading
 * keeps "" for keys that fail the presence check, JSON writing drops empty strings, and parcel
 * reading turns a null string back into "". The parcel write and read must handle the five fields
 * in the same order.
 */
package com.selrobex.android.cores.core_network.dto

import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOMealPlanCatalogueDisplayProperties(
    var carouselImageUrl: String = "",
    var heroImageUrl: String = "",
    var iconImageUrl: String = "",
    var colorCode: String = "",
    var colorCodeDark: String = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DTOMealPlanCatalogueDisplayProperties> =
            DTOMealPlanCatalogueDisplayPropertiesCreator()

        @JvmStatic
        val carouselImageUrlKey = "carouselImageUrl"
        @JvmStatic
        val heroImageUrlKey = "heroImageUrl"
        @JvmStatic
        val iconImageUrlKey = "iconImageUrl"

        @JvmStatic
        val colorCodeKey = "colorCode"

        @JvmStatic
        val colorCodeDarkKey = "colorCodeDark"
    }

    /**
     * Returning 0 means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes in the order carousel, hero, icon, colorCode, colorCodeDark; createFromParcel reads
     * in exactly this order, so adding or reordering a field means changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(carouselImageUrl)
        dest.writeString(heroImageUrl)
        dest.writeString(iconImageUrl)
        dest.writeString(colorCode)
        dest.writeString(colorCodeDark)
    }

    class DTOMealPlanCatalogueDisplayPropertiesDeserializer :
        JsonDeserializer<DTOMealPlanCatalogueDisplayProperties> {
        /**
         * All parameters are nullable: a null json returns an object with every field "", and type
         * and context are not used. A non-object json makes asJsonObject throw.
         */
        override fun deserialize(
            json: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?
        ): DTOMealPlanCatalogueDisplayProperties {
            val dtoMealPlanCatalogueDisplayProperties = DTOMealPlanCatalogueDisplayProperties()
            json?.let {
                val jsonObject = it.asJsonObject
                val jsonElementCarouselImageUrl = jsonObject[carouselImageUrlKey]
                if (JsonPresenceChecker.isPresentJson(jsonElementCarouselImageUrl)) {
                    dtoMealPlanCatalogueDisplayProperties.carouselImageUrl =
                        jsonElementCarouselImageUrl.asString
                }
                val jsonElementHeroImageUrl = jsonObject[heroImageUrlKey]
                if (JsonPresenceChecker.isPresentJson(jsonElementHeroImageUrl)) {
                    dtoMealPlanCatalogueDisplayProperties.heroImageUrl =
                        jsonElementHeroImageUrl.asString
                }
                val jsonElementIconImageUrl = jsonObject[iconImageUrlKey]
                if (JsonPresenceChecker.isPresentJson(jsonElementIconImageUrl)) {
                    dtoMealPlanCatalogueDisplayProperties.iconImageUrl =
                        jsonElementIconImageUrl.asString
                }
                val jsonElementColorCode = jsonObject[colorCodeKey]
                if (JsonPresenceChecker.isPresentJson(jsonElementColorCode)) {
                    dtoMealPlanCatalogueDisplayProperties.colorCode = jsonElementColorCode.asString
                }
                val jsonElementColorCodeDark = jsonObject[colorCodeDarkKey]
                if (JsonPresenceChecker.isPresentJson(jsonElementColorCodeDark)) {
                    dtoMealPlanCatalogueDisplayProperties.colorCodeDark =
                        jsonElementColorCodeDark.asString
                }
            }
            return dtoMealPlanCatalogueDisplayProperties
        }
    }

    class DTOMealPlanCatalogueDisplayPropertiesSerializer :
        JsonSerializer<DTOMealPlanCatalogueDisplayProperties> {
        override fun serialize(
            src: DTOMealPlanCatalogueDisplayProperties,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            // Empty strings are skipped, so an object with only colorCode set to "#FFF" writes
            // just {"colorCode": "#FFF"}. Empty fields and fields never set look the same in the
            // output.
            val jsonObject = JsonObject()
            src.carouselImageUrl.takeIf { it.isNotEmpty() }?.let {
                jsonObject.addProperty(carouselImageUrlKey, it)
            }
            src.heroImageUrl.takeIf { it.isNotEmpty() }?.let {
                jsonObject.addProperty(heroImageUrlKey, it)
            }
            src.iconImageUrl.takeIf { it.isNotEmpty() }?.let {
                jsonObject.addProperty(iconImageUrlKey, it)
            }
            src.colorCode.takeIf { it.isNotEmpty() }?.let {
                jsonObject.addProperty(colorCodeKey, it)
            }
            src.colorCodeDark.takeIf { it.isNotEmpty() }?.let {
                jsonObject.addProperty(colorCodeDarkKey, it)
            }
            return jsonObject
        }
    }

    @Suppress("UsePropertyAccessSyntax")
    class DTOMealPlanCatalogueDisplayPropertiesCreator :
        Parcelable.Creator<DTOMealPlanCatalogueDisplayProperties> {
        /**
         * readString may return null, which orEmpty turns into "" to fit the non-null constructor
         * parameters.
         */
        override fun createFromParcel(`in`: Parcel): DTOMealPlanCatalogueDisplayProperties {
            return DTOMealPlanCatalogueDisplayProperties(
                carouselImageUrl = `in`.readString().orEmpty(),
                heroImageUrl = `in`.readString().orEmpty(),
                iconImageUrl = `in`.readString().orEmpty(),
                colorCode = `in`.readString().orEmpty(),
                colorCodeDark = `in`.readString().orEmpty()
            )
        }

        /**
         * Parcelable.Creator requires this for typed arrays; the slots start null until they are
         * filled.
         */
        override fun newArray(size: Int): Array<DTOMealPlanCatalogueDisplayProperties?> {
            return arrayOfNulls(size)
        }
    }
}
