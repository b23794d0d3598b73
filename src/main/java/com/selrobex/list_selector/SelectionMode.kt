package com.selrobex.list_selector

/**
 * Applied to the whole list by ListSelector; items carry no mode of their own.
 */
enum class SelectionMode {
    SINGLE, // Allows only one item to be selected at a time otherwise not selected any item
    MULTIPLE  // Allows multiple items to be selected at a time
}
