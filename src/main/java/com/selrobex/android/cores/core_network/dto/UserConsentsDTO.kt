/*
 * Keeps four consent values as nullable strings behind the UserConsents interface and converts
 * them to and from JSON. The deserializer reads the keys TermsAndConditions, MarketingMaterial,
 * Emails and PushNotifications, and it sets a field only when JsonPresenceChecker accepts its
 * element. Rejected fields stay null. The serializer writes all four keys from the same fields. A
 * null field goes through addProperty as a JSON null member.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import consents.UserConsents
import java.lang.reflect.Type

class UserConsentsDTO : UserConsents {
    override fun getTermsAndConditions(): String? {
        return termsAndConditions
    }

    override fun getEmails(): String? {
        return emails
    }

    override fun getMarketingMaterial(): String? {
        return marketingMaterial
    }

    override fun getPushNotifications(): String? {
        return pushNotifications
    }

    override fun setEmails(emails: String?) {
        this.emails = emails
    }

    override fun setPushNotifications(pushNotifications: String?) {
        this.pushNotifications = pushNotifications
    }

    override fun setMarketingMaterial(marketingMaterial: String?) {
        this.marketingMaterial = marketingMaterial
    }

    /**
     * This setter has no override modifier, so UserConsents does not declare it. Terms can be set
     * only through the UserConsentsDTO type, as the deserializer does.
     */
    fun setTermsAndConditions(termsAndConditions: String?) {
        this.termsAndConditions = termsAndConditions
    }

    /**
     * All four fields start as null until a setter or the deserializer assigns them.
     */
    private var termsAndConditions: String? = null
    private var marketingMaterial: String? = null
    private var emails: String? = null
    private var pushNotifications: String? = null

    companion object {
        /**
         * The serializer and the deserializer share these constants, so both directions use the
         * same key names. Changing one name changes both.
         */
        private val termsAndConditionsKey = "TermsAndConditions"
        private val marketingMaterialKey = "MarketingMaterial"
        private val emailsKey = "Emails"
        private val pushNotificationsKey = "PushNotifications"


    }

    class UserConsentsDTODeserializer : JsonDeserializer<UserConsentsDTO> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): UserConsentsDTO {
            val userConsents = UserConsentsDTO()

            // A null json returns an object with all four fields null. A non-object json makes
            // asJsonObject throw, and that exception leaves this method.
            json?.let {
                val termsAndConditionsJe = it.asJsonObject[termsAndConditionsKey]
                if (JsonPresenceChecker.isPresentJson(termsAndConditionsJe)) {
                    // asString runs only after the presence check. Its result is passed through
                    // the same setter that callers use.
                    userConsents.setTermsAndConditions(termsAndConditionsJe.asString)
                }
                val marketingMaterialJe = it.asJsonObject[marketingMaterialKey]
                if (JsonPresenceChecker.isPresentJson(marketingMaterialJe)) {
                    userConsents.setMarketingMaterial(marketingMaterialJe.asString)
                }
                val emailsJe = it.asJsonObject[emailsKey]
                if (JsonPresenceChecker.isPresentJson(emailsJe)) {
                    userConsents.setEmails(emailsJe.asString)
                }
                val pushNotificationsJe = it.asJsonObject[pushNotificationsKey]
                if (JsonPresenceChecker.isPresentJson(pushNotificationsJe)) {
                    userConsents.setPushNotifications(pushNotificationsJe.asString)
                }
            }
            return userConsents
        }
    }

    class UserConsentsDTOSerializer : JsonSerializer<UserConsentsDTO> {
        override fun serialize(
            src: UserConsentsDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jo = JsonObject()
            // Each key is written from the same field the deserializer fills from that key.
            src?.let {
                // The keys are written in a fixed order: terms, marketing, emails, push
                // notifications.
                jo.addProperty(termsAndConditionsKey, it.getTermsAndConditions())
                jo.addProperty(marketingMaterialKey, it.getMarketingMaterial())
                jo.addProperty(emailsKey, it.getEmails())
                jo.addProperty(pushNotificationsKey, it.getPushNotifications())
            }
            return jo
        }
    }
}
