/*
 * Parcelable reminder contract: its type, hour, enabled flag, next fire time, frequency and three
 * display texts.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.os.Parcelable

interface IReminderItem : Parcelable {
    val reminderType: IReminderType
    val hour: Int
    val isEnabled: Boolean
    val nextFireTime: Long
    val frequency: Int
    val title: String
    val summary: String
    val description: String
}
