package com.selrobex.android

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

// Suspend extension to write a String into DataStore preferences.
internal suspend fun MutablePreferences.setStringSettingValue(key: String, value: String) {
    set(stringPreferencesKey(key), value)
}
