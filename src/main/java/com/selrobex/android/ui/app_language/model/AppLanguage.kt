/*
 * Maps each supported app language to its locale codes, its display names and the plain language
 * strings used elsewhere in the app. Each enum constant supplies its own string resource, and the
 * shared methods build a Resources object for a chosen Locale to resolve that resource in the
 * current, native or English language. A few constants also carry a country code that changes
 * their full key, Locale and base string. The companion finds a language by its full key and keeps
 * the list offered as app languages.
 */
package com.selrobex.android.ui.app_language.model

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import com.selrobex.android.R.string as StringResources
import com.selrobex.android.cores.core_common_utils.utils.LocaleKeys
import java.util.Locale

/**
 * localeKey is the bare language code; languageCountryTags is returned as the BCP 47 tag, and
 * iterableKey as the key from getIterableLocaleKey. The two differ for some entries, for example
 * ZH_TW gives "zh-TW" and "zh-Hant".
 */
enum class AppLanguage(
    open val localeKey: String,
    private val languageCountryTags: String,
    private val iterableKey: String
): LocaleKeys {

    EN("en", "en-AU", "en") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_english)

        override fun getLanguageString() = "english"
    },
    AR("ar", "ar-SA", "ar") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_arabic)

        override fun getLanguageString() = "arabic"
    },
    /**
     * PT and PT_PT share localeKey "pt", but only PT_PT sets a country, so their full keys are
     * "pt" and "pt-PT" and findByFullLocaleKey tells them apart.
     */
    PT("pt", "pt-BR", "pt-BR") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_portuguese_brazil)

        override fun getLanguageString() = "portuguese (brazil)"

        override fun getLanguageStringForSmartAssistant(): String = "Portuguese (Brazil)"
    },
    ES("es", "es-ES", "es") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_spanish)

        override fun getLanguageString() = "spanish"
    },
    DE("de", "de-DE", "de") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_german)

        override fun getLanguageString() = "german"
    },
    RU("ru", "ru-RU", "ru") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_russian)

        override fun getLanguageString() = "russian"
    },
    NL("nl", "nl-NL", "nl") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_dutch)

        override fun getLanguageString() = "dutch"
    },
    FR("fr", "fr-FR", "fr") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_french)

        override fun getLanguageString() = "french"
    },
    /**
     * ZH_CN sets no country, so its full key is plain "zh", while ZH_TW resolves to "zh-TW".
     */
    ZH_CN("zh", "zh-CN", "zh-CN") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_chinese_simplified)

        override fun getLanguageString() = "chinese (simplified)"

        override fun getLanguageStringForSmartAssistant(): String = "Chinese (Simplified)"
    },
    DA("da", "da-DK", "da") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_danish)

        override fun getLanguageString() = "danish"
    },
    FI("fi", "fi-FI", "fi") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_finnish)

        override fun getLanguageString() = "finnish"
    },
    ID("id", "id-ID", "id") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_indonesian)

        override fun getLanguageString() = "indonesian"
    },
    /**
     * Uses the code "in" with the same name resource as ID and the iterable key "id", so lookups
     * by "in" or "id" both resolve. It is left out of the companion's list of offered languages.
     */
    IN("in", "in-ID", "id") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_indonesian)

        override fun getLanguageString() = "indonesian"
    },
    IT("it", "it-IT", "it") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_italian)

        override fun getLanguageString() = "italian"
    },
    JA("ja", "ja-JP", "ja") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_japanese)

        override fun getLanguageString() = "japanese"
    },
    KO("ko", "ko-KR", "ko") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_korean)

        override fun getLanguageString() = "korean"
    },
    NB("nb", "nb-NO", "nb") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_norwegian)

        override fun getLanguageString() = "norwegian"
    },
    PL("pl", "pl-PL", "pl") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_polish)

        override fun getLanguageString() = "polish"
    },
    PT_PT("pt", "pt-PT", "pt-PT") {

        override val customCountry: String = "PT"

        override val localeKey: String = "pt"

        // Properties in this body are initialised in order, so localeKey and customCountry are set
        // before this string is built, which gives "pt-PT".
        override val baseLanguageString: String = "$localeKey-$customCountry"

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_portuguese_portugal)

        override fun getLanguageString() = "portuguese (portugal)"

        override fun getLanguageStringForSmartAssistant(): String = "Portuguese (Portugal)"
    },
    SV("sv", "sv-SE", "sv") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_swedish)

        override fun getLanguageString() = "swedish"
    },
    ZH_TW("zh", "zh-TW", "zh-Hant") {

        override val customCountry: String = "TW"

        override val localeKey: String = "zh"

        override val baseLanguageString: String = "$localeKey-$customCountry"

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_chinese_traditional)

        override fun getLanguageString() = "chinese (traditional)"

        override fun getLanguageStringForSmartAssistant(): String = "Chinese (Traditional)"
    },
    TR("tr", "tr-TR", "tr") {

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) = resources.getString(StringResources.language_turkish)

        override fun getLanguageString() = "turkish"
    },
    UK("uk", "uk-UA", "uk") {

        override fun getDisplayedLanguageAtCurrentLanguage(context: Context) =
            context.getString(StringResources.language_ukrainian)

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) =
            resources.getString(StringResources.language_ukrainian)

        // Returns a fixed native name instead of looking it up through the Ukrainian locale's
        // resources.
        override fun getDisplayedLanguageAtItsOriginalLanguage(context: Context) =
            "Українська"

        override fun getLanguageString() = "ukrainian"
    },
    TH("th", "th-TH", "th") {

        override fun getDisplayedLanguageAtCurrentLanguage(context: Context) =
            context.getString(StringResources.language_thai)

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) =
            resources.getString(StringResources.language_thai)

        override fun getLanguageString() = "thai"
    },
    VI("vi", "vi-VN", "vi") {

        override fun getDisplayedLanguageAtCurrentLanguage(context: Context) =
            context.getString(StringResources.language_vietnamese)

        override fun getDisplayedLanguageAtCustomResources(resources: Resources) =
            resources.getString(StringResources.language_vietnamese)

        override fun getLanguageString() = "vietnamese"
    },
    ;

    /**
     * Returns the tag passed to the constructor unchanged, for example "en-AU" for EN.
     */
    override fun getLanguageCountryTagsBcp47(): String = languageCountryTags

    override fun getIterableLocaleKey(): String = iterableKey

    /**
     * With no country the result is the bare code, for example "en". PT_PT and ZH_TW override
     * customCountry and give "pt-PT" and "zh-TW". These are the keys that findByFullLocaleKey
     * matches.
     */
    override fun fullLocaleKey(): String = if (customCountry.isEmpty()) localeKey else "$localeKey-$customCountry"

    open fun getDisplayedLanguageAtCurrentLanguage(context: Context): String {
        // Uses the first locale of the context's configuration, which has the highest priority
        // when the configuration holds several.
        val currentLocale = ConfigurationCompat.getLocales(context.resources.configuration)[0]
        // The non-null cast throws if getLocalizedResources ever returns null.
        val resources = getLocalizedResources(context, currentLocale) as Resources
        return getDisplayedLanguageAtCustomResources(resources)
    }

    /**
     * Every constant shown here overrides this method, so the empty string is only reached by a
     * constant that supplies no resource.
     */
    open fun getDisplayedLanguageAtCustomResources(resources: Resources): String {
        // Provide a default implementation that subclasses can override
        return ""
    }

    /**
     * Resolves the name through resources for this language's own Locale, so PT_PT looks it up
     * with pt-PT resources and the name appears in that language.
     */
    open fun getDisplayedLanguageAtItsOriginalLanguage(context: Context): String {
        val resources = getLocalizedResources(context, getLanguageLocale()) as Resources
        return getDisplayedLanguageAtCustomResources(resources)
    }

    /**
     * Returns this language's name, not a country name, looked up through English resources.
     */
    fun getEnglishCountryName(context: Context): String {
        val resources = getLocalizedResources(context, Locale.ENGLISH) as Resources
        return getDisplayedLanguageAtCustomResources(resources)
    }

    abstract override fun getLanguageString(): String

    var isFakeLanguage: Boolean = false
        private set

    /**
     * Builds a Locale from the language code alone unless the constant overrides customCountry,
     * for example Locale("zh", "TW") for ZH_TW.
     */
    open fun getLanguageLocale(): Locale {
        return if (customCountry.isEmpty()) Locale(localeKey) else Locale(localeKey, customCountry)
    }

    /**
     * Falls back to the lowercase language string. PT, PT_PT, ZH_CN and ZH_TW override it with
     * capitalised names that include the region or script.
     */
    open fun getLanguageStringForSmartAssistant(): String {
        return getLanguageString()
    }

    /**
     * Equals localeKey unless a constant overrides it. PT_PT and ZH_TW add their country code.
     */
    open val baseLanguageString: String
        get() = localeKey

    /**
     * Protected so that constants can override it. The empty default tells fullLocaleKey and
     * getLanguageLocale to leave out the country.
     */
    protected open val customCountry: String = ""

    /**
     * Copies the configuration before setting the locale, so the caller's context and its
     * resources keep their own locale. The Resources come from a new configuration context built
     * from that copy.
     */
    fun getLocalizedResources(context: Context, desiredLocale: Locale?): Resources? {
        val conf = context.resources.configuration
        val localizedConfiguration = Configuration(conf)
        localizedConfiguration.setLocale(desiredLocale)
        return context.createConfigurationContext(localizedConfiguration).resources
    }

    companion object {
        /**
         * The order of this array is the order callers get. IN is the only constant not listed.
         */
        private val availableAppLanguages = arrayOf(
            EN,
            AR,

            PT,
            ES,
            DE,
            RU,
            NL,
            FR,
            ZH_CN,
            DA,
            FI,
            ID,
            IT,
            JA,

            KO,
            NB,
            PL,
            PT_PT,
            SV,
            ZH_TW,
            TR,
            UK,
            TH,
            VI,
        )

        /**
         * Returns the same array instance as getAvailableAppLanguages, not a copy.
         */
        val allAvailableAppLanguages: Array<AppLanguage> get() = availableAppLanguages

        fun findByFullLocaleKey(fullLocaleKey: String): AppLanguage? {
            // Searches every enum constant, including IN, and returns the first exact,
            // case-sensitive match in declaration order, or null. "pt" finds PT, and "pt-PT" finds
            // PT_PT.
            return entries.find { it.fullLocaleKey() == fullLocaleKey }
        }

        fun getAvailableAppLanguages() = availableAppLanguages

        /**
         * Returns null when no constant has this full key. Otherwise it returns that constant's
         * assistant string, for example "Chinese (Traditional)" for "zh-TW" and "french" for "fr".
         */
        fun getSmartAssistantLanguage(localeKey: String): String? {
            return findByFullLocaleKey(localeKey)?.getLanguageStringForSmartAssistant()
        }
    }
}
