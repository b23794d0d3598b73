/*
 * Declares a Serializable type that supplies one read-only analyticsString.
 */
package com.selrobex.android.navigators.navigator_contract

import java.io.Serializable

interface ICameFromSource: Serializable {
    val analyticsString: String
}
