/*
 * Lists the three bases an amount can be expressed per: 100 g, 100 ml or one serving.
 */
package com.selrobex.android.cores.core_entity.domain

enum class ServingType {
    Per100g,
    Per100ml,
    PerServing
}
