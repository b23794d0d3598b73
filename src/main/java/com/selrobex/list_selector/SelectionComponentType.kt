/*
 * Names the selection control a list item shows; ListSelectorItemData defaults to CHECKBOX, and
 * ListSelector passes it to each item as its type.
 */
package com.selrobex.list_selector

enum class SelectionComponentType {
    CHECKBOX,
    RADIO_BUTTON,
    ICON,
}
