package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import java.util.Locale

/**
 * What the app assumes about the device's country and language before the user has chosen a
 * market: the device's language as the first choice, the default market's country, and whether
 * the app asks for an account before it opens.
 */
class CountryDefaults {
    companion object {
        /** The app is used with an account in every country, so a device without one onboards. */
        fun requiresAccount(context: Context): Boolean = true

        /** The device's language, the one the app tries first. */
        fun candidateLanguage(): String = Locale.getDefault().language

        /**
         * A language is supported when the app's resources hold it; the base resources are in
         * English.
         */
        fun isLanguageSupported(context: Context, language: String): Boolean =
            language == Locale.ENGLISH.language ||
                context.assets.locales.any { Locale.forLanguageTag(it).language == language }

        fun defaultCountry(): String = Market.defaultCode
    }
}
