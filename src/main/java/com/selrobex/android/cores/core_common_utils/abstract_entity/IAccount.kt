/*
 * Parcelable account whose weight-record array, and each entry in it, may be null.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

import android.os.Parcelable

import com.selrobex.android.cores.core_common_utils.utils.IWeightRecord

interface IAccount : Parcelable {
    val weightRecords: Array<IWeightRecord?>?
}
