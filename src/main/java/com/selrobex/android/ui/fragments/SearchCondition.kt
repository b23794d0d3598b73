/*
 * Immutable value of a query, chips and a sort type, compared field by field.
 */
package com.selrobex.android.ui.fragments

data class SearchCondition(val query : String, val chips : List<CheckableChipModel<*>>, val sortType: SortType)
