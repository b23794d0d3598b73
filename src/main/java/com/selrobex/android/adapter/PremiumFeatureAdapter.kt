package com.selrobex.android.adapter

/**
 * The recipe cards of the premium intercept: the adapter that does this job is [CookBookRecipeAdapter].
 */
internal typealias PremiumFeatureAdapter = CookBookRecipeAdapter
