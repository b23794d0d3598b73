/*
 * Wraps an AccountManagementRouter in a route callback whose invoke ignores every route.
 */
package com.selrobex.android.ui.account_management.routing

private class AccountManagementRouterCallback(
    private val outer: AccountManagementRouter,
) : (AccountManagementRoute) -> Unit {
    override fun invoke(route: AccountManagementRoute) {}
}
