/*
 * A vertical LinearLayout, clickable and focusable, that inflates food_groups_collection_view
 * straight into itself as its children.
 */
package com.selrobex.android.ui.customviews

import com.selrobex.android.R.layout as LayoutIds
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.selrobex.android.cores.core_entity.domain.FoodSubGroup

class FoodGroupsCollectionCustomView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    init {
        orientation = VERTICAL

        isClickable =  true
        isFocusable =  true

        LayoutInflater.from(context).inflate(LayoutIds.food_groups_collection_view, this, true)
    }
    /**
     * Optional callback taking a FoodSubGroup or null; it stays null until a caller assigns it.
     */
    var selectedListener: ((FoodSubGroup?) -> Unit)? = null
}
