/*
 * Keeps a user's subscription state (premium flag, purchase and expiration dates, type and an
 * optional error) and converts it to and from a JSON string. toJson runs the nested serializer,
 * which always writes isPremium and writes the dates, type and error only when present. fromString
 * runs the nested deserializer, which rebuilds an instance through the public setters. Dates
 * travel as text in the pattern of the shared dateFormat, so the format used for writing is also
 * the one parseDate reads. Error details are delegated to UserSettingsAppSubscriptionError's own
 * serializer pair.
 */
package com.selrobex.android.cores.core_entity.domain

import android.text.TextUtils
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import contracts.AppSubscriptionInfo
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

// Represents subscription data used to track user subscription state
class UserSettingsAppSubscription : AppSubscriptionInfo {

    /**
     * The pattern is month/day/year with a 12-hour clock and an AM/PM marker; one instance is
     * shared by formatting and parsing, and parseDate changes its time zone.
     */
    private val dateFormat = SimpleDateFormat("MM/dd/yyyy hh:mm:ss a")

    private var isPremium: Boolean = false
    private var subscriptionPurchaseDate: Date? = null
    private var subscriptionExpirationDate: Date? = null
    private var subscriptionType: String? = null
    private var subscriptionError: UserSettingsAppSubscriptionError? = null

    fun setIsPremium(value: Boolean) {
        isPremium = value
    }

    override fun isPremium(): Boolean {
        return isPremium
    }

    fun setSubscriptionPurchaseDate(value: Date?) {
        subscriptionPurchaseDate = value
    }

    fun setSubscriptionExpirationDate(value: Date?) {
        subscriptionExpirationDate = value
    }

    /**
     * Text that fails to parse leaves the date null, replacing any earlier value.
     */
    fun setSubscriptionPurchaseDateString(value: String) {
        subscriptionPurchaseDate = parseDate(value)
    }

    fun setSubscriptionExpirationDateString(value: String) {
        subscriptionExpirationDate = parseDate(value)
    }

    fun setSubscriptionType(value: String?) {
        subscriptionType = value
    }

    fun getSubscriptionError(): UserSettingsAppSubscriptionError? {
        return subscriptionError
    }

    fun setSubscriptionError(value: UserSettingsAppSubscriptionError?) {
        subscriptionError = value
    }

    /**
     * Returns an empty string when no date is set, which the serializer treats as a reason to omit
     * the key.
     */
    fun getSubscriptionPurchaseDateString(): String {
        return subscriptionPurchaseDate?.let { dateFormat.format(it) } ?: ""
    }

    fun getSubscriptionExpirationDateString(): String {
        return subscriptionExpirationDate?.let { dateFormat.format(it) } ?: ""
    }

    override fun purchaseDate(): Date? {
        return subscriptionPurchaseDate
    }

    override fun expirationDate(): Date? {
        return subscriptionExpirationDate
    }

    /**
     * A new Gson is built on each call with the custom serializer registered, so the output
     * follows UserSettingsAppSubscriptionSerializer rather than reflection over the fields.
     */
    override fun toJson(): String {
        val gson = GsonBuilder()
            .registerTypeAdapter(UserSettingsAppSubscription::class.java, UserSettingsAppSubscriptionSerializer())
            .create()
        return gson.toJson(this)
    }

    override fun errorTypeId(): Int {
        // Int.MIN_VALUE stands for no error, matching the default of the error object's own
        // fields, so a caller cannot tell a missing error from an unset one.
        return subscriptionError?.errorTypeId ?: Int.MIN_VALUE
    }

    override fun errorSource(): Int {
        return subscriptionError?.errorSource ?: Int.MIN_VALUE
    }

    override fun type() = subscriptionType

    /**
     * Sets the formatter to the zone returned by getGmtTimeZone before reading; a ParseException
     * is printed and yields null instead of propagating.
     */
    private fun parseDate(dateString: String): Date? {
        try {
            dateFormat.timeZone = GeneralUtilsHolder.generalUtils.getGmtTimeZone()
            return dateFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return null
    }

    companion object {
        private const val isPremiumKey = "isPremium"
        private const val subscriptionPurchaseDateKey = "subscriptionPurchaseDate"
        private const val subscriptionExpirationDateKey = "subscriptionExpirationDate"
        private const val subscriptionErrorKey = "subscriptionError"
        private const val subscriptionTypeKey = "subscriptionType"

        /**
         * Empty input gives a default instance that is not premium and has no dates, type or
         * error. Other input goes through the custom deserializer; Gson itself still throws on
         * text that is not JSON.
         */
        fun fromString(customString: String): UserSettingsAppSubscription {
            if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) {
                LoggerHolder.logger.debug("UserSettings", "DA is inspecting openSelectedFeature, fromCustomString: $customString")
            }
            if (TextUtils.isEmpty(customString)) {
                return UserSettingsAppSubscription()
            }

            val gson = GsonBuilder()
                .registerTypeAdapter(UserSettingsAppSubscription::class.java, UserSettingsAppSubscriptionDeserializer())
                .create()

            return gson.fromJson(customString, UserSettingsAppSubscription::class.java)
        }
    }

    /**
     * isPremium is written unconditionally; purchase date, expiration date and type are skipped
     * when empty, and the error is nested under its own key only when set.
     */
    class UserSettingsAppSubscriptionSerializer() : JsonSerializer<UserSettingsAppSubscription> {
        private fun isEmptyText(text: String?): Boolean {
            return TextUtils.isEmpty(text)
        }

        override fun serialize(
            src: UserSettingsAppSubscription,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            val jsonObject = JsonObject()
            jsonObject.addProperty(isPremiumKey, src.isPremium())

            src.getSubscriptionPurchaseDateString().let {
                if (!isEmptyText(it)) {
                    jsonObject.addProperty(subscriptionPurchaseDateKey, it)
                }
            }

            src.getSubscriptionExpirationDateString().let {
                if (!isEmptyText(it)) {
                    jsonObject.addProperty(subscriptionExpirationDateKey, it)
                }
            }

            src.type()?.let {
                if (!isEmptyText(it)) {
                    jsonObject.addProperty(subscriptionTypeKey, it)
                }
            }

            src.subscriptionError?.let {
                jsonObject.add(subscriptionErrorKey, UserSettingsAppSubscriptionError.UserSettingsAppSubscriptionErrorSerializer().serialize(it, UserSettingsAppSubscriptionError::class.java, context))
            }

            return jsonObject
        }
    }

    /**
     * Reads isPremium first; a missing isPremium key or any other failure inside the try is logged
     * in debug builds and ends reading, so only the fields set before it survive.
     * json.asJsonObject sits outside the try, so input that is not an object throws to the caller.
     */
    class UserSettingsAppSubscriptionDeserializer() : JsonDeserializer<UserSettingsAppSubscription> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): UserSettingsAppSubscription {
            val result = UserSettingsAppSubscription()
            val jsonObject = json.asJsonObject

            try {
                result.setIsPremium(jsonObject.get(isPremiumKey).asBoolean)

                // Keys that are absent or JSON null are skipped, leaving the defaults from the
                // constructor.
                jsonObject.get(subscriptionPurchaseDateKey)?.let {
                    if (!it.isJsonNull) {
                        result.setSubscriptionPurchaseDateString(it.asString)
                    }
                }

                jsonObject.get(subscriptionExpirationDateKey)?.let {
                    if (!it.isJsonNull) {
                        result.setSubscriptionExpirationDateString(it.asString)
                    }
                }

                jsonObject.get(subscriptionErrorKey)?.let {
                    if (!it.isJsonNull) {
                        val subscriptionError = UserSettingsAppSubscriptionError.UserSettingsAppSubscriptionErrorDeserializer().deserialize(it, UserSettingsAppSubscriptionError::class.java, context)
                        result.setSubscriptionError(subscriptionError)
                    }
                }

                jsonObject.get(subscriptionTypeKey)?.let {
                    if (!it.isJsonNull) {
                        result.setSubscriptionType(it.asString)
                    }
                }
            } catch (ex: Exception) {
                if (GeneralUtilsHolder.generalUtils.isDebugEnabled()) {
                    LoggerHolder.logger.debug("UserSettingsAppSubscription", "DA is inspecting exception, ex: ${ex.message}")
                }
            }

            return result
        }
    }
}
