/*
 * Lets a FoodInfoFragment act as a SuspendAction that loads the food log with the "barcode_scan"
 * method.
 */
package com.selrobex.android.ui.fragments

class BarcodeScanCallback internal constructor(
        private val foodInfoFragment: FoodInfoFragment
    ) : FoodInfoFragment.SuspendAction {

        override suspend fun execute() {
            foodInfoFragment.loadFoodLogMethod("barcode_scan")
        }
    }
