/*
 * Edit step that writes one Boolean under the given key, replacing any value already stored there.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey

private class SetBooleanSettingEdit(
    private val key: String,
    private val value: Boolean,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[booleanPreferencesKey(key)] = value
    }

}
