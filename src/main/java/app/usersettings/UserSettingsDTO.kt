/*
 * Holds a user's settings as nullable fields read from JSON and exposes them through the
 * UserSettingsInfo getters. The nested Gson deserializer creates an empty instance, inspects each
 * known key of the JSON object, and calls the matching setter only when the element passes the
 * hasValue check, handing headings, subscription and consents to their own deserializers. Any key
 * that is missing or rejected leaves its field null, which isGuidOnly relies on to tell a
 * guid-only payload from a full one.
 */
package app.usersettings

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.UserSettingsAppSubscription
import com.selrobex.android.cores.core_network.dto.HeadingDTO
import com.selrobex.android.cores.core_network.dto.UserConsentsDTO
import com.selrobex.android.cores.core_network.dto.gamification.request.GetMultipleStreakCounterDTO
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import contracts.AppSubscriptionInfo
import consents.UserConsents as ConsentParams
import settings.UserSettingsInfo
import java.lang.reflect.Type

class UserSettingsDTO : UserSettingsInfo {

    /**
     * Every field starts null and stays null unless the deserializer or a setter assigns it, so
     * null means no value was supplied.
     */
    private var guid: String? = null
    private var headings: List<HeadingDTO>? = null
    private var appSubscription: AppSubscriptionInfo? = null
    private var customerResearchOptIn: Boolean? = null
    private var marketingAttributeTracking: Boolean? = null
    private var userConsents: ConsentParams? = null
    private var streakType: Int? = null

    override fun getUserConsents(): ConsentParams? = userConsents

    override fun getGuid(): String? = guid

    /**
     * True only when guid is non-null and all six other fields are null; a body holding just a
     * guid gives true, while adding a streakType of 3 makes it false.
     */
    override fun isGuidOnly(): Boolean {
        return getGuid() != null
                && getHeadings() == null
                && getAppSubscription() == null
                && isCustomerResearchOptIn() == null
                && isMarketingAttributeTracking() == null
                && getUserConsents() == null
                && getStreakType() == null
    }

    override fun getAppSubscription(): AppSubscriptionInfo? = appSubscription

    override fun getStreakType(): Int? = streakType

    override fun isMarketingAttributeTracking(): Boolean? = marketingAttributeTracking

    override fun getHeadings(): List<HeadingDTO>? = headings

    override fun isCustomerResearchOptIn(): Boolean? = customerResearchOptIn

    /**
     * Setters accept null and overwrite the current value, so passing null makes that field count
     * as absent again for isGuidOnly.
     */
    fun setAppSubscription(appSubscription: AppSubscriptionInfo?) {
        this.appSubscription = appSubscription
    }

    fun setCustomerResearchOptIn(customerResearchOptIn: Boolean?) {
        this.customerResearchOptIn = customerResearchOptIn
    }

    fun setGuid(guid: String?) {
        this.guid = guid
    }

    fun setHeadings(headings: List<HeadingDTO>?) {
        this.headings = headings
    }

    fun setMarketingAttributeTracking(marketingAttributeTracking: Boolean?) {
        this.marketingAttributeTracking = marketingAttributeTracking
    }

    fun setStreakType(streakType: Int?) {
        this.streakType = streakType
    }

    fun setUserConsents(userConsents: ConsentParams?) {
        this.userConsents = userConsents
    }

    class Deserializer : JsonDeserializer<UserSettingsDTO?> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): UserSettingsDTO {
            // A fresh instance is built on each call and returned even when json is null, so the
            // caller then gets an object with all fields null.
            val userSettings = UserSettingsDTO()
            // Gson's asJsonObject throws if the element is not a JSON object, such as an array, a
            // primitive or JSON null.
            val settingsInfo = json?.asJsonObject
            settingsInfo?.let { jsonObject: JsonObject ->
                with(jsonObject) {
                    // parse 'guid'
                    get("guid").let { guid ->
                        if (GeneralUtilsHolder.generalUtils.hasValue(guid)) {
                            // asString reads the primitive's text, and the guid is stored as given
                            // with no format check.
                            userSettings.setGuid(guid.asString)
                        }
                    }
                    // parse headings
                    get("headings").let { headings ->
                        val headingsList = mutableListOf<HeadingDTO>()
                        // The list is stored only when the element passes hasValue; otherwise the
                        // empty list built above is discarded and headings stays null.
                        if (GeneralUtilsHolder.generalUtils.hasValue(headings)) {
                            // Each array item goes through its own HeadingDTO deserializer, and
                            // the results keep the array's order.
                            headings.asJsonArray.forEach { item ->
                                headingsList.add(
                                    HeadingDTO.HeadingDTODeserializer().deserialize(
                                        item,
                                        UserSettingsDTO::class.java,
                                        context
                                    )
                                )
                            }
                            userSettings.setHeadings(headingsList)
                        }
                    }
                    // parse appSubscription
                    get("appSubscription").let { appSubscription ->
                        if (GeneralUtilsHolder.generalUtils.hasValue(appSubscription)) {
                            // The nested object is parsed by the UserSettingsAppSubscription
                            // deserializer, whose result must be an AppSubscriptionInfo to fit the
                            // setter.
                            userSettings.setAppSubscription(
                                UserSettingsAppSubscription.UserSettingsAppSubscriptionDeserializer().deserialize(
                                    appSubscription, UserSettingsAppSubscription::class.java, context as JsonDeserializationContext
                                )
                            )
                        }
                    }
                    // parse customerResearchOptIn
                    get("customerResearchOptIn").let { customerResearchOptIn ->
                        if (GeneralUtilsHolder.generalUtils.hasValue(customerResearchOptIn)) {
                            // Gson's asBoolean returns a JSON boolean as is, and parses a string
                            // so that only a case-insensitive "true" gives true.
                            userSettings.setCustomerResearchOptIn(customerResearchOptIn.asBoolean)
                        }
                    }
                    // parse marketingAttributeTracking
                    get("marketingAttributeTracking").let { marketingAttributeTracking ->
                        if (GeneralUtilsHolder.generalUtils.hasValue(marketingAttributeTracking)) {
                            userSettings.setMarketingAttributeTracking(marketingAttributeTracking.asBoolean)
                        }
                    }
                    // parse userConsents
                    get("userConsents").let { userConsents ->
                        if (GeneralUtilsHolder.generalUtils.hasValue(userConsents)) {
                            // Consents are parsed as UserConsentsDTO and stored under the
                            // UserConsents type the getter returns.
                            userSettings.setUserConsents(
                                UserConsentsDTO.UserConsentsDTODeserializer().deserialize(
                                    userConsents, UserConsentsDTO::class.java, context as JsonDeserializationContext
                                )
                            )
                        }
                    }
                    // parse streakType
                    (get("streakType")?.takeIf { GeneralUtilsHolder.generalUtils.hasValue(it) })?.let { streakType: JsonElement ->
                        if (streakType.isJsonPrimitive) {
                            // streakType may come as a name string, mapped through
                            // toDaysPerWeek, or as a number read directly. An object or
                            // array value fails the primitive check and leaves the field null.
                            val primitive = streakType.asJsonPrimitive
                            userSettings.setStreakType(
                                if (primitive.isString) {
                                    GetMultipleStreakCounterDTO.toDaysPerWeek(primitive.asString)
                                } else {
                                    // Gson's asInt truncates a fractional number, so 4.9 is stored
                                    // as 4.
                                    primitive.asInt
                                }
                            )
                        }
                    }
                }
            }
            // Keys other than the seven handled above are ignored, and any field not set here
            // remains null.
            return userSettings
        }
    }

    companion object {
    }
}
