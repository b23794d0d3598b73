package com.selrobex.android.ui

/**
 * The screens' name for the destination a fragment belongs to: the same class as NavigationTarget.
 */
typealias FragmentInfo = NavigationTarget
