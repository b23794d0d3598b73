/*
 * Saves a chosen app language and applies it across the app. It stores the full locale key, sets
 * the shared locale configuration, resets cached settings, number and date formats and the meal
 * plan collection id, and refreshes recipe types. It then applies the locale through Lingver and
 * Iterable, and reports it to Avo. A null language does nothing.
 */
package com.selrobex.android.ui.app_language.gateway

import android.content.Context

import com.selrobex.android.DataStoreManager
import com.selrobex.android.SettingsManager
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceHolder
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.IterableHelper
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.RecipeTypeCollection
import com.selrobex.android.domain.LocaleConfiguration
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.ui.app_language.usecase.SaveAppLanguage
import com.selrobex.android.util.Utils
import com.yariksoffice.lingver.Lingver

import java.util.Locale

import sh.avo.Avo

internal class SaveAppLanguageGatewayImpl(
    private val applicationContext: Context,
    private val dataStoreManager: DataStoreManager,
    private val iterableHelper: IterableHelper,
    private val avoHelper: AsyncDataLoader
) : SaveAppLanguage.Gateway {

    override suspend fun saveAppLanguage(language: AppLanguage?) {
        language ?: return
        // Stores the string form of the full locale key, not the plain localeKey that is used for
        // languageId below.
        dataStoreManager.setCustomAppLanguage(applicationContext, language.fullLocaleKey().toString())

        val locale = LocaleConfiguration.getInstance(applicationContext)

        // If getInstance returns null, only this assignment is skipped and the later steps still
        // run.
        locale?.languageId = language.localeKey
        SettingsManager.INSTANCE.clear()
        dataStoreManager.clearMealPlanCollectionGuid(applicationContext)
        Utils.setCachedNumberFormat(null)
        MealPlanDuration.setDateFormat(null)
        RecipeTypeCollection.getInstance(applicationContext).refresh(applicationContext)

        // Lingver.
        val lingver = Lingver.getInstance()
        lingver.setLocale(applicationContext, language.getLanguageLocale())

        // Iterable.
        iterableHelper.setLocale(language.iterableLocaleKey)

        // Avo.
        val entityId = EntityInstanceHolder.getInstance()?.entityId ?: return
        // Match the language against Avo's codes by their upper-case underlying value.
        val appLanguageCode = Avo.AppLanguageCode.values().firstOrNull {
            it.underlying == language.baseLanguageString.uppercase(Locale.ROOT)
        } ?: return
        avoHelper.saveData().identifyUserLanguage(entityId.toString(), appLanguageCode)
    }
}
