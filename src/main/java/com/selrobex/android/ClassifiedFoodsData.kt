package com.selrobex.android

/**
 * Defaults to an empty list of food ids.
 */
data class ClassifiedFoodsData(var foodIds: MutableList<Long> = ArrayList())
