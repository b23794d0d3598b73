/*
 * Enumerates the four selection states an allergen item can hold.
 */
package com.selrobex.android.cores.core_entity.enums

enum class AllergenItemSelectedState {
    NONE,

    YES,

    NO,

    UNKNOWN
}
