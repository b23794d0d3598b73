/*
 * Empty abstract class with no members, fields or constructors declared.
 */
package com.selrobex.android.ui.food_groups.ui;

public abstract class FoodGroupsUiStub {
}
