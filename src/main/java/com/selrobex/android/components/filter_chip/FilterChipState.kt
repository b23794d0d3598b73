/*
 * Lists the three visual states a filter chip can take.
 */
package com.selrobex.android.components.filter_chip

enum class FilterChipState {
    Default, OnPress, Selected;
}
