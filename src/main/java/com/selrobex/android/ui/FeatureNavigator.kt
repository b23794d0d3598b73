package com.selrobex.android.ui

/**
 * The route table's name for a navigation destination: the same class as NavigationTarget, whose
 * companion holds the shared targets (FeatureNavigator.foodJournal() and the like).
 */
typealias FeatureNavigator = NavigationTarget
