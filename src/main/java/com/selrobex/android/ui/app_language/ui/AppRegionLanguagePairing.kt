/*
 * Reads country and language pairs from JSON with Gson. The list deserializer turns a JSON array
 * into AppRegionLanguagePairing objects by running the pairing deserializer on each element. Each
 * pairing holds a country code, an English country name, a language code and an enabled flag, with
 * defaults for any key the JSON lacks. The matches method compares codes without regard to case,
 * while equals and hashCode compare all four fields exactly.
 */
package com.selrobex.android.ui.app_language.ui

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class AppRegionLanguagePairingList {

    private var regionLanguagePairingList: List<AppRegionLanguagePairing> = emptyList()

    constructor(regionLanguagePairingList: List<AppRegionLanguagePairing>) {
        this.regionLanguagePairingList = regionLanguagePairingList
    }

    constructor() {
    }

    fun getRegionLanguagePairingList() = regionLanguagePairingList

    fun setRegionLanguagePairingList(regionLanguagePairingList: List<AppRegionLanguagePairing>) {
        this.regionLanguagePairingList = regionLanguagePairingList
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppRegionLanguagePairingList) return false

        return regionLanguagePairingList == other.regionLanguagePairingList
    }

    override fun hashCode(): Int {
        return regionLanguagePairingList.hashCode()
    }

    override fun toString(): String {
        return "AppRegionLanguagePairingList(regionLanguagePairingList=$regionLanguagePairingList)"
    }

    class AppRegionLanguagePairingListDeserializer : JsonDeserializer<AppRegionLanguagePairingList> {
        override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): AppRegionLanguagePairingList {
            val pairingList = AppRegionLanguagePairingList()
            // A null element yields an empty list. Otherwise each array element is read by a new
            // pairing deserializer, called directly rather than through the context.
            json?.asJsonArray?.let { jsonArray ->
                pairingList.setRegionLanguagePairingList(jsonArray.map { element ->
                    AppRegionLanguagePairing.AppRegionLanguagePairingDeserializer().deserialize(element, AppRegionLanguagePairing::class.java, context)
                }.toMutableList())
            }
            return pairingList
        }
    }
}

class AppRegionLanguagePairing {

    companion object

    /**
     * The renamed JVM accessors keep these properties from clashing with the getCountryCode,
     * getCountryName and getLanguageCode methods below.
     */
    @get:JvmName("countryCodeValue") @set:JvmName("countryCodeValue")
    private var countryCode = ""
    @get:JvmName("countryNameValue") @set:JvmName("countryNameValue")
    private var countryName = ""
    @get:JvmName("languageCodeValue") @set:JvmName("languageCodeValue")
    private var languageCode = ""
    /**
     * Defaults to true, so a pairing read from JSON without "isPairEnabled" counts as enabled.
     */
    private var isPairEnabledInApp = true

    constructor(countryCode: String, countryName: String, languageCode: String, isPairEnabledInApp: Boolean) {
        this.countryCode = countryCode
        this.countryName = countryName
        this.languageCode = languageCode
        this.isPairEnabledInApp = isPairEnabledInApp
    }

    constructor() {
    }

    fun getCountryCode() = countryCode
    fun getCountryName() = countryName
    fun getLanguageCode() = languageCode

    /**
     * Only the two codes are compared, ignoring case; the country name and the enabled flag play
     * no part. E.g. a pairing holding "US" and "en" matches ("us", "EN").
     */
    fun matches(countryCode: String, languageCode: String) =
        this.countryCode.equals(countryCode, true) &&
                this.languageCode.equals(languageCode, true)

    fun setCountryCode(countryCode: String) {
        this.countryCode = countryCode
    }

    fun setCountryName(countryName: String) {
        this.countryName = countryName
    }

    fun setLanguageCode(languageCode: String) {
        this.languageCode = languageCode
    }

    fun setPairEnabledInApp(isPairEnabledInApp: Boolean) {
        this.isPairEnabledInApp = isPairEnabledInApp
    }

    /**
     * Unlike matches, equality is case-sensitive and covers all four fields, so "US"/"en" and
     * "us"/"en" pairings are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppRegionLanguagePairing) return false

        if (countryCode != other.countryCode) return false
        if (countryName != other.countryName) return false
        if (languageCode != other.languageCode) return false
        if (isPairEnabledInApp != other.isPairEnabledInApp) return false

        return true
    }

    /**
     * Combines the same four fields as equals with the factor 31, so equal pairings hash alike.
     */
    override fun hashCode(): Int {
        var result = countryCode.hashCode()
        result = 31 * result + countryName.hashCode()
        result = 31 * result + languageCode.hashCode()
        result = 31 * result + isPairEnabledInApp.hashCode()
        return result
    }

    override fun toString(): String {
        return "AppRegionLanguagePairing(countryCode=$countryCode, countryName=$countryName, languageCode=$languageCode, isPairEnabledInApp=$isPairEnabledInApp)"
    }

    class AppRegionLanguagePairingDeserializer : JsonDeserializer<AppRegionLanguagePairing> {
        /**
         * Starts from a default pairing and copies in only the keys that generalUtils.hasValue
         * accepts; the others keep empty strings and true. The JSON key countryEnglishName fills
         * countryName.
         */
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AppRegionLanguagePairing {
            val pairing = AppRegionLanguagePairing()
            // This call sits outside the try, so an element that is not a JSON object throws to
            // the caller.
            val jsonObject = json.asJsonObject
            try {
                val countryCodeElement = jsonObject.get("countryCode")
                if (GeneralUtilsHolder.generalUtils.hasValue(countryCodeElement)) {
                    pairing.setCountryCode(countryCodeElement.asString)
                }
                val countryNameElement = jsonObject.get("countryEnglishName")
                if (GeneralUtilsHolder.generalUtils.hasValue(countryNameElement)) {
                    pairing.setCountryName(countryNameElement.asString)
                }
                val languageCodeElement = jsonObject.get("languageCode")
                if (GeneralUtilsHolder.generalUtils.hasValue(languageCodeElement)) {
                    pairing.setLanguageCode(languageCodeElement.asString)
                }
                val pairEnabledElement = jsonObject.get("isPairEnabled")
                if (GeneralUtilsHolder.generalUtils.hasValue(pairEnabledElement)) {
                    pairing.setPairEnabledInApp(pairEnabledElement.asBoolean)
                }
            } catch (e: Exception) { }
            return pairing
        }
    }
}
