/*
 * Sends general attributes to the API on every call, then sends user attributes only when that map
 * is non-empty.
 */
package com.selrobex.android.gateway.leanplum

import com.selrobex.android.usecase.SetAttributeUseCase
import api.LeanPlumApi

class SetLeanPlumAttributeGateway(private val api: LeanPlumApi) :
    SetAttributeUseCase.Gateway {

    override suspend fun setLeanPlumAttribute(attributes: Map<String, Any>, userAttributes: Map<String, Any>) {
        api.setAttributes(attributes)
        // An exception from setAttributes propagates before this check, so user attributes are not
        // sent.
        if (userAttributes.isEmpty()) return
        api.setUserAttributes(userAttributes)
    }
}
