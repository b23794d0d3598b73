/*
 * Holds a search's page, expression and position, and reports that position as its count.
 */
package com.selrobex.android.ui.fragments

class SearchPositionState(
    val page: Int,
    val searchExpression: String,
    val position: Int
) : CountProvider {
    override fun getCount(): Int = position
}
