package com.selrobex.android.cores.core_entity.domain

/** Holds the source of meal plan banners that the application installs at start. */
object EntityFactoryHolder {
    @Volatile
    private var source: MealPlanCollectionSource? = null

    @JvmStatic
    fun set(source: MealPlanCollectionSource) {
        this.source = source
    }
}
