package com.selrobex.android.ui.app_language.routing

import app.language.events.LanguageRepository
import com.selrobex.android.ui.app_language.model.AppLanguage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import java.util.Locale

/**
 * The app-language selector's routing: the view model's steps become the screen's events, which
 * the fragment turns into a dialog, a privacy-policy result or closing the screen.
 */
class AppLanguageSelectorRouting : LanguageRepository {

    private val mutableEvents = MutableSharedFlow<LanguageRepository.Event>(extraBufferCapacity = 1)

    override val events: Flow<LanguageRepository.Event> = mutableEvents.asSharedFlow()

    /** The language chosen for a privacy policy: the policy is shown in it. */
    override suspend fun saveLanguage(language: AppLanguage) {
        mutableEvents.emit(LanguageRepository.Event.GoToPrivacyPage(language))
    }

    /** The app language is saved: the screen closes, and the language the app now runs in is returned. */
    override suspend fun getLanguage(): AppLanguage {
        mutableEvents.emit(LanguageRepository.Event.Dismissed)
        val locale = Locale.getDefault()
        return AppLanguage.values().firstOrNull { it.getLanguageLocale() == locale }
            ?: AppLanguage.values().firstOrNull { it.localeKey == locale.language }
            ?: AppLanguage.EN
    }

    /** A language the app lists but cannot be switched to: the user is told so. */
    override suspend fun setLanguage(language: AppLanguage) {
        mutableEvents.emit(LanguageRepository.Event.ShowNotSupportedLanguageDialog(language))
    }
}
