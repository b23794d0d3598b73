package com.selrobex.android.features.feature_weight.ui.fragments

import app.weight.WeightNavigators

/**
 * Adds no behaviour; it only binds WeighInFragment to the weigh-in-from-dashboard navigator.
 */
class DefaultWeighInFragment : WeighInFragment(WeightNavigators.weighInFromDashboardNavigator)
