/*
 * Edit step that deletes one string setting; an absent key leaves preferences unchanged.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

private class RemoveStringSettingEdit(private val key: String) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences.remove(stringPreferencesKey(key))
    }

}
