/*
 * Parcelable contract for the texts, image URL, category and label shown for a meal-plan catalogue
 * item.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

import android.os.Parcelable

interface IMealPlanCatalogueDisplayProperty : Parcelable {
    val displayName: String
    val subtitle: String
    val imageUrl: String
    val category: String
    val label: String
}
