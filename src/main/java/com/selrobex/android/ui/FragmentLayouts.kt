package com.selrobex.android.ui

/**
 * The view screens' name for the destination a fragment belongs to: the same class as
 * NavigationTarget.
 */
typealias FragmentLayouts = NavigationTarget
