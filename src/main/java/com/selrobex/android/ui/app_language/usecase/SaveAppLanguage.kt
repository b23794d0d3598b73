/*
 * Declares the save-language use case: execute takes optional Params plus suspend start and finish
 * callbacks, and a Gateway does the persisting.
 */
package com.selrobex.android.ui.app_language.usecase

import com.selrobex.android.ui.app_language.model.AppLanguage

interface SaveAppLanguage {
    suspend fun execute(params: Params?, onStart: suspend () -> Unit, onFinish: suspend () -> Unit)

    abstract class SaveAppLanguageBase

    interface Gateway {
        suspend fun saveAppLanguage(appLanguage: AppLanguage?)
    }

    data class Params(val appLanguage: AppLanguage)
}
