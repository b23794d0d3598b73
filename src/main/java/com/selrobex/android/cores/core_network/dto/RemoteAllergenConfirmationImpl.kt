package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_common_utils.abstract_entity.Timestamped

/**
 * equals, hashCode and copy() use only this property. copy() shares the same Timestamped instance.
 */
data class RemoteAllergenConfirmationImpl(
    var brandedFoodAllergenConfirmation: Timestamped = BrandedFoodAllergenConfirmationImpl()
)

/** The remote allergen confirmation config under the name its readers use. */
typealias BrandedFoodAllergenConfirmationResponse = RemoteAllergenConfirmationImpl
