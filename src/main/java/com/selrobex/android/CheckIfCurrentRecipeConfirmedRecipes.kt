/*
 * Asks the utility helper from a new widget component provider whether the CTA is confirmed for
 * one food, returning its nullable answer.
 */
package com.selrobex.android

import android.content.Context
import app.factories.WidgetComponentProvider

internal suspend fun checkIfCurrentRecipeConfirmedRecipes(context: Context): Boolean? =
    WidgetComponentProvider().getUtilityHelper(context)
        .getCtaConfirmedForOneFood(context)
