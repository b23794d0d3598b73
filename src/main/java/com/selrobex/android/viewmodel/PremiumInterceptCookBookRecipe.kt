/*
 * Holds one cookbook recipe's id, title, total minutes and image.
 */
package com.selrobex.android.viewmodel

internal data class PremiumInterceptCookBookRecipe(
    val id: Long,
    val title: String,
    val prepAndCookTimeMinutes: Int,
    val imageUrl: String
)
