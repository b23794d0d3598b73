/*
 * Parcelable weight entry with both an int date and a Date, plus weight, unit id and optional
 * note.
 */
package com.selrobex.android.cores.core_common_utils.utils

import android.os.Parcelable

import java.util.Date

interface IWeightRecord : Parcelable {
    val dateInt: Int
    val date: Date
    val weight: Double
    val weightUnitId: Int
    val note: String?
}
