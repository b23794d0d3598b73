/*
 * Global lateinit MealPlanSource, seen from Java under MealPlanDayBannerHolder; reading before
 * assignment throws.
 */
@file:JvmName("MealPlanDayBannerHolder")

package com.selrobex.android.cores.core_entity.domain

lateinit var iFoodJournalMealPlanDayBannerFactory: MealPlanSource
