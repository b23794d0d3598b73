/*
 * Deletes the int entry stored under rdiLastHeightMeasure from the given mutable preferences; if
 * the entry is absent, nothing changes.
 */
package com.selrobex.android

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.intPreferencesKey

internal suspend fun clearRdiLastHeightMeasure(preference: MutablePreferences) {
    preference.remove(intPreferencesKey("rdiLastHeightMeasure"))
}
