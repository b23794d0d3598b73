package com.selrobex.android.features.feature_weight.ui.fragments

import app.weight.WeightNavigators

/**
 * Adds no behaviour; it only binds SolriLorFragment to the WEIGH_IN navigator.
 */
class DefaultSolriLorFragment : SolriLorFragment(WeightNavigators.WEIGH_IN.navigator)
