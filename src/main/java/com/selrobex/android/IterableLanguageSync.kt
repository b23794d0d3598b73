/*
 * Records a language change for later Iterable sync by setting the sync flag, storing the new
 * language name and then clearing the changed flag, all under the application context.
 */
package com.selrobex.android

import com.selrobex.android.cores.core_common_utils.utils.NamedItem
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore

internal suspend fun syncIterableOnLanguageChange(
    dataStore: SuspendDataStore,
    app: CounterApplication,
    language: NamedItem
) {
    dataStore.setIterableLanguageSyncFlag(app.applicationContext, true)
    dataStore.setIterableLanguage(app.applicationContext, language.name)
    dataStore.setIterableLanguageChangedFlag(app.applicationContext, false)
}
