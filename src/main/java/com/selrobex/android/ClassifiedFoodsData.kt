package com.selrobex.android

/**
 * Defaults to an empty list. Elements may be of any type, including null.
 */
data class ClassifiedFoodsData(var foodIds: List<Any?> = ArrayList())
