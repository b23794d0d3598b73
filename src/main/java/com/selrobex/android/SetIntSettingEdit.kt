/*
 * Edit step that stores one Int under the given key, overwriting any Int kept there.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey

private class SetIntSettingEdit(
    private val key: String,
    private val value: Int,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[intPreferencesKey(key)] = value
    }

}
