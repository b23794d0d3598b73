package common

import com.selrobex.android.cores.core_entity.domain.RecipePortion

/**
 * An amount of a recipe portion, as a manual serving is re-expressed in the recipe's first portion.
 */
data class PortionAmount(val portion: RecipePortion?, val amount: Double)
