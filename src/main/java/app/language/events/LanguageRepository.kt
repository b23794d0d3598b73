/*
 * Declares a repository that saves, reads and sets the app language and publishes one-off Event
 * values through a Flow: dismissal, opening the privacy page, or warning that a language is not
 * supported.
 */
package app.language.events

import com.selrobex.android.ui.app_language.model.AppLanguage
import kotlinx.coroutines.flow.Flow

interface LanguageRepository {
    val events: Flow<Event>
    suspend fun saveLanguage(language: AppLanguage)
    suspend fun getLanguage(): AppLanguage
    suspend fun setLanguage(language: AppLanguage)

    sealed interface Event {
        object Dismissed : Event
        data class GoToPrivacyPage(val language: AppLanguage) : Event

        data class ShowNotSupportedLanguageDialog(val language: AppLanguage) : Event

    }
}
