package com.selrobex.android.cores.core_common_utils.abstract_entity

/**
 * The base type of a meal plan entry; [IMealPlanEntry] adds Parcelable to it.
 */
interface IMealPlanBaseEntry
