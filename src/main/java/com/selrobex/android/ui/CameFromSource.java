/*
 * Enumerates origins a caller can record, with NULL_SOURCE as an explicit no-origin value.
 */
package com.selrobex.android.ui;

public enum CameFromSource {
    COOKBOOK,
    FOOD_JOURNAL,
    GLOBAL_RECIPES,
    RECIPE_CREATION,
    FOOD_JOURNAL_ADD,
    NULL_SOURCE
}
