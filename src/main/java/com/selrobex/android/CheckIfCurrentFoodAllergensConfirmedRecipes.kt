/*
 * Asks the utility helper from a new widget component provider whether allergens are confirmed for
 * one food, returning its nullable answer as is.
 */
package com.selrobex.android

import android.content.Context
import app.factories.WidgetComponentProvider

internal suspend fun checkIfCurrentFoodAllergensConfirmedRecipes(context: Context): Boolean? =
    WidgetComponentProvider().getUtilityHelper(context)
        .getAllergensConfirmedForOneFood(context)
