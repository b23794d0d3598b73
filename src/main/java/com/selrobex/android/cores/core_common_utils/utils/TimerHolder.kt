package com.selrobex.android.cores.core_common_utils.utils

object TimerHolder {
    /**
     * Until replaced, writes are ignored and every key reads as 0.
     */
    var timer: KeyValueStore = object : KeyValueStore {
        override fun remove(timerKey: String) {
            // Do nothing
        }

        override fun getLong(timerKey: String): Long = 0

        override fun putFirst(timerKey: String) {
            // Do nothing
        }

        override fun putSecond(timerKey: String) {
            // Do nothing
        }
    }
}
