/*
 * Builds a UserSettingsDTO from a Gson JSON object one field at a time. A field that `isPresent`
 * rejects stays null, and `isOnlyGuid` relies on those nulls to tell a reply that holds only a
 * guid. Headings, app subscription and user consents are passed to their own types' deserializers.
 * `streakType` accepts either a string or a number.
 */
package app.settings.dto

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.UserSettingsAppSubscription
import com.selrobex.android.cores.core_network.dto.HeadingDTO
import com.selrobex.android.cores.core_network.dto.UserConsentsDTO
import com.selrobex.android.cores.core_network.dto.gamification.request.GetMultipleStreakCounterDTO
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import settings.AppSubscription
import settings.RestoreResult
import settings.UserConsents
import java.lang.reflect.Type

internal class UserSettingsDTO : RestoreResult {
    override var guid: String? = null
    override var headings: MutableList<HeadingDTO>? = null
    override var appSubscription: AppSubscription? = null
    override var customerResearchOptIn: Boolean? = null
    override var marketingAttributeTracking: Boolean? = null
    override var userConsents: UserConsents? = null
    override var streakType: Int? = null
    /**
     * Returns true only when guid is set and all six other fields are null; for example, the JSON
     * {"guid":"a"} gives true, but adding "headings":[] gives false.
     */
    override fun isOnlyGuid(): Boolean {
        return guid != null && headings == null && appSubscription == null && customerResearchOptIn == null && marketingAttributeTracking == null && userConsents == null && streakType == null
    }

    companion object

    internal class Deserializer : JsonDeserializer<UserSettingsDTO?> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): UserSettingsDTO {
            val userSettings = UserSettingsDTO()

            // A null json still returns an empty DTO whose fields are all null, never null itself.
            json?.let { nonNullJson ->
                val jObject = nonNullJson.asJsonObject

                jObject?.let {
                    val fieldName = "guid"
                    val jElementTag = it.get(fieldName)
                    if (GeneralUtilsHolder.generalUtils().isPresent(jElementTag)) {
                        userSettings.guid = jElementTag.asString
                    }

                    val fieldName2 = "headings"
                    val jElementTag2 = it.get(fieldName2)
                    // The list is built whether or not the field exists, but it is assigned only
                    // when present; a missing field leaves headings null, while an empty array
                    // gives an empty list.
                    val list = ArrayList<HeadingDTO>()
                    if (GeneralUtilsHolder.generalUtils().isPresent(jElementTag2)) {
                        // Each array item is decoded separately and added in array order.
                        val iterator = jElementTag2.asJsonArray.iterator()
                        while (iterator.hasNext()) {
                            val tag = iterator.next()
                            val heading =
                                HeadingDTO.Deserializer().deserialize(tag, UserSettingsDTO::class.java, context)
                            list.add(heading)
                        }
                        userSettings.headings = list
                    }

                    val fieldName3 = "appSubscription"
                    val jElementTag3 = it.get(fieldName3)
                    if (GeneralUtilsHolder.generalUtils().isPresent(jElementTag3)) {
                        userSettings.appSubscription = UserSettingsAppSubscription.Deserializer().deserialize(
                            jElementTag3,
                            UserSettingsAppSubscription::class.java,
                            context as JsonDeserializationContext
                        )
                    }

                    val fieldName4 = "customerResearchOptIn"
                    val jElementTag4 = it.get(fieldName4)
                    if (GeneralUtilsHolder.generalUtils().isPresent(jElementTag4)) {
                        // Gson's `asBoolean` on a string primitive parses it, so "true" also sets
                        // true.
                        userSettings.customerResearchOptIn = jElementTag4.asBoolean
                    }

                    val fieldName5 = "marketingAttributeTracking"
                    val jElementTag5 = it.get(fieldName5)
                    if (GeneralUtilsHolder.generalUtils().isPresent(jElementTag5)) {
                        userSettings.marketingAttributeTracking = jElementTag5.asBoolean
                    }

                    val fieldName6 = "userConsents"
                    val jElementTag6 = it.get(fieldName6)
                    if (GeneralUtilsHolder.generalUtils().isPresent(jElementTag6)) {
                        userSettings.userConsents = UserConsentsDTO.Deserializer().deserialize(
                            jElementTag6,
                            UserConsentsDTO::class.java,
                            context as JsonDeserializationContext
                        )
                    }

                    val fieldName7 = "streakType"
                    var jElementTag7: JsonElement? = it.get(fieldName7)
                    // Missing and rejected values are both reduced to null, so the check below has
                    // only one empty case.
                    if (jElementTag7 == null || !GeneralUtilsHolder.generalUtils().isPresent(jElementTag7)) jElementTag7 = null
                    // Only primitives are read; an object or array value leaves `streakType` null.
                    if (jElementTag7 != null && jElementTag7.isJsonPrimitive) {
                        val primitiveValue = jElementTag7.asJsonPrimitive
                        // A string such as "daily" goes through StreakTypeMapper, while a number
                        // such as 2 is stored as-is.
                        if (primitiveValue.isString)
                            userSettings.streakType =
                                GetMultipleStreakCounterDTO.StreakTypeMapper.toStreakType(primitiveValue.asString)
                        else
                            userSettings.streakType = primitiveValue.asInt
                    }
                }
            }

            return userSettings
        }
    }
}
