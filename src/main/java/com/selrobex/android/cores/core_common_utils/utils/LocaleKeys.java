/*
 * Exposes one locale in several string forms, including a BCP 47 language-country tag.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface LocaleKeys {
    String fullLocaleKey();

    String getIterableLocaleKey();

    String getLanguageCountryTagsBcp47();

    String getLanguageString();
}
