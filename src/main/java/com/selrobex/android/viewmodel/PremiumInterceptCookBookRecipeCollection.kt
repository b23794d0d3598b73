/*
 * Bundles a page of cookbook recipes with its page number and total.
 */
package com.selrobex.android.viewmodel

internal data class PremiumInterceptCookBookRecipeCollection(
    val cookBookRecipes: List<PremiumInterceptCookBookRecipe>,
    val currentPage: Int,
    val totalResults: Int
)
