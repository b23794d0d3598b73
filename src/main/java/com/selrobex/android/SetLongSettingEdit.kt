/*
 * Edit step that stores one Long under the given key, overwriting any Long kept there.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey

private class SetLongSettingEdit(
    private val key: String,
    private val value: Long,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[longPreferencesKey(key)] = value
    }

}
