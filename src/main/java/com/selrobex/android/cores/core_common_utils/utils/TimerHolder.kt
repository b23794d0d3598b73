/*
 * Holds a replaceable PreferenceStore. Its default ignores every write and removal and returns 0
 * from getLongPreference, so callers see 0 until a real store is assigned.
 */
package com.selrobex.android.cores.core_common_utils.utils

object TimerHolder {
    var timer: PreferenceStore = object : PreferenceStore {
        override fun removePreference(timerKey: String) {
            // Do nothing
        }

        override fun getLongPreference(timerKey: String): Long = 0

        override fun setStringPreference(timerKey: String) {
            // Do nothing
        }

        override fun setFlagPreference(timerKey: String) {
            // Do nothing
        }
    }
}
