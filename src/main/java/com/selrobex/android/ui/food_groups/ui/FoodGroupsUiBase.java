/*
 * Abstract ViewStateRenderer base for the food groups UI, declaring no members.
 */
package com.selrobex.android.ui.food_groups.ui;

import viewstate.ViewStateRenderer;

public abstract class FoodGroupsUiBase implements ViewStateRenderer {
}
