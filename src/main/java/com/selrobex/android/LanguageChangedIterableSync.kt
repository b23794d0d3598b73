/*
 * Records a language change in the core data store. It marks the language as changed, saves the
 * provider's label and clears the pending-sync flag, all against the application context.
 */
package com.selrobex.android

import com.selrobex.android.cores.core_common_utils.utils.CoreDataStore
import com.selrobex.android.cores.core_common_utils.utils.LabelProvider

class LanguageChangedIterableSync(
    private val dsManager: CoreDataStore,
    private val application: CounterApplication
) {

    /**
     * Because invoke is an operator, callers use an instance like a function; the three writes run
     * one after another in this order.
     */
    suspend operator fun invoke(languageProvider: LabelProvider) {
        dsManager.run {
            with(application) {
                setLanguageChanged(applicationContext, true)
                setLanguageLabel(applicationContext, languageProvider.getLabel())
                setLanguageSyncPending(applicationContext, false)
            }
        }
    }
}
