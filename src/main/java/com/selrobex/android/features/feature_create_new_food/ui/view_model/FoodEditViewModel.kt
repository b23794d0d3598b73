/*
 * Plain mutable state for the food-edit screen: tab, counts with their bounds, a changes flag and
 * an untyped item list, all starting at zero or empty.
 */
package com.selrobex.android.features.feature_create_new_food.ui.view_model

import android.app.Application
import com.selrobex.android.viewmodel.AbstractViewModel

class FoodEditViewModel(application: Application): AbstractViewModel(application) {

    var selectedTab = 0
    var itemCount: Int = 0
    var tempCount = 0
    var hasChanges: Boolean = false
    var maxCount = 0
    var minCount = 0

    var items: MutableList<Any> = mutableListOf()
}
