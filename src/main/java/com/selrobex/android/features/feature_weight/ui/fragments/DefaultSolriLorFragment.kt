package com.selrobex.android.features.feature_weight.ui.fragments

import app.weight.WeightNavigators

/**
 * Adds no behaviour; it only binds SolriLorFragment to the weigh-in-from-dashboard navigator.
 */
class DefaultSolriLorFragment : SolriLorFragment(WeightNavigators.solriLorFromDashboardNavigator)
